/*
 * Tests uploading a folder picked on the phone to the server through UnggahService. Dokumen is a
 * fake documents provider that serves a temporary folder as a document tree. pilih drives the
 * bridge's folder picker and answers it with that tree, so the page gets a "dipilih" event that
 * lists the files, or a "kosong" event. unggah then starts the service with one query string per
 * file and waits for it to stop. The server, bridge, collected scripts and helpers such as tunggu,
 * dapat, acak, baca, tulis and layanan come from TransferTestBase. Phone-side files live under
 * tmp/hp, and uploaded files are read back from tmp/server.
 */
package stream.layarrumah.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FolderUploadTest extends TransferTestBase {

    /** Plays the documents app behind the folder picker: document ids are paths under {@link #dasar}. */
    public static class Dokumen extends ContentProvider {
        /**
         * The parent of the picked folder, so every document id starts with the folder's own name,
         * for example "lagu/Album/lagu2.flac". It is static because Robolectric creates the
         * provider instance.
         */
        static File dasar;

        @Override
        public Cursor query(Uri uri, String[] kolom, String s, String[] a, String urut) {
            String id = DocumentsContract.getDocumentId(uri);
            File f = new File(dasar, id);
            boolean anak = uri.getPath().endsWith("/children");
            MatrixCursor c = new MatrixCursor(kolom);
            for (File x : anak ? f.listFiles() : new File[] {f}) {
                c.newRow().add(Document.COLUMN_DOCUMENT_ID, anak ? id + "/" + x.getName() : id)
                        .add(Document.COLUMN_DISPLAY_NAME, x.getName())
                        .add(Document.COLUMN_MIME_TYPE, x.isDirectory() ? Document.MIME_TYPE_DIR : "audio/mpeg")
                        .add(Document.COLUMN_SIZE, x.length());
            }
            return c;
        }

        /**
         * The remaining methods return null or 0. The tests use only query and the input streams
         * registered in pilih.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The last upload event of that kind the page got. */
    JSONObject kabar(String jenis) throws Exception {
        // Keeps the last script whose JSON has the matching "jenis" and parses from its first '{'
        // to the character before the last, which drops the closing parenthesis of the event call.
        // get throws if no such script was seen.
        String s = scripts.stream().filter(x -> x.contains("\"jenis\":\"" + jenis + "\"")).reduce((x, y) -> y).get();
        return new JSONObject(s.substring(s.indexOf('{'), s.length() - 1));
    }

    /** The page asks for a folder; the picker answers with the tree of that folder. */
    void pilih(File folder) throws Exception {
        // The provider is registered again on each call, because a test may pick several folders.
        Robolectric.setupContentProvider(Dokumen.class, "uji.dokumen");
        // With dasar as the parent, the tree's root id is just the folder name, for example
        // "lagu".
        Dokumen.dasar = folder.getParentFile();
        // Clearing the scripts lets kabar and dapat see only this pick's events.
        scripts.clear();
        bridge.unggahFolderPilih();
        // Running the main looper lets the bridge call start the picker activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent minta = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, minta.getAction());
        Uri pohon = DocumentsContract.buildTreeDocumentUri("uji.dokumen", folder.getName());
        // The provider's file reading (Robolectric's ParcelFileDescriptor would need JDK internals opened).
        try (Stream<Path> semua = Files.walk(folder.toPath())) {
            // Each file and directory under the folder gets a stream supplier keyed by its
            // document URI inside the tree, using its path relative to dasar, such as
            // "lagu/lagu1.mp3".
            semua.forEach(x -> shadowOf(activity.getContentResolver()).registerInputStreamSupplier(
                    DocumentsContract.buildDocumentUriUsingTree(pohon, Dokumen.dasar.toPath().relativize(x).toString()), () -> {
                        try {
                            return new FileInputStream(x.toFile());
                        } catch (IOException e) {
                            throw new UncheckedIOException(e);
                        }
                    }));
        }
        // The picker answers RESULT_OK with the tree URI, and pilih returns once an event
        // containing "unggah" has arrived.
        shadowOf(activity).receiveResult(minta, Activity.RESULT_OK, new Intent().setData(pohon));
        tunggu(() -> dapat("\"unggah\""));
    }

    /**
     * Starts the upload for a picked id with a JSON list that pairs each file index i with a query
     * string. An empty return means the bridge accepted it. Once the service stops itself, this
     * returns the "selesai" event, or the "dibatalkan" one if there is no selesai.
     */
    JSONObject unggah(String id, String token, String qs) throws Exception {
        scripts.clear();
        assertEquals("", bridge.unggahFolderMulai(id, server.alamat(), token, qs));
        UnggahService layanan = layanan(UnggahService.class);
        tunggu(() -> shadowOf(layanan).isStoppedBySelf());
        return kabar(dapat("\"jenis\":\"selesai\"") ? "selesai" : "dibatalkan");
    }

    /**
     * Writes n random bytes at hp/path under the temporary root and creates any missing parent
     * folders.
     */
    File hp(String path, int n) throws Exception {
        File f = new File(tmp.getRoot(), "hp/" + path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), acak(n));
        return f;
    }

    File diServer(String path) {
        return new File(tmp.getRoot(), "server/" + path);
    }

    @Test
    public void pilihFolderLaluUnggah() throws Exception {
        // The 5,000,000-byte song is large enough for the page to get in-between progress percents
        // such as 83.
        File lagu1 = hp("lagu/lagu1.mp3", 5_000_000);
        File lagu2 = hp("lagu/Album/lagu2.flac", 1000);
        // The pdf and the dot-file are in the folder but must not appear in the list of two files.
        hp("lagu/catatan.pdf", 10);
        hp("lagu/.tersembunyi.mp3", 10);
        pilih(lagu1.getParentFile());
        JSONObject dipilih = kabar("dipilih");
        assertEquals("lagu", dipilih.getString("nama"));
        JSONArray berkas = dipilih.getJSONArray("berkas");
        assertEquals(2, berkas.length());
        assertEquals("lagu/lagu1.mp3", berkas.getJSONObject(0).getString("jalur"));
        assertEquals("lagu/Album/lagu2.flac", berkas.getJSONObject(1).getString("jalur"));
        String id = dipilih.getString("id");
        // Index 0 and 1 refer to the dipilih list above, and each query string gives the server
        // path and size.
        JSONObject akhir = unggah(id, server.token, "[{\"i\":0,\"qs\":\"jalur=up/lagu1.mp3&ukuran=5000000\"},"
                + "{\"i\":1,\"qs\":\"jalur=up/Album/lagu2.flac&ukuran=1000\"}]");
        assertEquals(2, akhir.getInt("ok"));
        assertTrue(dapat("\"jenis\":\"progres\",\"id\":\"" + id + "\",\"i\":0,\"status\":\"jalan\",\"persen\":83"));
        assertArrayEquals(baca(lagu1), baca(diServer("up/lagu1.mp3")));
        assertArrayEquals(baca(lagu2), baca(diServer("up/Album/lagu2.flac")));
        assertEquals("selesai", new JSONArray(bridge.unggahFolderKeadaan()).getJSONObject(0).getString("status"));
        // Discarding the entry empties the state list and also gives up the tree's persisted URI
        // permission.
        bridge.unggahFolderBuang(id);
        assertEquals("[]", bridge.unggahFolderKeadaan());
        assertTrue(activity.getContentResolver().getPersistedUriPermissions().isEmpty());
    }

    @Test
    public void tanpaTujuanBatal401LanjutDan409() throws Exception {
        // A folder holding only a hidden file gives a "kosong" event instead of "dipilih".
        hp("kosong/.x", 1);
        pilih(new File(tmp.getRoot(), "hp/kosong"));
        assertEquals("kosong", kabar("kosong").getString("nama"));

        File a = hp("x/a.mp3", 3000);
        File b = hp("x/b.mp3", 3000);
        pilih(a.getParentFile());
        String id = kabar("dipilih").getString("id");
        String qs = "[{\"i\":0,\"qs\":\"jalur=up/a.mp3&ukuran=3000\"},{\"i\":1,\"qs\":\"jalur=up/b.mp3&ukuran=3000\"}]";
        // When only one of the two files has a destination, the bridge refuses with a message and
        // no service is started.
        assertEquals("ada berkas tanpa tujuan", bridge.unggahFolderMulai(id, server.alamat(), server.token,
                "[{\"i\":0,\"qs\":\"jalur=up/a.mp3&ukuran=3000\"}]"));
        assertNull(dimulai(UnggahService.class));

        scripts.clear();
        assertEquals("", bridge.unggahFolderMulai(id, server.alamat(), server.token, qs));
        // Cancelling right after the start ends with zero files done and nothing written under up
        // on the server.
        bridge.unggahFolderBatal(id);
        UnggahService layanan = layanan(UnggahService.class);
        tunggu(() -> shadowOf(layanan).isStoppedBySelf());
        assertEquals(0, kabar("dibatalkan").getInt("ok"));
        assertTrue(!diServer("up").exists());

        // A rejected token fails each file at once, without retries.
        JSONObject ditolak = unggah(id, "salah", qs);
        // Both files count as failed, and the progress event shows 0 percent with the token
        // message.
        assertEquals(2, ditolak.getInt("gagal"));
        assertTrue(dapat("\"status\":\"gagal\",\"persen\":0,\"ket\":\"Gagal: token tidak sah\""));

        // The server already holds 1000 bytes of a.mp3 (zeros, unlike the phone's): the upload goes on from there.
        byte[] nol = new byte[1000];
        tulis("up/a.mp3.part", nol);
        assertEquals(2, unggah(id, server.token, qs).getInt("ok"));
        byte[] harap = baca(a);
        // The expected bytes are the server's 1000 zeros followed by the phone's bytes from offset
        // 1000 on, which proves the upload resumed instead of rewriting from the start.
        Arrays.fill(harap, 0, 1000, (byte) 0);
        assertArrayEquals(harap, baca(diServer("up/a.mp3")));
        assertArrayEquals(baca(b), baca(diServer("up/b.mp3")));

        // Without the status answer the upload starts at 0, and the 409 moves it to the server's offset.
        File c = hp("y/c.mp3", 3000);
        tulis("up/c.mp3.part", nol);
        // The status endpoint is made to answer 500, so the client cannot learn the offset before
        // it uploads.
        server.galat.put("/api/unggah/status", 500);
        pilih(c.getParentFile());
        assertEquals(1, unggah(kabar("dipilih").getString("id"), server.token,
                "[{\"i\":0,\"qs\":\"jalur=up/c.mp3&ukuran=3000\"}]").getInt("ok"));
        harap = baca(c);
        Arrays.fill(harap, 0, 1000, (byte) 0);
        // The result matches a.mp3: the zeros survive, so after the 409 the upload went on from
        // offset 1000.
        assertArrayEquals(harap, baca(diServer("up/c.mp3")));
    }
}
