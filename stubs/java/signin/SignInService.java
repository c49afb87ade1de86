/*
 * Stand-in for the app's email sign-in, device-linking and subscription service (a server that
 * cannot be had here). It is not the real service: it keeps its accounts and activation codes in
 * memory, answers every call later on the main thread (as a network call would), and never
 * reports a subscription or a verified purchase; it lists no product unless a test offers one.
 * AdobeAuthenticator uses it in IAP mode (config auth.iap).
 */
package signin;

import android.os.Handler;
import android.os.Looper;

import app.auth.LinkInfo;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import rx.Subscription;
import rx.subscriptions.Subscriptions;

public final class SignInService {

    private static final SignInService INSTANCE = new SignInService();
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> accounts = new HashMap<>();
    /** Activation code to the account that linked it; null while the code waits. */
    private final Map<String, String> codes = new HashMap<>();
    private String currentCode;
    private final ArrayList<String> products = new ArrayList<>();

    private SignInService() {
    }

    public static SignInService get() {
        return INSTANCE;
    }

    /** Registers an account, as the subscribe form does; an existing email keeps its password. */
    public Subscription createUser(String email, String password, Function2<? super Throwable, ? super Boolean, Unit> callback) {
        boolean created;
        synchronized (this) {
            created = !accounts.containsKey(email);
            if (created) {
                accounts.put(email, password);
            }
        }
        return answer(callback, created);
    }

    public Subscription authenticate(String email, String password, Function2<? super Throwable, ? super Boolean, Unit> callback) {
        boolean ok;
        synchronized (this) {
            ok = password != null && password.equals(accounts.get(email));
        }
        return answer(callback, ok);
    }

    /** A new code for this device; the previous one stops counting. */
    public Subscription getActivationCode(Function2<? super Throwable, ? super String, Unit> callback) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        }
        synchronized (this) {
            currentCode = code.toString();
            codes.put(currentCode, null);
        }
        return answer(callback, code.toString());
    }

    /** Whether the device's current code has been linked to an account. */
    public Subscription getActivationCodeStatus(Function2<? super Throwable, ? super Boolean, Unit> callback) {
        boolean linked;
        synchronized (this) {
            linked = currentCode != null && codes.get(currentCode) != null;
        }
        return answer(callback, linked);
    }

    /** The account the current code was linked to, or null when it is not linked. */
    public Subscription getSuccessLinkInfo(Function2<? super Throwable, ? super LinkInfo, Unit> callback) {
        LinkInfo info = null;
        synchronized (this) {
            String account = currentCode == null ? null : codes.get(currentCode);
            if (account != null) {
                info = new LinkInfo();
                info.setUserId(account);
                info.setProvider("email");
            }
        }
        return answer(callback, info);
    }

    /**
     * What the activation page does when a signed-in user enters the code on another device:
     * true when the code is known and the account's password matches.
     */
    public synchronized boolean link(String code, String email, String password) {
        if (code == null || !codes.containsKey(code) || password == null || !password.equals(accounts.get(email))) {
            return false;
        }
        codes.put(code, email);
        return true;
    }

    /** No account here holds a subscription. */
    public Subscription checkSubscription(String email, Function2<? super Throwable, ? super Boolean, Unit> callback) {
        return answer(callback, false);
    }

    /** For tests: a product id the service lists from now on. */
    public synchronized void offer(String sku) {
        if (!products.contains(sku)) products.add(sku);
    }

    /** The service sells no products, unless a test's own call offered some. */
    public Subscription getSubscriptionProducts(Function2<? super Throwable, ? super ArrayList<String>, Unit> callback) {
        synchronized (this) {
            return answer(callback, new ArrayList<String>(products));
        }
    }

    /** Store receipts are never confirmed. */
    public Subscription verifyPurchase(Function2<? super Throwable, ? super Boolean, Unit> callback) {
        return answer(callback, false);
    }

    private <T> Subscription answer(final Function2<? super Throwable, ? super T, Unit> callback, final T result) {
        final Runnable call = new Runnable() {
            @Override
            public void run() {
                callback.invoke(null, result);
            }
        };
        handler.post(call);
        return Subscriptions.create(() -> handler.removeCallbacks(call));
    }
}
