/*
 * Tests video downloads, which run in UnduhService rather than on the song queue. The bridge
 * starts the service, and the tests create it themselves with each pending start intent through
 * layanan and dimulai from TransferTestBase. A download counts as done once
 * DownloadCache.activeDownloads no longer holds its id and the service has stopped itself. The
 * tests then inspect files in DownloadCache.getVideoDir: the .mp4, subtitle .vtt files, the .ok
 * marker, and the .part and .sidik pair that decides whether a partial file is resumed.
 */
package stream.layarrumah.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import app.download.DownloadCache;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest extends TransferTestBase {

    /**
     * Reads the state JSON for one id; the tests use its status and galat fields.
     */
    JSONObject keadaan(String id) throws Exception {
        return new JSONObject(bridge.keadaanUnduhanVideo(id));
    }

    /**
     * Runs the next pending UnduhService start and waits until the id has left activeDownloads and
     * the service has stopped itself.
     */
    UnduhService jalankan(String id) throws Exception {
        UnduhService layanan = layanan(UnduhService.class);
        tunggu(() -> !DownloadCache.activeDownloads.containsKey(id) && shadowOf(layanan).isStoppedBySelf());
        return layanan;
    }

    @Test
    public void unduhVideoLewatLayanan() throws Exception {
        byte[] isi = acak(600_000);
        tulis("video/v1.mp4", isi);
        tulis("video/v1.id.vtt", "WEBVTT\n".getBytes());
        tulis("video/v2.mp4", acak(1000));
        // Subtitles are passed as a JSON array of n and url, and the last argument comes back
        // under "entri" in the listing.
        assertEquals("", bridge.unduhVideo("v1", ASET + "/video/v1.mp4", "Film",
                "[{\"n\":\"id\",\"url\":\"" + ASET + "/video/v1.id.vtt\"}]", "{\"judul\":\"Film\"}"));
        bridge.unduhVideo("v2", ASET + "/video/v2.mp4", "", null, null);
        // Before any service runs, v1 is reported as waiting with 0 percent, 0 size and 0 total.
        tunggu(() -> dapat("LayarNativeUnduh({\"id\":\"v1\",\"persen\":0,\"ukuran\":0,\"total\":0,\"selesai\":false,\"menunggu\":true"));
        // One service gets both starts. The main thread waits until both are done: once the first has finished,
        // the second one's notification names no other download.
        UnduhService layanan = Robolectric.buildService(UnduhService.class, dimulai(UnduhService.class)).create()
                .startCommand(0, 1).withIntent(dimulai(UnduhService.class)).startCommand(0, 2).get();
        // The loop below polls for v2's .ok marker for up to 3000 × 10 ms = 30 s, so the
        // notification is read right after v2 ends.
        File dir = DownloadCache.getVideoDir(activity);
        for (int i = 0; !new File(dir, "v2.ok").exists(); i++) {
            assertTrue("waktu habis", i < 3000);
            Thread.sleep(10);
        }
        // Notification 2001 is the same id asserted below as the service's foreground
        // notification.
        Notification kedua = shadowOf(layanan.getSystemService(NotificationManager.class)).getNotification(2001);
        String teks = kedua.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(teks, teks.startsWith("Downloading") && !teks.contains("other"));
        tunggu(() -> !DownloadCache.activeDownloads.containsKey("v2") && shadowOf(layanan).isStoppedBySelf());
        // v2 is removed here so that v1 is the only entry in the listing checks below.
        bridge.hapusUnduhan("v2");
        assertEquals(2001, shadowOf(layanan).getLastForegroundNotificationId());
        // When finished, total equals the size: 600,000 bytes.
        tunggu(() -> dapat("{\"id\":\"v1\",\"persen\":100,\"ukuran\":600000,\"total\":600000,\"selesai\":true,\"galat\":null}"));
        assertArrayEquals(isi, baca(new File(dir, "v1.mp4")));
        assertEquals("WEBVTT\n", new String(baca(new File(dir, "v1.id.vtt"))));
        assertEquals("selesai", keadaan("v1").getString("status"));
        // Index 0 is v1 because v2 was already deleted.
        JSONObject entri = new JSONArray(bridge.daftarUnduhanVideo()).getJSONObject(0);
        assertEquals("v1", entri.getString("id"));
        assertEquals("Film", entri.getJSONObject("entri").getString("judul"));
        bridge.hapusUnduhan("v1");
        // Deleting v1 removes all of its files, the subtitle and marker included, leaving the
        // directory empty.
        assertEquals(0, dir.list().length);
        assertEquals("[]", bridge.daftarUnduhanVideo());
    }

    @Test
    public void sisaPartDilanjutkanBilaEtagSama() throws Exception {
        byte[] isi = acak(400_000);
        tulis("video/r.mp4", isi);
        // A HEAD request to the server gives the ETag that the stored fingerprint is compared
        // with.
        HttpURLConnection c = (HttpURLConnection) new URL(server.alamat() + "/video/r.mp4").openConnection();
        c.setRequestMethod("HEAD");
        String etag = c.getHeaderField("ETag");
        File dir = DownloadCache.getVideoDir(activity);
        // Two rounds: a fingerprint equal to the server's ETag, then a different value.
        for (String sidik : new String[] {etag, "\"lama\""}) {
            // A leftover first 100,000 bytes that differ from the server's: kept only when resumed.
            Files.write(new File(dir, "r.part").toPath(), new byte[100_000]);
            Files.write(new File(dir, "r.sidik").toPath(),
                    new JSONObject().put("sidik", sidik).put("total", 400_000).toString().getBytes());
            bridge.unduhVideo("r", ASET + "/video/r.mp4", "", null, null);
            jalankan("r");
            // With a matching ETag, the expected file is the content with bytes 0..99,999 zeroed:
            // the kept part followed by the server's bytes from offset 100,000. Otherwise the fill
            // covers 0..0, changes nothing, and the whole server content is expected.
            byte[] harap = sidik.equals(etag) ? isi.clone() : isi;
            Arrays.fill(harap, 0, sidik.equals(etag) ? 100_000 : 0, (byte) 0);
            assertArrayEquals(harap, baca(new File(dir, "r.mp4")));
            // Deleting between rounds lets the next round start from a freshly written part.
            bridge.hapusUnduhan("r");
        }
    }

    @Test
    public void batalGalat4xxDanIdTakSah() throws Exception {
        tulis("video/c.mp4", acak(1000));
        bridge.unduhVideo("c", ASET + "/video/c.mp4", "", null, null);
        // Cancelled before the service is even created, so the service finds the cancellation when
        // it runs.
        bridge.batalUnduhanVideo("c");
        jalankan("c");
        File dir = DownloadCache.getVideoDir(activity);
        // A cancelled download ends as "tidak", leaves no .galat error file and no .mp4.
        assertEquals("tidak", keadaan("c").getString("status"));
        assertFalse(new File(dir, "c.galat").exists());
        assertFalse(new File(dir, "c.mp4").exists());

        // A 404 ends as "gagal", and the message includes the HTTP status.
        server.galat.put("/video/g.mp4", 404);
        bridge.unduhVideo("g", ASET + "/video/g.mp4", "", null, null);
        jalankan("g");
        JSONObject g = keadaan("g");
        assertEquals("gagal", g.getString("status"));
        assertEquals("server menolak (HTTP 404)", g.getString("galat"));

        // An id with a path step is refused: no service start is pending and no request file
        // appears beside the video directory.
        assertEquals("", bridge.unduhVideo("../x", ASET + "/video/c.mp4", "", null, null));
        assertNull(dimulai(UnduhService.class));
        assertFalse(new File(dir.getParentFile(), "x.minta").exists());
    }
}
