/*
 * Tests song downloads made through the JavaScript bridge. Each test writes files into the test
 * server's folder and requests them with bridge.unduhLagu by their asset URL. It then lets tunggu
 * drive the main looper until the progress scripts captured by TransferTestBase show the expected
 * state. The first test follows one download from progress through listing to removal. The second
 * holds the song queue with a latch so that four requests are waiting together, then checks a
 * duplicate id, a server error status and a truncated body.
 */
package stream.layarrumah.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.download.FileResolver;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SongDownloadTest extends TransferTestBase {

    @Test
    public void unduhLaguDidaftarDitemukanDihapus() throws Exception {
        // acak seeds Random with the length, so these 300,000 bytes are the same on every run.
        byte[] isi = acak(300_000);
        tulis("musik/a1.mp3", isi);
        bridge.unduhLagu("a1", ASET + "/musik/a1.mp3", "mp3");
        // The file checks below need the download complete, so this waits for the finished script
        // first.
        tunggu(() -> dapat("\"selesai\":true"));
        File f = new File(FileResolver.getDownloadDir(activity), "a1.mp3");
        assertArrayEquals(isi, baca(f));
        // Progress must also have been reported before the end, not only the final state.
        assertTrue(dapat("\"selesai\":false,\"galat\":null})"));
        // The final payload shows 100 percent and a size equal to the 300,000 bytes written.
        assertTrue(dapat("{\"id\":\"a1\",\"persen\":100,\"ukuran\":300000,\"selesai\":true,\"galat\":null}"));
        assertTrue(bridge.adaUnduhan("a1"));
        assertEquals("[{\"id\":\"a1\",\"ukuran\":300000}]", bridge.daftarUnduhan());
        // Removal deletes the file and drops the id from both the lookup and the JSON listing.
        bridge.hapusUnduhan("a1");
        assertFalse(f.exists());
        assertFalse(bridge.adaUnduhan("a1"));
        assertEquals("[]", bridge.daftarUnduhan());
    }

    @Test
    public void idGandaGalatServerDanIsiTerpotong() throws Exception {
        tulis("musik/b.mp3", acak(1000));
        // Holds the song queue so the first call for "b" is still running when the second comes.
        CountDownLatch tahan = new CountDownLatch(1);
        // Occupies the executor with a task that blocks on the latch, so every request below is
        // queued before any of them runs.
        FileResolver.executor.execute(() -> { try { tahan.await(); } catch (InterruptedException e) { } });
        bridge.unduhLagu("b", ASET + "/musik/b.mp3", "");
        // A second request for the same id while the first is still queued; only one finished "b"
        // is expected below.
        bridge.unduhLagu("b", ASET + "/musik/b.mp3", "");
        // The server answers this path with status 500 instead of the file.
        server.galat.put("/musik/c.mp3", 500);
        bridge.unduhLagu("c", ASET + "/musik/c.mp3", "");
        // Announces 1000 bytes, sends 400, closes.
        ServerSocket pendek = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket s = pendek.accept()) {
                // Reads the request before answering so the client is not left writing to a socket
                // that is already closing.
                s.getInputStream().read(new byte[8192]);
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n".getBytes());
                // Only 400 of the 1000 announced bytes are sent before try-with-resources closes
                // the socket.
                out.write(new byte[400]);
            } catch (Exception e) { }
        }).start();
        bridge.unduhLagu("d", "http://127.0.0.1:" + pendek.getLocalPort() + "/d.mp3", "");
        tahan.countDown();
        // "d" is queued last, so the assertions below rely on "b" and "c" having finished once its
        // final state arrives.
        tunggu(() -> dapat("\"id\":\"d\",\"persen\":0,\"ukuran\":0,\"selesai\":true"));
        pendek.close();
        assertEquals(1, scripts.stream().filter(s -> s.contains("\"id\":\"b\",\"persen\":100,\"ukuran\":1000,\"selesai\":true")).count());
        assertTrue(dapat("{\"id\":\"c\",\"persen\":0,\"ukuran\":0,\"selesai\":true,\"galat\":\"HTTP 500\"}"));
        // A short body must end with an error, never with galat null.
        assertFalse(dapat("\"id\":\"d\",\"persen\":0,\"ukuran\":0,\"selesai\":true,\"galat\":null"));
        assertEquals("[{\"id\":\"b\",\"ukuran\":1000}]", bridge.daftarUnduhan());
        // Exactly one file is left: nothing is kept for the failed "c" or the cut-off "d".
        assertEquals(1, FileResolver.getDownloadDir(activity).list().length);
    }
}
