/*
 * Tests the in-app update that the page starts through the bridge. A local LayarServer serves this
 * build's own APK and an HTML page, and the bridge downloads the APK into the app's downloads
 * folder, checks it and hands it to the package installer. Each test drives the bridge, then calls
 * settle to wait for the activity's executors and main looper before it reads the scripts the page
 * received. Results reach the page as "apk" events, read with the shared helpers from
 * ServerConnectionTest.
 */
package stream.layarrumah.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stream.layarrumah.app.ServerConnectionTest.bridge;
import static stream.layarrumah.app.ServerConnectionTest.event;
import static stream.layarrumah.app.ServerConnectionTest.settle;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import app.download.JsBridge;
import app.download.ServerManager;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LayarServer;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    /**
     * Holds the files the server serves, which are removed after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    LayarServer server;
    MainActivity a;
    JsBridge b;
    byte[] apk;
    File dir;

    @Before
    public void start() throws Exception {
        // The resource APK of this build (manifest versionCode 22) is the update the server offers.
        Properties p = new Properties();
        try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
            p.load(in);
        }
        // The bytes are kept so the downloaded file and the installer's stream can be compared
        // against them byte for byte.
        apk = Files.readAllBytes(new File(p.getProperty("android_resource_apk")).toPath());
        Files.write(new File(tmp.getRoot(), "app.apk").toPath(), apk);
        Files.write(new File(tmp.getRoot(), "app.html").toPath(), "<html>masuk dulu</html>".getBytes(StandardCharsets.UTF_8));
        server = new LayarServer(tmp.getRoot(), 0, 0);
        // ServerManager is a static object, so clearing its cached address before the activity is
        // built stops one test's server from leaking into the next.
        ServerManager.INSTANCE.setCachedAddress(null);
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        b = bridge(a);
        // The finished APK and its .part file are looked for in this folder.
        dir = a.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void unduhApkDownloadsChecksAndOffersTheApkToTheInstaller() throws Exception {
        // The page asks for its own host's URL: it goes to the chosen server.
        b.pilihServer(server.alamat());
        // Settling here lets the server choice finish before the download is asked for.
        settle(a);
        b.unduhApk(ServerConnectionTest.ASET + "/app.apk");
        List<String> scripts = settle(a);
        // The first script the page gets is a progress event with a persen field, and the last apk
        // event reports selesai.
        assertTrue(scripts.toString(), scripts.get(0).contains("LayarNativeEvent(\"apk\",{\"persen\":"));
        assertTrue(event(scripts, "apk").getBoolean("selesai"));
        File done = new File(dir, "layar-kapal.apk");
        assertArrayEquals(apk, Files.readAllBytes(done.toPath()));
        // A finished download leaves no .part file behind.
        assertFalse(new File(dir, "layar-kapal.apk.part").exists());

        // The installer intent must carry a content URI with read permission, and reading that URI
        // through the content resolver must give the same bytes as the served APK.
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = install.getData();
        assertEquals("content", uri.getScheme());
        try (InputStream in = a.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(apk, in.readAllBytes());
        }
    }

    @Test
    public void unduhApkRefusesAnotherVersionAndWebPagesAndLeavesNoFile() throws Exception {
        // The served APK has version 22, so asking for 23 fails with a message naming both
        // versions, and neither the final file nor the .part file may remain.
        b.unduhApkVersi(server.alamat() + "/app.apk", 23);
        String galat = event(settle(a), "apk").getString("galat");
        assertTrue(galat, galat.contains("versi 22, seharusnya 23"));
        assertFalse(new File(dir, "layar-kapal.apk").exists());
        assertFalse(new File(dir, "layar-kapal.apk.part").exists());

        // An HTML page in place of an APK is refused with its own message, and neither case starts
        // the installer.
        b.unduhApk(server.alamat() + "/app.html");
        galat = event(settle(a), "apk").getString("galat");
        assertEquals("yang diterima halaman web, bukan APK", galat);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aSecondUpdateWhileOneRunsIsIgnored() throws Exception {
        // The latch holds the first ioExecutor task, so both unduhApk calls are made before the
        // first download can run.
        CountDownLatch gate = new CountDownLatch(1);
        a.ioExecutor.execute(() -> {
            try { gate.await(); } catch (InterruptedException e) { }
        });
        b.unduhApk(server.alamat() + "/app.apk");
        b.unduhApk(server.alamat() + "/app.html");
        gate.countDown();
        List<String> scripts = settle(a);
        assertTrue(event(scripts, "apk").getBoolean("selesai"));
        // If the second request for the HTML page had run, it would have reported a galat.
        for (String js : scripts) assertFalse(js, js.contains("galat"));
        // Exactly one installer intent was started.
        assertTrue(shadowOf(a).getNextStartedActivity() != null);
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
