/*
 * Follows the Cast framework's path to its options. It reads the options-provider class name from
 * the manifest meta-data and creates the provider by reflection with its no-argument constructor.
 * It then checks the receiver id and the expanded controller activity in the CastOptions that the
 * provider builds.
 */
package tv.floatleft.flicore.cast

import android.content.pm.PackageManager
import app.cast.CastExpandedControllerActivity
import com.google.android.gms.cast.framework.OptionsProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.floatleft.flicore.R

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CastOptionsProviderTest {

    @Test
    fun theManifestNamesTheProviderWhichSetsTheReceiverAndTheExpandedController() {
        val context = RuntimeEnvironment.getApplication()
        val metaData = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        val providerName = metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME")

        // Fails if the meta-data entry is missing or the class has no no-argument constructor that
        // can be called.
        val provider = Class.forName(providerName!!).getDeclaredConstructor().newInstance() as OptionsProvider
        val options = provider.getCastOptions(context)

        val configured = context.getString(R.string.chromecast_receiver_id)
        // A blank receiver id resource means the provider must use the fixed fallback id;
        // otherwise it must use the configured one.
        assertEquals(if (configured.isBlank()) "CC1AD845" else configured, options.receiverApplicationId)
        assertEquals(CastExpandedControllerActivity::class.java.name,
            options.castMediaOptions!!.expandedControllerActivityClassName)
    }
}
