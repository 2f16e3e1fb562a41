/*
 * Checks which page MainActivity loads at startup, depending on whether a server address was
 * saved. It also checks that the loaded page comes through the WebView's request interception,
 * which ServerConnectionTest.proxy invokes. With no server, the picker page is served byte for
 * byte from the bundled assets. With a saved server, the page URL stays on the asset origin while
 * its content comes from that server.
 */
package stream.layarrumah.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;

import app.download.ServerManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LayarServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Both tests expect page URLs under this asset origin, even when the content is fetched from
     * the server.
     */
    static final String ASET = "https://appassets.androidplatform.net";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void reset() {
        // ServerManager.INSTANCE outlives each test, so an address cached earlier could otherwise
        // choose the start page.
        ServerManager.INSTANCE.setCachedAddress(null);
    }

    @Test
    public void withoutServerThePickerComesFromTheBundledAssets() throws Exception {
        // setup() takes the activity through create, start and resume, so the first page has
        // already been requested.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ASET + "/pilih-server.html", shadowOf(a.web).getLastLoadedUrl());
        // A secure page gets no plain-HTTP content beside the native bridge.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, a.web.getSettings().getMixedContentMode());
        WebResourceResponse page = ServerConnectionTest.proxy(a.web, "GET", "/pilih-server.html");
        assertEquals("text/html", page.getMimeType());
        // The bytes must equal the file in src/main/assets, so the picker is served unchanged.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/pilih-server.html")), page.getData().readAllBytes());
    }

    @Test
    public void withSavedServerIndexIsLoadedFromIt() throws Exception {
        LayarServer s = new LayarServer(tmp.getRoot(), 0, 0);
        try {
            Files.write(new File(tmp.getRoot(), "index.html").toPath(), "<p>beranda</p>".getBytes(StandardCharsets.UTF_8));
            // commit writes the preference synchronously, so the address is stored before the
            // activity below reads it at startup.
            RuntimeEnvironment.getApplication().getSharedPreferences("server", 0).edit().putString("alamat", s.alamat()).commit();
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The URL stays on the asset origin; only the content below proves it came from the
            // server's index.html.
            assertEquals(ASET + "/index.html", shadowOf(a.web).getLastLoadedUrl());
            WebResourceResponse page = ServerConnectionTest.proxy(a.web, "GET", "/index.html");
            assertEquals("<p>beranda</p>", new String(page.getData().readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running for later
            // tests.
            s.stop();
        }
    }
}
