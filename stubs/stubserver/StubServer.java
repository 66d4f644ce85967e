// Stand-in for the app's servers on 127.0.0.1, one port: the backend REST API (Backend), the calling server
// (CallServer, WebSocket /call), the Pusher channel (PusherChannel, WebSocket /app/<key>), the email
// validation link (GET /validate), Remote Config's values (GET /remote-config), the Facebook login and Graph
// profile (/facebook/...), Branch short links (POST /branch/url) and the media files its seed data names
// (GET /media/..., /share/...).
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class StubServer {

    private final MockWebServer server = new MockWebServer();
    private volatile Backend backend;
    private String url;

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return s.dispatch(request);
                } catch (Exception e) {
                    return Backend.error(500, "Internal error: " + e);
                }
            }
        });
        s.server.start(InetAddress.getByName("127.0.0.1"), port);
        s.url = "http://127.0.0.1:" + s.server.getPort() + "/";
        Backend b = new Backend(s.url, readSeed());
        b.pusher = new PusherChannel();
        b.callServer = new CallServer(b);
        s.backend = b;
        return s;
    }

    public String url() {
        return url;
    }

    public void shutdown() {
        if (backend != null) {
            backend.callServer.shutdown();
        }
        try {
            server.shutdown();
        } catch (IOException ignored) {
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server at " + s.url());
        Thread.currentThread().join();
    }

    private static String readSeed() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) {
                throw new IOException("seed.json is not on the class path");
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private MockResponse dispatch(RecordedRequest request) throws IOException {
        Backend b = backend;
        if (b == null) {
            return Backend.error(503, "Server is starting");
        }
        HttpUrl u = request.getRequestUrl();
        String path = u.encodedPath();
        String method = request.getMethod();
        if (path.startsWith("/app/")) {
            return new MockResponse().withWebSocketUpgrade(b.pusher);
        }
        if (path.equals("/call")) {
            return new MockResponse().withWebSocketUpgrade(b.callServer);
        }
        if (path.startsWith("/api/") && "POST".equals(method)) {
            return b.handle(path, request.getBody().readUtf8());
        }
        if (path.equals("/remote-config")) {
            return Backend.json(200, b.seed.getAsJsonObject("remoteConfig"));
        }
        if (path.equals("/validate")) {
            return b.validateEmail(u.queryParameter("email"));
        }
        if (path.equals("/facebook/oauth") && "POST".equals(method)) {
            return facebookLogin(b);
        }
        if (path.equals("/facebook/me")) {
            return facebookMe(b, u.queryParameter("access_token"), u.queryParameter("fields"));
        }
        if (path.equals("/branch/url") && "POST".equals(method)) {
            return branchLink(b, request.getBody().readUtf8());
        }
        if (path.startsWith("/media/")) {
            return media(path.substring("/media/".length()));
        }
        if (path.startsWith("/share/")) {
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<html><body><audio controls src=\"" + url + "media/call-" + path.substring("/share/".length()) + ".wav\"></audio></body></html>");
        }
        return Backend.error(404, "Not found: " + method + " " + path);
    }

    /** The login dialog's answer: a new access token for the stand-in Facebook account of the seed. */
    private static MockResponse facebookLogin(Backend b) {
        // Facebook's OAuth flow asks the user to log in and checks the app; here any POST gets a
        // fresh token at once.
        synchronized (b) {
            String token = "fb-" + Backend.randomHex(16);
            b.facebookTokens.add(token);
            JsonObject out = new JsonObject();
            out.addProperty("access_token", token);
            out.addProperty("user_id", Backend.str(b.seed.getAsJsonObject("facebook"), "id"));
            return Backend.json(200, out);
        }
    }

    /** The Graph API's /me: only the fields asked, of the account the token belongs to. */
    private static MockResponse facebookMe(Backend b, String token, String fields) {
        synchronized (b) {
            if (token == null || !b.facebookTokens.contains(token)) {
                // The Graph API's error object also carries a type and a numeric code; this stub
                // gives only the message.
                JsonObject error = new JsonObject();
                error.addProperty("message", "Invalid OAuth access token");
                JsonObject out = new JsonObject();
                out.add("error", error);
                return Backend.json(400, out);
            }
            JsonObject fb = b.seed.getAsJsonObject("facebook");
            JsonObject out = new JsonObject();
            for (String f : (fields == null ? "id,name" : fields).split(",")) {
                // The Graph API rejects a request that names a field the object lacks; this stub
                // silently leaves such a field out.
                if (fb.has(f.trim())) {
                    out.add(f.trim(), fb.get(f.trim()));
                }
            }
            return Backend.json(200, out);
        }
    }

    /** A short link with a new code; the link data is kept in memory. */
    private static MockResponse branchLink(Backend b, String body) {
        synchronized (b) {
            // Branch's link API requires the app's key in the body; this stub checks no key and
            // stores whatever JSON it gets.
            JsonObject data = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            String code = Backend.randomHex(5);
            b.links.put(code, data);
            JsonObject out = new JsonObject();
            out.addProperty("url", Backend.SHORT_LINK + code);
            return Backend.json(200, out);
        }
    }

    /** Media named by the seed: a PNG of one colour per name, or a second of silence as WAV. */
    private static MockResponse media(String name) throws IOException {
        if (name.endsWith(".png")) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 64 * 64; i++) {
                img.setRGB(i % 64, i / 64, name.hashCode() & 0xffffff);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(out.toByteArray()));
        }
        if (name.endsWith(".wav")) {
            int rate = 8000;
            int samples = rate;
            Buffer wav = new Buffer();
            wav.writeUtf8("RIFF").writeIntLe(36 + samples * 2).writeUtf8("WAVE");
            wav.writeUtf8("fmt ").writeIntLe(16).writeShortLe(1).writeShortLe(1).writeIntLe(rate).writeIntLe(rate * 2)
                    .writeShortLe(2).writeShortLe(16);
            wav.writeUtf8("data").writeIntLe(samples * 2).write(new byte[samples * 2]);
            return new MockResponse().setHeader("Content-Type", "audio/wav").setBody(wav);
        }
        return Backend.error(404, "No such media");
    }
}
