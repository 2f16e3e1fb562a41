package stream.layarrumah.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import app.download.JsBridge;
import app.download.ServerManager;
import app.download.UploadTasks;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.LayarServer;

/** Shared by the transfer tests: server stand-in, MainActivity with its bridge, and the scripts the page got. */
public abstract class TransferTestBase {
    static final String ASET = "https://appassets.androidplatform.net";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    LayarServer server;
    MainActivity activity;
    JsBridge bridge;
    final List<String> scripts = new CopyOnWriteArrayList<>();

    @Before
    public void mulai() throws Exception {
        ServerManager.INSTANCE.setCachedAddress(null);
        // The upload store is static: the previous test's tasks are still in it.
        UploadTasks.tasks.clear();
        UploadTasks.taskIds.clear();
        server = new LayarServer(tmp.newFolder("server"), 0, 0);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bridge = (JsBridge) shadowOf(activity.web).getJavascriptInterface("LayarNative");
        ServerManager.INSTANCE.saveServerAddress(server.alamat());
        // Records every script the app hands to the page.
        activity.web = new WebView(activity) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> callback) {
                scripts.add(script);
            }
        };
    }

    @After
    public void berhenti() {
        server.stop();
    }

    /** Runs the main looper (advancing its clock) until the condition holds. */
    static void tunggu(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!cond.getAsBoolean()) {
            assertTrue("waktu habis", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    boolean dapat(String part) {
        return scripts.stream().anyMatch(s -> s.contains(part));
    }

    /** Plays the system: creates the service the app started, with the intent it started it with. */
    static <T extends Service> T layanan(Class<T> cls) {
        Intent intent = dimulai(cls);
        assertNotNull(intent);
        return Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
    }

    /** The next start of that service (other services, e.g. the music one, are passed over), or null. */
    static Intent dimulai(Class<?> cls) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent != null && !intent.getComponent().getClassName().equals(cls.getName()));
        return intent;
    }

    File tulis(String path, byte[] isi) throws Exception {
        File f = new File(tmp.getRoot(), "server/" + path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), isi);
        return f;
    }

    static byte[] acak(int n) {
        byte[] b = new byte[n];
        new Random(n).nextBytes(b);
        return b;
    }

    static byte[] baca(File f) throws Exception {
        return Files.readAllBytes(f.toPath());
    }
}
