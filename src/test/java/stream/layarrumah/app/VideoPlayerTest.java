/*
 * Tests native video playback driven from the page. bridge.videoSiapkan asks for
 * PemutarVideoActivity, and buka builds that screen from the intent MainActivity started. The
 * static PlayerSession holds the player, URL and bridge that the screen and the bridge share,
 * which is why setup clears it. Time moves only when jalan idles the main looper. Every script
 * sent to the page is read back from scripts, through ev for the latest payload of an event and
 * count for how many were sent. A 10-second WAV served by a LayarServer gives known durations and
 * positions.
 */
package stream.layarrumah.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.PopupMenu;

import androidx.media3.ui.PlayerView;
import androidx.media3.ui.SubtitleView;

import app.download.DownloadCache;
import app.download.JsBridge;
import app.download.PlayerSession;
import app.download.ServerManager;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import server.LayarServer;

import androidx.media3.common.MediaItem;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    LayarServer server;
    MainActivity main;
    JsBridge bridge;
    final List<String> scripts = new CopyOnWriteArrayList<>();

    @Before
    public void mulai() throws Exception {
        // PlayerSession is static and outlives the previous test.
        PlayerSession.release();
        PlayerSession.activity = null;
        PlayerSession.url = null;
        ServerManager.INSTANCE.setCachedAddress(null);
        File folder = tmp.newFolder("server");
        wav(new File(folder, "video.wav"));
        server = new LayarServer(folder, 0, 0);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bridge is looked up before the WebView is replaced below, so it stays the registered
        // object while scripts go to the list.
        bridge = (JsBridge) shadowOf(main.web).getJavascriptInterface("LayarNative");
        ServerManager.INSTANCE.saveServerAddress(server.alamat());
        main.web = new WebView(main) {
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

    /** A 10-second silent WAV (8 kHz, mono, 8 bit). */
    static void wav(File f) throws Exception {
        // 8000 samples per second for 10 s at one byte each gives 80,000 data bytes after a
        // 44-byte header.
        int data = 10 * 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size 36 + data is the file length minus 8. The fmt chunk follows: length 16,
        // format 1, 1 channel, rate 8000, byte rate 8000 × 1 × 1, block align 1, 8 bits. The data
        // chunk comes last.
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1)
                .putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
        Files.write(f.toPath(), b.array());
    }

    /**
     * Advances the main looper's clock by ms and runs what falls due; the player's time in these
     * tests moves only with it.
     */
    static void jalan(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The page calls videoSiapkan; the system starts the screen the app asked for. */
    ActivityController<PemutarVideoActivity> buka(String url, String json) {
        bridge.videoSiapkan(url, json, true);
        // Runs the start posted by videoSiapkan so the next started activity can be read.
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<PemutarVideoActivity> c =
                Robolectric.buildActivity(PemutarVideoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // 100 ms lets the player prepare and send its first events.
        jalan(100);
        return c;
    }

    /** The payload of the last LayarNativeEvent(name, …) the page got, or null. */
    JSONObject ev(String name) throws Exception {
        // Payloads are taken from the end of the list, so the latest wins. For example,
        // window.LayarNativeEvent&&LayarNativeEvent("siap",{"t":0}) yields {"t":0} once the head
        // and the final ")" are cut off.
        String head = "window.LayarNativeEvent&&LayarNativeEvent(" + JSONObject.quote(name) + ",";
        for (int i = scripts.size() - 1; i >= 0; i--) {
            String js = scripts.get(i);
            if (js.startsWith(head)) return new JSONObject(js.substring(head.length(), js.length() - 1));
        }
        return null;
    }

    int count(String name) {
        // The closing quote is part of the match, so a name is not counted inside a longer name.
        return (int) scripts.stream().filter(s -> s.contains("LayarNativeEvent(\"" + name + "\"")).count();
    }

    static void pilihMenu(int id) {
        // Acts on the most recently shown popup, choosing the item whose id is given.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
    }

    @Test
    public void videoSiapkanOpensTheScreenAndSendsItsEventsToThePage() throws Exception {
        String url = server.alamat() + "/video.wav";
        ActivityController<PemutarVideoActivity> c = buka(url, "{\"judul\":\"Film Uji\",\"sub\":\"Episode 1\"}");
        PemutarVideoActivity layar = c.get();
        assertEquals("Film Uji", layar.titleView.getText().toString());
        assertEquals("Episode 1", layar.subtitleText.getText().toString());
        assertEquals(View.GONE, layar.messageView.getVisibility());
        assertEquals(0.0, ev("siap").getDouble("t"), 0);
        // The duration matches the 10-second WAV.
        assertEquals(10.0, ev("playing").getDouble("d"), 0);
        jalan(2000);
        // After 2000 ms the position is allowed a small lag behind 2.0.
        assertTrue(ev("timeupdate").getDouble("t") >= 1.9);
        JSONObject keadaan = new JSONObject(bridge.keadaanVideo());
        assertEquals(url, keadaan.getString("url"));
        assertTrue(keadaan.getBoolean("main"));
        // 3 is Player.STATE_READY in Media3.
        assertEquals(3, keadaan.getInt("state"));

        bridge.videoJeda();
        jalan(100);
        assertEquals(1, count("pause"));
        assertFalse(PlayerSession.player.h0());
        // Seeking to 9.5 leaves half a second, so the end arrives within the 1000 ms run below.
        bridge.videoSeek(9.5);
        bridge.videoPutar();
        jalan(100);
        assertEquals(9.5, ev("seeked").getDouble("t"), 0);
        jalan(1000);
        assertEquals(10.0, ev("ended").getDouble("t"), 0);
        // Play after the end starts again from 0.
        bridge.videoPutar();
        jalan(100);
        assertTrue(PlayerSession.player.h0());
        assertTrue(ev("playing").getDouble("t") < 0.2);

        // Closing finishes the screen; only destroying it releases the player and empties the
        // state. Closing through the bridge sends no "keluar" event.
        bridge.videoTutup();
        jalan(100);
        assertTrue(layar.isFinishing());
        c.pause().stop().destroy();
        assertNull(PlayerSession.player);
        assertEquals("{}", bridge.keadaanVideo());
        assertNull(ev("keluar"));
    }

    @Test
    public void theScreenControlsReachThePageThePlayerAndTheStyle() throws Exception {
        // The intro from 0 to 6 shows the skip button at the start, "berikut" names the next
        // title, and the en subtitle starts chosen.
        ActivityController<PemutarVideoActivity> c = buka(server.alamat() + "/video.wav",
                "{\"judul\":\"Film\",\"berikut\":\"Episode 2\",\"mutuBisa\":true,\"intro\":{\"mulai\":0,\"akhir\":6},"
                + "\"subtitle\":[{\"n\":\"en\",\"url\":\"/en.vtt\",\"pilih\":true},{\"n\":\"id\",\"url\":\"/id.vtt\"}]}");
        PemutarVideoActivity layar = c.get();
        jalan(600);

        assertEquals(View.VISIBLE, layar.skipIntroButton.getVisibility());
        layar.skipIntroButton.performClick();
        jalan(100);
        // Skipping jumps to the intro's end at 6.0 s and hides the button.
        assertEquals(6.0, ev("seeked").getDouble("t"), 0.01);
        assertEquals(View.GONE, layar.skipIntroButton.getVisibility());

        jalan(600);
        assertEquals(View.VISIBLE, layar.nextButton.getVisibility());
        assertEquals("Next: Episode 2", layar.nextButton.getText().toString());
        layar.nextButton.performClick();
        // The screen's own button and the PlayerView's next button both send "berikut", so the
        // count goes from 1 to 2.
        assertEquals(1, count("berikut"));
        PlayerView tampilan = layar.playerView;
        assertTrue(tampilan.nextButton.isEnabled());
        tampilan.nextButton.performClick();
        assertEquals(2, count("berikut"));

        layar.qualityButton.performClick();
        pilihMenu(2);
        assertEquals("hemat", ev("mutu").getString("nilai"));

        layar.findViewById(2131361939).performClick();
        pilihMenu(2);
        // Item 2 of the style menu gives size "besar" on background "gelap", and the text grows to
        // 1.3 × the default fraction.
        JSONObject gaya = ev("gayaSub");
        assertEquals("besar", gaya.getString("ukuran"));
        assertEquals("gelap", gaya.getString("latar"));
        SubtitleView sub = tampilan.getSubtitleView();
        assertEquals(SubtitleView.DEFAULT_TEXT_SIZE_FRACTION * 1.3f, sub.textSizeFraction, 1e-6);
        layar.findViewById(2131361939).performClick();
        pilihMenu(6);
        assertEquals("tanpa", ev("gayaSub").getString("latar"));
        // With background "tanpa" the colour is 0 and edge type 1, Media3's outline edge, in place
        // of a box.
        assertEquals(0, sub.style.backgroundColor);
        assertEquals(1, sub.style.edgeType);

        // The controller's subtitle button switches to the second subtitle, then turns text off.
        tampilan.subtitleButton.performClick();
        pilihMenu(2);
        jalan(100);
        assertEquals("id", ev("sub").getString("n"));
        tampilan.subtitleButton.performClick();
        pilihMenu(0);
        jalan(100);
        // Item 0 turns subtitles off, which reaches the page as a null "n".
        assertTrue(ev("sub").isNull("n"));

        // The top bar follows the controller, which hides after its timeout; the fullscreen button turns the screen.
        assertEquals(View.VISIBLE, layar.topPanel.getVisibility());
        // 4100 ms is past the controller's timeout, so the top bar hides along with it.
        jalan(4100);
        assertEquals(View.GONE, layar.topPanel.getVisibility());
        tampilan.fullscreenButton.performClick();
        assertEquals(View.VISIBLE, layar.topPanel.getVisibility());
        // Fullscreen stores the portrait choice in the "pemutar" preferences and requests sensor
        // portrait.
        assertTrue(layar.getSharedPreferences("pemutar", 0).getBoolean("potret", false));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, layar.getRequestedOrientation());

        // With no next title the button is the end hint once the credits start, and it closes the screen.
        bridge.videoSiapkan(server.alamat() + "/video.wav", "{\"judul\":\"Akhir\",\"kredit\":1}", true);
        jalan(1600);
        assertEquals("Done", layar.nextButton.getText().toString());
        assertEquals(View.VISIBLE, layar.nextButton.getVisibility());
        layar.nextButton.performClick();
        assertTrue(layar.isFinishing());
        // Done closes the screen without sending another "berikut".
        assertEquals(2, count("berikut"));
    }

    @Test
    public void aFinishedDownloadAndItsSubtitlePlayFromFiles() throws Exception {
        Context ctx = main.getApplicationContext();
        File dir = DownloadCache.getVideoDir(ctx);
        // A finished download is a .mp4 with its .ok marker, here beside a local en.vtt.
        wav(new File(dir, "abc123.mp4"));
        new File(dir, "abc123.ok").createNewFile();
        Files.write(new File(dir, "abc123.en.vtt").toPath(), "WEBVTT\n".getBytes(StandardCharsets.UTF_8));
        String jauh = server.alamat() + "/id.vtt";
        // Both subtitles have server URLs, but only en has a local copy. Below, the video and en
        // are expected to come from files while id keeps its server URL.
        buka(server.alamat() + "/stream/abc123/langsung", "{\"subtitle\":[{\"n\":\"en\",\"label\":\"English\","
                + "\"bahasa\":\"en\",\"url\":\"" + server.alamat() + "/en.vtt\",\"pilih\":true},{\"n\":\"id\",\"url\":\"" + jauh + "\"}]}");
        MediaItem.LocalConfiguration sumber = PlayerSession.player.P0().b;
        assertEquals(Uri.fromFile(new File(dir, "abc123.mp4")), sumber.a);
        assertEquals(Uri.fromFile(new File(dir, "abc123.en.vtt")), ((MediaItem.SubtitleConfiguration) sumber.g.get(0)).a);
        assertEquals(Uri.parse(jauh), ((MediaItem.SubtitleConfiguration) sumber.g.get(1)).a);
        assertTrue(PlayerSession.player.h0());
        assertEquals(10.0, ev("playing").getDouble("d"), 0);
        // videoBersihkan releases the player and empties the state without closing via videoTutup.
        bridge.videoBersihkan();
        jalan(100);
        assertNull(PlayerSession.player);
        assertEquals("{}", bridge.keadaanVideo());
    }

    @Test
    public void aLoadErrorIsShownAndPlayPreparesAgain() throws Exception {
        server.galat.put("/video.wav", 503);
        PemutarVideoActivity layar = buka(server.alamat() + "/video.wav", "{}").get();
        // The page gets code 2004, and the screen shows the same error by name.
        assertEquals(2004, ev("error").getInt("kode"));
        assertEquals(View.VISIBLE, layar.messageView.getVisibility());
        assertEquals("Error: ERROR_CODE_IO_BAD_HTTP_STATUS", layar.messageView.getText().toString());
        server.galat.clear();
        // With the server fixed, play prepares the item again and hides the message.
        bridge.videoPutar();
        jalan(100);
        assertTrue(PlayerSession.player.h0());
        assertEquals(View.GONE, layar.messageView.getVisibility());
    }

    @Test
    public void progressIsPostedToTheServerWhenNoBridgeIsSet() throws Exception {
        ActivityController<PemutarVideoActivity> c = buka(server.alamat() + "/video.wav",
                "{\"simpan\":{\"url\":\"https://appassets.androidplatform.net/api/progres/v1\",\"token\":\"tok\"}}");
        // With no bridge set, the saved progress must go to the server's progres endpoint instead.
        PlayerSession.jsBridge = null;
        jalan(3000);
        bridge.videoTutup();
        jalan(100);
        c.pause().stop().destroy();
        // Queues an empty task and waits for it, so the post queued earlier on
        // PlayerSession.executor is expected to have run.
        PlayerSession.executor.submit(() -> { }).get();
        assertEquals(1, server.progres.size());
        assertEquals("/api/progres/v1", server.progres.get(0)[0]);
        JSONObject body = new JSONObject(server.progres.get(0)[1]);
        // About 100 ms from buka, plus 3000 ms, plus 100 ms before closing, gives roughly 3.2 s.
        assertEquals(3.2, body.getDouble("posisi"), 0.2);
        assertEquals(10.0, body.getDouble("durasi"), 0);
        assertEquals("tok", body.getString("token"));
    }

    @Test
    public void theLanguageChoiceChangesTheScreensTexts() throws Exception {
        // The test device speaks English; the page picks Indonesian, then a code the app has no texts for.
        bridge.aturBahasa("id");
        PemutarVideoActivity layar = buka(server.alamat() + "/video.wav", "{}").get();
        assertEquals("Mutu: Otomatis", layar.qualityButton.getText().toString());
        bridge.aturBahasa("xx");
        layar = buka(server.alamat() + "/video.wav", "{}").get();
        // A code with no texts falls back to the device's English.
        assertEquals("Quality: Automatic", layar.qualityButton.getText().toString());
    }
}
