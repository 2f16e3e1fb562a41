/*
 * Tests how MainActivity finds, picks and keeps a home server, and how it proxies the page's
 * requests to that server, using real LayarServer instances on a temporary folder. Tests call the
 * JavaScript bridge and then settle, which waits on the activity's two executors, drains the
 * paused main looper and collects each newly evaluated script. event pulls the payload of a named
 * LayarNativeEvent out of those scripts. AppUpdateTest also uses bridge, settle, event and ASET.
 * Servers made through server are stopped after each test.
 */
package stream.layarrumah.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import app.download.JsBridge;
import app.download.ServerManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedLooper;

import server.LayarServer;

@RunWith(RobolectricTestRunner.class)
public class ServerConnectionTest {
    /**
     * The host the WebView loads the app's pages from. Requests to it go through the
     * WebViewClient, as proxy shows.
     */
    static final String ASET = "https://appassets.androidplatform.net";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    final List<LayarServer> servers = new ArrayList<>();

    @Before
    public void reset() {
        // ServerManager is a static object: its cache outlives the previous test's preferences.
        ServerManager.INSTANCE.setCachedAddress(null);
    }

    @After
    public void stop() {
        for (LayarServer s : servers) s.stop();
    }

    /**
     * Tests that need discovery to find the server pass 8431 as udpPort; the others pass 0. The id
     * is what the app saves and later matches on.
     */
    LayarServer server(String id, int udpPort) throws Exception {
        LayarServer s = new LayarServer(tmp.getRoot(), 0, udpPort);
        s.id = id;
        servers.add(s);
        return s;
    }

    static JsBridge bridge(MainActivity a) {
        return (JsBridge) shadowOf(a.web).getJavascriptInterface("LayarNative");
    }

    /** Waits for the activity's executors, then runs the main-thread tasks; returns the scripts they evaluated. */
    static List<String> settle(MainActivity a) throws Exception {
        // An empty task is submitted and awaited on each executor before the main looper is
        // drained.
        a.backgroundExecutor.submit(() -> { }).get();
        a.ioExecutor.submit(() -> { }).get();
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        List<String> scripts = new ArrayList<>();
        String last = shadowOf(a.web).getLastEvaluatedJavascript();
        while (!main.isIdle()) {
            main.runOneTask();
            String js = shadowOf(a.web).getLastEvaluatedJavascript();
            // This compares references, so two evaluations with equal text are both kept as long
            // as they are separate String objects.
            if (js != last) scripts.add(js);
            last = js;
        }
        return scripts;
    }

    /** The payload of the last LayarNativeEvent(name, …) among the scripts. */
    static JSONObject event(List<String> scripts, String name) throws Exception {
        // The head includes the quoted name and the comma. The payload runs from after that comma
        // to before the closing parenthesis, so LayarNativeEvent("server",{…}) gives {…}. The scan
        // runs backwards, so the newest event wins.
        String head = "window.LayarNativeEvent&&LayarNativeEvent(" + JSONObject.quote(name) + ",";
        for (int i = scripts.size() - 1; i >= 0; i--) {
            String js = scripts.get(i);
            if (js.startsWith(head)) return new JSONObject(js.substring(head.length(), js.length() - 1));
        }
        throw new AssertionError("no " + name + " event in " + scripts);
    }

    @Test
    public void cariServerSendsTheServersFoundToThePage() throws Exception {
        LayarServer s = server("rumah-1", 8431);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        bridge(a).cariServer();
        // The server is found by discovery on UDP port 8431, and nothing was chosen beforehand.
        JSONObject found = event(settle(a), "server").getJSONArray("daftar").getJSONObject(0);
        assertEquals("Server Uji", found.getString("nama"));
        assertEquals(s.alamat(), found.getString("alamat"));
        assertEquals("rumah-1", found.getString("id"));
        assertEquals("1.0", found.getString("versi"));
    }

