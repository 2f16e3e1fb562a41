/*
 * Tests music playback that the page drives through the bridge against PemutarService. mulai
 * starts a LayarServer serving three WAV headers claiming 10, 20 and 30 seconds, and creates the
 * service and its binder. buka builds MainActivity, can make bindService hand back that binder,
 * and swaps the WebView for one that records scripts. Time moves only through jalan, which runs
 * the main looper for a given span, so positions and periodic timeupdate events follow those
 * steps. State is read back as JSON from bridge.keadaan and from the session's player.
 */
package stream.layarrumah.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import app.download.FileResolver;
import app.download.JsBridge;

import androidx.media3.exoplayer.ExoPlayerImpl;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import androidx.media3.common.Player;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import server.LayarServer;

import androidx.media3.common.ForwardingPlayer;

/** Music and the notification permission, from the bridge, with PemutarService created and bound. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    static final String NOTIF = "android.permission.POST_NOTIFICATIONS";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every script the page would have run, in order. Tests clear it to look at a later span only.
     */
    final List<String> scripts = new CopyOnWriteArrayList<>();
    LayarServer server;
    ServiceController<PemutarService> service;
    IBinder binder;
    MainActivity activity;
    JsBridge bridge;
    /**
     * URLs of the three songs, in the order of the lengths 10, 20 and 30 seconds.
     */
    String a, b, c;

    @Before
    public void mulai() throws Exception {
        File folder = tmp.newFolder("server");
        server = new LayarServer(folder, 0, 0);
        a = lagu(folder, "Ab12", 10);
        b = lagu(folder, "Bc34", 20);
        c = lagu(folder, "Cd56", 30);
        service = Robolectric.buildService(PemutarService.class).create();
        // The test calls onBind itself so it holds the binder to hand out through bindService or
        // onServiceConnected.
        binder = service.get().onBind(new Intent());
    }

    @After
    public void berhenti() {
        server.stop();
    }

    /** Builds MainActivity; with sambung, the system hands PemutarService's binder to whoever binds it. */
    void buka(boolean sambung) {
        if (sambung) {
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PemutarService.class), binder);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bridge is read from the WebView that setup registered it on, before the field is
        // replaced below.
        bridge = (JsBridge) shadowOf(activity.web).getJavascriptInterface("LayarNative");
        // With the field replaced, scripts the activity sends to the page land in scripts instead
        // of running.
        activity.web = new WebView(activity) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> callback) {
                scripts.add(script);
            }
        };
    }

    @Test
    public void musikDariJembatan() throws Exception {
        buka(true);
        bridge.siapkan(a, "{\"judul\":\"Satu\"}", true);
        jalan(300);
        JSONObject k = keadaan();
        assertEquals(a, k.getString("url"));
        assertEquals(3, k.getInt("state"));
        assertTrue(k.getBoolean("main"));
        // A duration of 10 matches the 10-second header written for a.
        assertEquals(10.0, k.getDouble("d"), 0);
        ShadowActivity.PermissionsRequest izin = shadowOf(activity).getLastRequestedPermission();
        // The first siapkan without the permission asks for POST_NOTIFICATIONS.
        assertEquals(NOTIF, izin.requestedPermissions[0]);

        jalan(1000);
        // After one second of playback, a timeupdate whose t starts with 1 has been sent.
        assertTrue(scripts.stream().anyMatch(s -> s.startsWith("window.LayarNativeEvent&&LayarNativeEvent(\"timeupdate\",{\"t\":1")));
        // Swiped away from the recent apps: a playing song keeps the service, a paused one stops it.
        service.get().onTaskRemoved(null);
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        bridge.jeda();
        jalan(300);
        service.get().onTaskRemoved(null);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        double t = keadaan().getDouble("t");
        jalan(1000);
        assertFalse(keadaan().getBoolean("main"));
        // While paused, t does not move during a further second.
        assertEquals(t, keadaan().getDouble("t"), 0);
        bridge.seek(4.5);
        bridge.volume(0.3);
        jalan(300);
        assertEquals(4.5, keadaan().getDouble("t"), 0);
        // The volume is checked on the player wrapped inside the session's ForwardingPlayer,
        // reached through its field b.
        assertEquals(0.3f, ((ExoPlayerImpl) ((ForwardingPlayer) pemutar()).b).volume, 0);
        bridge.putar();
        jalan(1000);
        assertTrue(keadaan().getBoolean("main"));
        // Playing one second from 4.5 gives about 5.5, within a 0.3 tolerance.
        assertEquals(5.5, keadaan().getDouble("t"), 0.3);
        bridge.hentikan();
        jalan(300);
        assertEquals(1, keadaan().getInt("state"));

        // Granted now: the next siapkan asks no more.
        shadowOf(app).grantPermissions(NOTIF);
        bridge.siapkan(a, null, true);
        jalan(300);
        // The last request is still the same object, so no new permission request was made.
        assertSame(izin, shadowOf(activity).getLastRequestedPermission());
        assertEquals(3, keadaan().getInt("state"));
    }

    @Test
    public void antreanMetaDanTombolSesi() throws Exception {
        buka(true);
        bridge.siapkan(a, null, true);
        bridge.siapkanBerikut(b, null);
        jalan(300);
        // Only the current song stays before the new next one.
        bridge.siapkanBerikut(c, "{\"judul\":\"Tiga\"}");
        bridge.perbaruiMeta(c, "{\"judul\":\"Baru\",\"artis\":\"X\"}");
        // This meta is for a URL that is not queued, and it does not change either queued item.
        bridge.perbaruiMeta(server.alamat() + "/musik/Tidak.wav", "{\"judul\":\"Lain\"}");
        jalan(300);
        // b was dropped from the queue, leaving a then c. The replace undoes JSON's escaping of
        // slashes.
        assertEquals("[\"" + a + "\",\"" + c + "\"]", keadaan().getJSONArray("antrean").toString().replace("\\/", "/"));
        // The later perbaruiMeta replaces the meta given with siapkanBerikut.
        assertEquals("Baru", pemutar().getItem(1).metadata.a);
        assertEquals("X", pemutar().getItem(1).metadata.b);
        // Item 0 got no meta, so this field holds the app string with that resource id.
        assertEquals(activity.getString(2131755036), pemutar().getItem(0).metadata.a);

        // At the end of a song the next one plays.
        jalan(10_000);
        assertEquals(c, keadaan().getString("url"));
        assertTrue(keadaan().getBoolean("main"));

        // The notification's next/previous buttons reach the page through the session's custom actions.
        pemutar().T();
        pemutar().y0();
        assertTrue(scripts.contains("window.LayarNativeEvent&&LayarNativeEvent(\"berikut\",null)"));
        assertTrue(scripts.contains("window.LayarNativeEvent&&LayarNativeEvent(\"sebelum\",null)"));
        assertEquals(1, pemutar().I0());

        // The session ends with its service: the controller is dropped and the state loop stops.
        service.destroy();
        // Destroying the service clears the activity's playbackController.
        assertNull(activity.playbackController);
        scripts.clear();
        jalan(1000);
        // No script arrives after that, even though a second of time passes.
        assertTrue(scripts.isEmpty());
    }

    @Test
    public void perintahSebelumTersambungDanLaguUnduhan() throws Exception {
        buka(false);
        // The downloaded copy is named after the song's id, and its header claims 3 seconds while
        // the server's copy claims 10.
        File unduhan = new File(FileResolver.getDownloadDir(activity), "Ab12.wav");
        Files.write(unduhan.toPath(), wav(3));
        bridge.siapkan(a, null, false);
        jalan(300);
        // Before the service connects, keadaan answers "{}".
        assertEquals("{}", bridge.keadaan());
        // The system connects late.
        shadowOf(app).getBoundServiceConnections().get(0)
                .onServiceConnected(new ComponentName(app, PemutarService.class), binder);
        // The siapkan made before connecting takes effect once connected, and the song does not
        // play because it was called with false.
        jalan(300);
        JSONObject k = keadaan();
        assertEquals(a, k.getString("url"));
        assertEquals(3, k.getInt("state"));
        assertFalse(k.getBoolean("main"));
        // The downloaded copy plays: its own length, from the file.
        assertEquals(3.0, k.getDouble("d"), 0);
        // The current item's path, read through P0().b.a, is the downloaded file's path.
        assertEquals(unduhan.getPath(), pemutar().P0().b.a.getPath());
    }

    Player pemutar() {
        return service.get().session.getPlayer();
    }

    JSONObject keadaan() throws Exception {
        return new JSONObject(bridge.keadaan());
    }

    /**
     * Runs main-looper tasks due within ms of virtual time, including delayed ones.
     */
    static void jalan(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** A song on the server under /musik/ID/lagu.wav: an 8 kB/s WAV header claiming the given length. */
    String lagu(File folder, String id, int detik) throws Exception {
        File f = new File(folder, "musik/" + id + "/lagu.wav");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), wav(detik));
        return server.alamat() + "/musik/" + id + "/lagu.wav";
    }

    /**
     * Builds a 44-byte WAV header with no samples: PCM, mono, 8000 samples per second of one byte
     * each. The data size is 8000 × detik, so for detik 10 the header claims 80,000 bytes, which
     * is 10 seconds.
     */
    static byte[] wav(int detik) {
        ByteBuffer w = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        w.put("RIFF".getBytes()).putInt(36).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(8000 * detik);
        return w.array();
    }
}
