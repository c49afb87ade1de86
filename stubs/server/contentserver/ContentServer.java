/*
 * Stand-in for the app's content servers: the JW-style video feed (categories, playlists, media,
 * search), the schedule/provider API (guide, TV-provider list, sign-in configs), the external
 * config file, and the images and HLS manifests they point at. A small local HTTP server
 * (com.sun.net.httpserver, JDK only) that answers from its own data files in stubs/server/data.
 *
 * README
 * ------
 * Start:  java -cp target/test-classes contentserver.ContentServer [port] [dataDir]
 *         (or -Dcontent.port=8089 -Dcontent.data=stubs/server/data); defaults 8089 and
 *         stubs/server/data. It listens on 127.0.0.1 only. Tests start it in-process with
 *         ContentServer.start(port, dataDir).
 * Data files are read on each request, so an edit shows at once; "${BASE}" in them becomes
 * http://127.0.0.1:<port>.
 *
 * Paths, by the config's api request (src/main/assets/config/release.json; baseUrl
 * http://127.0.0.1:8089/ for each, basePath as given):
 *   mainCategories  feeds/main-categories.json  -> {"categories":[{"id"}]} (categories.json "main":
 *                   plain rows, under the app's own featured row)
 *   categories      feeds/__platform__/__screen__/categories.json (the app fills in and lowercases
 *                   them: feeds/android/jw-shows/categories.json) -> {"categories":[{"id"}]}: the
 *                   screen's categories whose "platforms" hold the platform (an empty list is every
 *                   platform); the first is the live row
 *   categoryContent playlists/, params {"page_limit":"10"}
 *                   GET playlists/{id}?page_offset=1&page_limit=10[&token=JWT]
 *                   -> {"name","items":[item],"total"}; items of playlists.json, page_offset counts
 *                   from 1; a playlist with "signed":true answers 403 unless token is an HS256 JWT
 *                   over {"resource":"playlists/{id}","exp":seconds} signed with signing.json
 *                   "keySign" (= the config's api.jwPlayer.params.keySign, "local-key")
 *   content         media                GET media/{id} -> {"name","items":[item]} (ad pods)
 *   search          search/, params {}   GET search/{query}[?page_limit=n] -> {"name","items","total"}:
 *                   available items whose title, description or genres hold the query (any case)
 *   guide           guide/schedule.json[?channel=main] -> {"data":[{"schedules":[{"scheduleItems":[..]}]}]}
 *                   (schedule.json; startTime/endTime are seconds after 06:00 New York time,
 *                   from midnight (-21600) for 30 hours)
 *   favorites       favorites/           GET favorites/ -> {"name","items"}; POST favorites/{id} adds the
 *                   item, DELETE favorites/{id} takes it out; both answer the list. Kept in memory
 *                   while the server runs, in the order they were added.
 *   subscriptions   subscriptions/       GET subscriptions/ -> {"channels":[{"id","title","description",
 *                   "thumbnail_url","owner":{"id","name","url"}}]}: the channels of channels.json that
 *                   are followed; POST subscriptions/{ownerId} follows that owner's channels, DELETE
 *                   subscriptions/{ownerId} stops; both answer the list. Starts from channels.json
 *                   "subscribed" and is kept in memory while the server runs.
 *   channels        channels/            GET channels/{id} -> {"name","items"}: the channel's available
 *                   items
 *   mvpdList        auth/mvpds.json      -> [{"id":{"#text"},"displayName":{"#text"},"logoUrl":{..}}]
 *   authConfigs     auth/configs.json    -> {"AdobeConfigs":{"RequestorId",...}}
 *   liveStream      live/stream.m3u8, spectrumLiveStream live/spectrum.m3u8: HLS manifests (static)
 *   livePoster      images/live-poster.png (static)
 *   jwPlayer        not fetched; params.keySign signs the playlist tokens
 *   cuePoints       cuepoints/           GET cuepoints/{id} -> [{"id","title","start_position","end_position",
 *                   "pod_ids"}]: the ad breaks of a media item (its "cue_points", positions in seconds;
 *                   none gives []); each pod id names a media item, fetched through "content"
 *   externalConfigUrl  http://127.0.0.1:8089/config/external.json
 *   trailers        an item's "trailer" (media.json) is an item of its own, whose media files are
 *                   served as any item's; no playlist or search lists it
 *   media of items  media/{id}.m3u8 (a VOD manifest made from the item's duration_seconds),
 *                   media/{id}.vtt (captions: the item's title), media/{id}/master.m3u8 (two
 *                   variants, low.m3u8 at 800 kbit/s and high.m3u8 at 6 Mbit/s, each the VOD
 *                   manifest), media/[{id}/]segment{n}.ts (1880 filler bytes), media/{id}.mp4
 *                   (64 KiB of filler: the progressive file)
 *   images          images/{name}.png (static files)
 *   adobepass/login a TV provider's login page (the sign-in stand-in AccessEnabler opens it with
 *                   ?mvpd=&redirect=): GET a form (user, password); POST signs the user in at that
 *                   provider in the stand-in (same process only) and redirects to "redirect"
 *   optout/         the measurement opt-out page (static optout/index.html) that the stand-in
 *                   measurement.MeasurementSession names; its choices answer the app's
 *                   opt-out scheme, which closes the page
 *   activate        the device-linking page: GET a form (code, email, password); POST links the
 *                   code the app shows to that account in signin.SignInService (same process only)
 *   settings        settings.json        -> {"channelColor",..}: settings.json, each value as text
 *   userList        userlist/            GET userlist/ -> {"categories":[{"id"}]}: the user's list of
 *                   media and series (playlist) ids; POST userlist/{id} adds one, DELETE userlist/{id}
 *                   takes it out; both answer the list. Kept in memory while the server runs.
 *   resumePositions resume/              GET resume/ -> [{"content_id","position","timestamp"}] (ms; the
 *                   last saved last); POST resume/{id}?position=ms keeps that item's position,
 *                   stamped with the time it came, and answers the list. Starts from resume.json and
 *                   is kept in memory while the server runs.
 *   guideNames      guide/names.json     -> ["main",..]: the channels of schedule.json, whose schedule
 *                   guide/schedule.json?channel= gives
 * Anything else answers 404; a data file that can't be read answers 500.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ContentServer {
    private final HttpServer server;
    private final File dataDir;
    private final String base;
    private final List<String> favorites = new ArrayList<>();
    /** Owner ids of the followed channels; null until channels.json is first read. */
    private List<String> subscriptions;
    private final List<String> userList = new ArrayList<>();
    /** The resume positions; null until resume.json is first read. */
    private List<Object> resumePositions;

    private ContentServer(int port, File dataDir) throws IOException {
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.dataDir = dataDir;
        this.base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one. */
    public static ContentServer start(int port, File dataDir) throws IOException {
        ContentServer contentServer = new ContentServer(port, dataDir);
        contentServer.server.start();
        return contentServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("content.port", "8089"));
        File data = new File(args.length > 1 ? args[1] : System.getProperty("content.data", "stubs/server/data"));
        ContentServer s = start(port, data);
        System.out.println("Content server on " + s.base + " serving " + data.getAbsolutePath());
    }

    /** An answer with a status other than 200. */
    private static final class HttpError extends Exception {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().replaceAll("^/+", "");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        try {
            String method = exchange.getRequestMethod();
            if (path.equals("activate")) {
                activate(exchange, method);
                return;
            }
            if (path.equals("adobepass/login")) {
                providerLogin(exchange, method, query);
                return;
            }
            if (path.equals("optout/")) {
                send(exchange, 200, "text/html; charset=utf-8", Files.readAllBytes(staticFile("optout/index.html").toPath()));
                return;
            }
            if (path.startsWith("favorites/")) {
                Object answer = favorites(method, decode(path.substring("favorites/".length())));
                send(exchange, 200, "application/json", Json.write(answer).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("subscriptions/")) {
                Object answer = subscriptions(method, decode(path.substring("subscriptions/".length())));
                send(exchange, 200, "application/json", Json.write(answer).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("userlist/")) {
                Object answer = userList(method, decode(path.substring("userlist/".length())));
                send(exchange, 200, "application/json", Json.write(answer).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("resume/")) {
                Object answer = resumePositions(method, decode(path.substring("resume/".length())), query);
                send(exchange, 200, "application/json", Json.write(answer).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!"GET".equals(method)) throw new HttpError(405, "GET only");
            if (path.startsWith("images/") || path.startsWith("live/")) {
                File file = staticFile(path);
                send(exchange, 200, path.endsWith(".png") ? "image/png" : "application/vnd.apple.mpegurl", Files.readAllBytes(file.toPath()));
                return;
            }
            if (path.matches("media/[^/]+/(master|low|high)\\.m3u8")) {
                String[] parts = path.split("/");
                String body = parts[2].equals("master.m3u8") ? master() : manifest(decode(parts[1]));
                send(exchange, 200, "application/vnd.apple.mpegurl", body.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("media/") && (path.endsWith(".ts") || path.endsWith(".mp4"))) {
                send(exchange, 200, path.endsWith(".ts") ? "video/mp2t" : "video/mp4", mediaBytes(path));
                return;
            }
            if (path.startsWith("media/") && path.endsWith(".m3u8")) {
                String id = decode(path.substring("media/".length(), path.length() - ".m3u8".length()));
                send(exchange, 200, "application/vnd.apple.mpegurl", manifest(id).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("media/") && path.endsWith(".vtt")) {
                Map<String, Object> item = mediaItem(decode(path.substring("media/".length(), path.length() - ".vtt".length())));
                String cue = "WEBVTT\n\n00:00:00.000 --> 00:00:05.000\n" + item.get("title") + "\n";
                send(exchange, 200, "text/vtt", cue.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object answer = answer(path, query);
            send(exchange, 200, "application/json", Json.write(answer).getBytes(StandardCharsets.UTF_8));
        } catch (HttpError e) {
            send(exchange, e.status, "application/json", Json.write(Collections.singletonMap("error", e.getMessage())).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | IOException e) {
            send(exchange, 500, "application/json", Json.write(Collections.singletonMap("error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(String path, Map<String, String> query) throws HttpError, IOException {
        if (path.equals("config/external.json")) return data("config/external.json");
        if (path.equals("feeds/main-categories.json")) return categoryIds(list(map(data("categories.json")).get("main")));
        if (path.startsWith("feeds/") && path.endsWith("/categories.json")) {
            String[] parts = path.split("/");
            if (parts.length != 4) throw new HttpError(404, "no such category list: " + path);
            return screenCategories(decode(parts[1]), decode(parts[2]));
        }
        if (path.startsWith("playlists/")) return playlist(decode(path.substring("playlists/".length())), query);
        if (path.startsWith("media/")) {
            Map<String, Object> item = mediaItem(decode(path.substring("media/".length())));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("name", item.get("title"));
            out.put("items", Collections.singletonList(item));
            return out;
        }
        if (path.startsWith("channels/")) return channel(decode(path.substring("channels/".length())));
        if (path.startsWith("search/")) return search(decode(path.substring("search/".length())), query);
        if (path.equals("guide/schedule.json")) return schedule(query.getOrDefault("channel", "main"));
        if (path.equals("auth/mvpds.json")) return data("mvpds.json");
        if (path.equals("auth/configs.json")) return data("auth-configs.json");
        if (path.equals("settings.json")) return settings();
        if (path.equals("guide/names.json")) return new ArrayList<>(map(map(data("schedule.json")).get("channels")).keySet());
        if (path.startsWith("cuepoints/")) return list(mediaItem(decode(path.substring("cuepoints/".length()))).get("cue_points"));
        throw new HttpError(404, "no such path: " + path);
    }

    /**
     * The device-linking page (auth.deviceLinkingActivationUrl): GET shows a form for the code the
     * app shows and an account; POST links the code to the account in the sign-in stand-in
     * (signin.SignInService, in this process).
     */
    private void activate(HttpExchange exchange, String method) throws IOException, HttpError {
        String page;
        int status = 200;
        if ("POST".equals(method)) {
            Map<String, String> form = query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            boolean linked = signin.SignInService.get().link(form.get("code"), form.get("email"), form.get("password"));
            status = linked ? 200 : 400;
            page = linked ? "<p>Your device is linked.</p>" : "<p>That code or account is not known.</p>";
        } else if ("GET".equals(method)) {
            page = "<form method=\"post\"><input name=\"code\" placeholder=\"Code\">"
                    + "<input name=\"email\" placeholder=\"Email\"><input name=\"password\" type=\"password\">"
                    + "<button type=\"submit\">Link</button></form>";
        } else {
            throw new HttpError(405, "GET or POST activate");
        }
        send(exchange, status, "text/html", ("<html><body><h1>Link your device</h1>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A TV provider's login page, where the sign-in stand-in (AccessEnabler) sends the app:
     * GET ?mvpd=&redirect= shows a form; POST with a user and a password signs the user in at
     * that provider (com.adobe.adobepass.accessenabler.api.AccessEnabler, in this process) and
     * redirects to the redirect address, which the app's web view catches.
     */
    private void providerLogin(HttpExchange exchange, String method, Map<String, String> query) throws IOException, HttpError {
        String mvpd = query.getOrDefault("mvpd", "");
        String redirect = query.getOrDefault("redirect", "");
        if ("POST".equals(method)) {
            Map<String, String> form = query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (!mvpd.isEmpty() && !form.getOrDefault("user", "").isBlank() && !form.getOrDefault("password", "").isBlank()) {
                com.adobe.adobepass.accessenabler.api.AccessEnabler.providerSignedIn(mvpd);
                exchange.getResponseHeaders().set("Location", redirect);
                send(exchange, 302, "text/html", new byte[0]);
                return;
            }
            send(exchange, 400, "text/html", "<html><body><p>Enter your user name and password.</p></body></html>".getBytes(StandardCharsets.UTF_8));
        } else if ("GET".equals(method)) {
            String page = "<html><body><h1>Sign in to " + mvpd.replaceAll("[^A-Za-z0-9_ -]", "") + "</h1>"
                    + "<form method=\"post\"><input name=\"user\" placeholder=\"User name\">"
                    + "<input name=\"password\" type=\"password\"><button type=\"submit\">Sign in</button></form></body></html>";
            send(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
        } else {
            throw new HttpError(405, "GET or POST adobepass/login");
        }
    }

    private Map<String, Object> favorites(String method, String id) throws HttpError, IOException {
        synchronized (favorites) {
            if ("POST".equals(method)) {
                mediaItem(id);
                if (!favorites.contains(id)) favorites.add(id);
            } else if ("DELETE".equals(method)) {
                favorites.remove(id);
            } else if (!"GET".equals(method) || !id.isEmpty()) {
                throw new HttpError(405, "GET favorites/, POST or DELETE favorites/{id}");
            }
            Map<String, Object> media = mediaById();
            List<Object> items = new ArrayList<>();
            for (String favorite : favorites) {
                if (media.containsKey(favorite)) items.add(media.get(favorite));
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("name", "Favorites");
            out.put("items", items);
            return out;
        }
    }

    private Map<String, Object> subscriptions(String method, String ownerId) throws HttpError, IOException {
        List<Object> channels = list(data("channels.json"));
        synchronized (this) {
            if (subscriptions == null) {
                subscriptions = new ArrayList<>();
                for (Object channel : channels) {
                    if (Boolean.TRUE.equals(map(channel).get("subscribed"))) subscriptions.add(ownerId(channel));
                }
            }
            if ("POST".equals(method) || "DELETE".equals(method)) {
                boolean known = false;
                for (Object channel : channels) known |= ownerId(channel).equals(ownerId);
                if (!known) throw new HttpError(404, "no channel of owner " + ownerId);
                subscriptions.remove(ownerId);
                if ("POST".equals(method)) subscriptions.add(ownerId);
            } else if (!"GET".equals(method) || !ownerId.isEmpty()) {
                throw new HttpError(405, "GET subscriptions/, POST or DELETE subscriptions/{ownerId}");
            }
            List<Object> followed = new ArrayList<>();
            for (Object channel : channels) {
                if (subscriptions.contains(ownerId(channel))) followed.add(channel);
            }
            return Collections.singletonMap("channels", followed);
        }
    }

    private static String ownerId(Object channel) {
        Object id = map(map(channel).get("owner")).get("id");
        return id instanceof Number ? String.valueOf(((Number) id).longValue()) : String.valueOf(id);
    }

    private Map<String, Object> channel(String id) throws HttpError, IOException {
        for (Object entry : list(data("channels.json"))) {
            Map<String, Object> channel = map(entry);
            if (!id.equals(channel.get("id"))) continue;
            Map<String, Object> media = mediaById();
            List<Object> items = new ArrayList<>();
            for (Object itemId : list(channel.get("items"))) {
                Object item = media.get(String.valueOf(itemId));
                if (item != null && !Boolean.FALSE.equals(map(item).get("is_available"))) items.add(item);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("name", channel.get("title"));
            out.put("items", items);
            return out;
        }
        throw new HttpError(404, "no such channel: " + id);
    }

    private Map<String, Object> categoryIds(List<Object> ids) {
        List<Object> categories = new ArrayList<>();
        for (Object id : ids) categories.add(Collections.singletonMap("id", id));
        return Collections.singletonMap("categories", categories);
    }

    private Map<String, Object> screenCategories(String platform, String screen) throws HttpError, IOException {
        Object entries = map(map(data("categories.json")).get("screens")).get(screen);
        if (entries == null) throw new HttpError(404, "no such screen: " + screen);
        List<Object> ids = new ArrayList<>();
        for (Object entry : list(entries)) {
            Map<String, Object> category = map(entry);
            List<Object> platforms = list(category.get("platforms"));
            if (platforms.isEmpty() || platforms.contains(platform)) ids.add(category.get("id"));
        }
        return categoryIds(ids);
    }

    private Map<String, Object> playlist(String id, Map<String, String> query) throws HttpError, IOException {
        Map<String, Object> playlist = map(map(data("playlists.json")).get(id));
        if (playlist.isEmpty()) throw new HttpError(404, "no such playlist: " + id);
        if (Boolean.TRUE.equals(playlist.get("signed")) && !validToken(query.get("token"), "playlists/" + id)) {
            throw new HttpError(403, "a signed playlist needs a valid token");
        }
        Map<String, Object> media = mediaById();
        List<Object> items = new ArrayList<>();
        for (Object itemId : list(playlist.get("items"))) {
            Object item = media.get(String.valueOf(itemId));
            if (item == null) throw new HttpError(500, "playlist " + id + " names a missing item " + itemId);
            items.add(item);
        }
        return page(String.valueOf(playlist.get("name")), items, query);
    }

    private Map<String, Object> search(String text, Map<String, String> query) throws IOException {
        String needle = text.toLowerCase(Locale.ROOT).trim();
        List<Object> found = new ArrayList<>();
        for (Object item : mediaById().values()) {
            Map<String, Object> m = map(item);
            if (Boolean.FALSE.equals(m.get("is_available"))) continue;
            String hay = (m.get("title") + " " + m.get("description") + " " + m.get("genres")).toLowerCase(Locale.ROOT);
            if (!needle.isEmpty() && hay.contains(needle)) found.add(item);
        }
        return page("Search results", found, query);
    }

    // page_offset counts from 1; page_limit caps how many come back. total counts them all.
    private Map<String, Object> page(String name, List<Object> items, Map<String, String> query) {
        int offset = Math.max(1, parseInt(query.get("page_offset"), 1));
        int limit = parseInt(query.get("page_limit"), items.size());
        int from = Math.min(items.size(), offset - 1);
        int to = Math.min(items.size(), from + Math.max(0, limit));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("name", name);
        out.put("items", new ArrayList<>(items.subList(from, to)));
        out.put("total", (long) items.size());
        return out;
    }

    private Map<String, Object> schedule(String channel) throws IOException {
        Object items = map(map(data("schedule.json")).get("channels")).get(channel);
        List<Object> data = new ArrayList<>();
        if (items != null) {
            Map<String, Object> schedules = Collections.singletonMap("scheduleItems", items);
            data.add(Collections.singletonMap("schedules", Collections.singletonList(schedules)));
        }
        return Collections.singletonMap("data", data);
    }

    private List<Object> resumePositions(String method, String id, Map<String, String> query) throws HttpError, IOException {
        synchronized (this) {
            if (resumePositions == null) resumePositions = new ArrayList<>(list(data("resume.json")));
            if ("POST".equals(method) && !id.isEmpty()) {
                mediaItem(id);
                String position = query.getOrDefault("position", "");
                if (!position.matches("\\d+")) throw new HttpError(400, "position: milliseconds");
                resumePositions.removeIf(entry -> id.equals(map(entry).get("content_id")));
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("content_id", id);
                entry.put("position", Long.parseLong(position));
                entry.put("timestamp", System.currentTimeMillis());
                resumePositions.add(entry);
            } else if (!"GET".equals(method) || !id.isEmpty()) {
                throw new HttpError(405, "GET resume/, POST resume/{id}?position=ms");
            }
            return new ArrayList<>(resumePositions);
        }
    }

    /** A master playlist of two variants, one under the config's maxBitrateToDownload and one over it. */
    private static String master() {
        return "#EXTM3U\n#EXT-X-VERSION:3\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nlow.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=6000000,RESOLUTION=1920x1080\nhigh.m3u8\n";
    }

    /**
     * The bytes of a media file: a segment is ten empty MPEG-TS packets (1880 bytes), a progressive
     * .mp4 64 KiB; both are filler that the stand-in player never decodes.
     */
    private byte[] mediaBytes(String path) throws HttpError, IOException {
        String name = path.substring("media/".length());
        if (name.endsWith(".mp4")) mediaItem(decode(name.substring(0, name.length() - ".mp4".length())));
        byte[] bytes = new byte[name.endsWith(".mp4") ? 64 * 1024 : 1880];
        for (int i = 0; i < bytes.length; i += 188) bytes[i] = 0x47;
        return bytes;
    }

    private String manifest(String id) throws HttpError, IOException {
        Map<String, Object> item = mediaItem(id);
        long seconds = item.get("duration_seconds") instanceof Number ? ((Number) item.get("duration_seconds")).longValue() : 0;
        if (seconds <= 0) throw new HttpError(404, "item " + id + " has no duration");
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-PLAYLIST-TYPE:VOD\n");
        for (long at = 0; at < seconds; at += 10) {
            sb.append("#EXTINF:").append(Math.min(10, seconds - at)).append(".0,\n");
            sb.append("segment").append(at / 10).append(".ts\n");
        }
        return sb.append("#EXT-X-ENDLIST\n").toString();
    }

    private Map<String, Object> mediaItem(String id) throws HttpError, IOException {
        Object item = mediaById().get(id);
        // an item's trailer is a media item too, though no list or search shows it
        for (Object each : mediaById().values()) if (item == null && id.equals(map(map(each).get("trailer")).get("id"))) item = map(each).get("trailer");
        if (item == null) throw new HttpError(404, "no such media: " + id);
        return map(item);
    }

    private Map<String, Object> mediaById() throws IOException {
        Map<String, Object> byId = new LinkedHashMap<>();
        for (Object item : list(data("media.json"))) byId.put(String.valueOf(map(item).get("id")), item);
        return byId;
    }

    private boolean validToken(String token, String resource) throws IOException {
        if (token == null) return false;
        String[] parts = token.split("\\.");
        if (parts.length != 3) return false;
        String key = String.valueOf(map(data("signing.json")).get("keySign"));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] signature = mac.doFinal((parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8));
            if (!Base64.getUrlEncoder().withoutPadding().encodeToString(signature).equals(parts[2].replace("=", ""))) return false;
            Map<String, Object> claims = map(Json.parse(new String(Base64.getUrlDecoder().decode(parts[1].replace("=", "")), StandardCharsets.UTF_8)));
            Object exp = claims.get("exp");
            // exp is in seconds, as JWTs count time
            return resource.equals(claims.get("resource")) && exp instanceof Number
                    && ((Number) exp).doubleValue() > System.currentTimeMillis() / 1000.0
                    && ((Number) exp).doubleValue() < System.currentTimeMillis() / 1000.0 + 366L * 24 * 3600;
        } catch (Exception e) {
            return false;
        }
    }

    private Object data(String name) throws IOException {
        File file = new File(dataDir, name);
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return Json.parse(text.replace("${BASE}", base));
    }

    private File staticFile(String path) throws HttpError {
        File root = new File(dataDir, "static");
        File file = new File(root, decode(path.split("\\?")[0]));
        try {
            if (!file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator) || !file.isFile()) {
                throw new HttpError(404, "no such file: " + path);
            }
        } catch (IOException e) {
            throw new HttpError(404, "no such file: " + path);
        }
        return file;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : Collections.<String, Object>emptyMap();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : Collections.emptyList();
    }

    private static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                out.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                out.put(key, value);
            }
        }
        return out;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> settings() throws IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map(data("settings.json")).entrySet()) {
            out.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return out;
    }

    private Map<String, Object> userList(String method, String id) throws HttpError, IOException {
        synchronized (userList) {
            if ("POST".equals(method)) {
                if (!mediaById().containsKey(id) && !map(data("playlists.json")).containsKey(id)) {
                    throw new HttpError(404, "no such item or series: " + id);
                }
                if (!userList.contains(id)) userList.add(id);
            } else if ("DELETE".equals(method)) {
                userList.remove(id);
            } else if (!"GET".equals(method) || !id.isEmpty()) {
                throw new HttpError(405, "GET userlist/, POST or DELETE userlist/{id}");
            }
            return categoryIds(new ArrayList<Object>(userList));
        }
    }
}