    @Test
    public void pilihServerSavesAnAnsweringServerAndReportsBadOrDeadOnes() throws Exception {
        LayarServer s = server("rumah-1", 0);
        LayarServer dead = server("mati", 0);
        dead.stop();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh activity with no saved server loads the picker page.
        assertEquals(ASET + "/pilih-server.html", shadowOf(a.web).getLastLoadedUrl());
        JsBridge b = bridge(a);
        // A blank address and a stopped server each get their own galat, and neither is saved.
        b.pilihServer(" ");
        assertEquals("Alamat server tidak sah", event(settle(a), "server").getString("galat"));
        b.pilihServer(dead.alamat());
        assertEquals("Server tak terjangkau", event(settle(a), "server").getString("galat"));
        assertEquals("", b.alamatServer());

        // Spaces, the missing scheme and the trailing slash are all tidied into the same address
        // that s.alamat gives.
        b.pilihServer(" 127.0.0.1:" + s.port() + "/ ");
        settle(a);
        assertEquals(s.alamat(), b.alamatServer());
        // The server's id is saved in the "server" preferences and is what later lets the app
        // recognise it at a new address.
        assertEquals("rumah-1", a.getSharedPreferences("server", 0).getString("id", null));
        assertEquals(ASET + "/index.html", shadowOf(a.web).getLastLoadedUrl());
        // gantiServer goes back to the picker but keeps the saved address.
        b.gantiServer();
        settle(a);
        assertEquals(ASET + "/pilih-server.html", shadowOf(a.web).getLastLoadedUrl());
        assertEquals(s.alamat(), b.alamatServer());
    }

    @Test
    public void onResumeFollowsOnlyTheSameServerToItsNewAddress() throws Exception {
        LayarServer old = server("rumah-1", 0);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        bridge(a).pilihServer(old.alamat());
        settle(a);
        old.stop();

        // Another server answers discovery: it is not adopted.
        LayarServer other = server("lain", 8431);
        // The fresh activity hears only "lain", whose id differs, so the saved address stays.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        settle(c.get());
        assertEquals(old.alamat(), ServerManager.getServerAddress());
        other.stop();

        // The same id at a new address: a resume within 20 s does not look, a fresh activity does.
        LayarServer moved = server("rumah-1", 8431);
        c.pause().resume();
        settle(c.get());
        assertEquals(old.alamat(), ServerManager.getServerAddress());
        // The activity is built without resume so its page can be set to about:blank first. The
        // final check that index.html was loaded then shows that this resume reloaded it.
        c = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null);
        c.get().web.loadUrl("about:blank");
        c.resume();
        settle(c.get());
        assertEquals(moved.alamat(), ServerManager.getServerAddress());
        assertEquals(ASET + "/index.html", shadowOf(c.get().web).getLastLoadedUrl());
    }

    @Test
    public void proxyForwardsPageGetsWithTheSessionCookieAndAnswersErrorsAsJson() throws Exception {
        LayarServer s = server("rumah-1", 0);
        Files.write(new File(tmp.getRoot(), "halo.html").toPath(), "<p>halo</p>".getBytes(StandardCharsets.UTF_8));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = a.web;
        // Before any server is chosen, the proxy answers 503.
        assertEquals(503, proxy(web, "GET", "/halo.html").getStatusCode());

        JsBridge b = bridge(a);
        b.pilihServer(s.alamat());
        settle(a);
        // The token contains a space, so it reaches the server URL-encoded in the lr_sesi cookie.
        b.aturToken("rahasia 1");
        WebResourceResponse r = proxy(web, "GET", "/halo.html");
        assertEquals(200, r.getStatusCode());
        assertEquals("text/html", r.getMimeType());
        assertEquals("<p>halo</p>", new String(r.getData().readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(s.lastCookie, s.lastCookie.contains("lr_sesi=rahasia%201"));
        // The cookie that /api/kunci sets goes back with the next request.
        proxy(web, "GET", "/api/kunci").getData().readAllBytes();
        proxy(web, "GET", "/halo.html").getData().readAllBytes();
        assertTrue(s.lastCookie, s.lastCookie.contains("lr_kunjung=rumah-1"));
        b.aturToken("");
        proxy(web, "GET", "/halo.html").getData().readAllBytes();
        // Robolectric's CookieManager ignores Max-Age=0 and keeps an empty lr_sesi: the token is gone either way.
        assertTrue(String.valueOf(s.lastCookie), s.lastCookie == null || !s.lastCookie.contains("rahasia"));

        WebResourceResponse post = proxy(web, "POST", "/api/unggah");
        // The proxy answers a POST with 405.
        assertEquals(405, post.getStatusCode());
        s.stop();
        WebResourceResponse dead = proxy(web, "GET", "/halo.html");
        // Once the server is gone, the answer is 504 with a JSON body whose luring is true.
        assertEquals(504, dead.getStatusCode());
        JSONObject body = new JSONObject(new String(dead.getData().readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(body.getBoolean("luring"));
    }

    /**
     * Builds a small GET or POST request on the asset host, with no headers and not for the main
     * frame. It calls the activity's WebViewClient directly and returns what the page would
     * receive.
     */
    static WebResourceResponse proxy(WebView web, String method, String path) {
        Uri url = Uri.parse(ASET + path);
        return shadowOf(web).getWebViewClient().shouldInterceptRequest(web, new WebResourceRequest() {
            public Uri getUrl() { return url; }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return method; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }
}
