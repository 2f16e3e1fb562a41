/*
 * Keeps each video download as a set of sibling files in one app directory and runs a resumable
 * HTTP fetch for it. enqueueDownload writes the request file, registers a task in activeDownloads
 * and starts UnduhService with the id. runDownload then reads that request, fills the .part file
 * with Range resumes and retries, and on success renames it to .mp4, writes the .ok marker and
 * fetches subtitles. getStatus builds a JSON status from those files and the live task, and
 * writeError drops the task and may record a failure message. The .sidik file holds the validator
 * and total size that decide whether a partial file may be continued.
 */
package app.download

import android.content.Context
import android.content.Intent
import android.os.Build
import android.webkit.CookieManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject
import stream.layarrumah.app.UnduhService

object DownloadCache {

    /**
     * Uses the external app files directory when there is one, else internal filesDir, and runs
     * mkdirs on every call so callers can write straight away.
     */
    @JvmStatic fun getVideoDir(ctx: Context): File {
        val dir = File(ctx.getExternalFilesDir(null) ?: ctx.filesDir, "video")
        dir.mkdirs()
        return dir
    }

    /**
     * The id goes into each name unchanged, so an id with path segments could point outside the
     * directory; enqueueDownload, writeError and downloadSubtitles check with staysIn before
     * writing.
     */
    fun getVideoFile(ctx: Context, id: String): File = File(getVideoDir(ctx), "$id.mp4")
    fun getOkFile(ctx: Context, id: String): File = File(getVideoDir(ctx), "$id.ok")
    fun getPartFile(ctx: Context, id: String): File = File(getVideoDir(ctx), "$id.part")
    fun getRequestFile(ctx: Context, id: String): File = File(getVideoDir(ctx), "$id.minta")
    fun getErrorFile(ctx: Context, id: String): File = File(getVideoDir(ctx), "$id.galat")
    fun getChecksumFile(ctx: Context, id: String): File = File(getVideoDir(ctx), "$id.sidik")

    /**
     * Counts as complete only when the .ok marker exists and the .mp4 is a regular file; an empty
     * id returns null without touching disk.
     */
    @JvmStatic fun getCompletedVideo(ctx: Context, id: String): File? {
        if (id.isEmpty()) return null
        val f = getVideoFile(ctx, id)
        return if (getOkFile(ctx, id).exists() && f.isFile) f else null
    }

    /**
     * An entry here is what getStatus reports as "jalan" and what enqueueDownload treats as
     * already queued; a concurrent map lets different threads add, read and remove entries without
     * extra locking.
     */
    @JvmField val activeDownloads = ConcurrentHashMap<String, VideoDownloadTask>()

    /**
     * A read or parse failure returns null, the same as a missing file, so callers treat corrupt
     * meta as no meta.
     */
    fun readMeta(ctx: Context, id: String): JSONObject? {
        return try {
            val f = getChecksumFile(ctx, id)
            if (f.exists()) JSONObject(f.readText()) else null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The checks run in a fixed order: the .ok marker first, then a live task, then a leftover
     * error or part file, else "tidak".
     */
    @JvmStatic fun getStatus(ctx: Context, id: String): JSONObject {
        val out = JSONObject().put("id", id)
        if (getOkFile(ctx, id).exists()) {
            return out.put("status", "selesai")
                .put("persen", 100)
                .put("ukuran", getVideoFile(ctx, id).length())
                .put("total", getVideoFile(ctx, id).length())
        }

        val meta = readMeta(ctx, id)
        val totalMeta = meta?.optLong("total") ?: 0L

        val a = activeDownloads[id]
        if (a != null) {
            // The task total stays 0 until the first response is parsed, so the stored total is
            // used meanwhile; e.g. 25_000_000 of 100_000_000 gives persen 25, with integer
            // division truncating.
            val tot = if (a.total > 0) a.total else totalMeta
            return out.put("status", "jalan")
                .put("persen", if (tot > 0) (a.downloaded * 100 / tot).toInt() else 0)
                .put("ukuran", a.downloaded)
                .put("total", tot)
                .put("menunggu", a.waiting)
        }

        val part = getPartFile(ctx, id)
        // A partial counts only if it is non-empty and a total is known, so a part file without
        // meta is not reported as "gagal".
        val sisa = part.isFile && part.length() > 0 && totalMeta > 0
        // Example: a 30_000_000-byte part with total 120_000_000 and no error file gives galat
        // "terputus" and persen 25.
        return if (getErrorFile(ctx, id).exists() || sisa) {
            out.put("status", "gagal")
                .put("galat", if (getErrorFile(ctx, id).exists()) getErrorFile(ctx, id).readText() else "terputus")
                .put("sisa", sisa)
                .put("persen", if (sisa) (part.length() * 100 / totalMeta).toInt() else 0)
                .put("ukuran", if (sisa) part.length() else 0L)
                .put("total", totalMeta)
        } else {
            out.put("status", "tidak")
        }
    }

    /**
     * Returns silently when the id would leave the video directory, is already complete, or is
     * already queued.
     */
    @JvmStatic fun enqueueDownload(ctx: Context, id: String, url: String, judul: String, subs: String?, infoJson: String?) {
        if (!staysIn(getVideoDir(ctx), getVideoFile(ctx, id))) return
        if (getOkFile(ctx, id).exists() || activeDownloads.containsKey(id)) return

        // Removes any earlier failure record so the new attempt is not shown as failed.
        getErrorFile(ctx, id).delete()

        if (infoJson != null) {
            val jf = File(getVideoDir(ctx), "$id.json")
            jf.writeText(infoJson)
        }

        val permintaan = getRequestFile(ctx, id)

        // A null or malformed subs string becomes an empty array, so the request is still written.
        var subJaan: JSONArray
        try {
            subJaan = JSONArray(subs ?: "[]")
        } catch (e: Exception) {
            subJaan = JSONArray()
        }

        // The request file is the hand-off to runDownload, which reads "url" and "sub" back from
        // it.
        val muatan = JSONObject().put("url", url).put("judul", judul).put("sub", subJaan).toString()
        permintaan.writeText(muatan)

        val baru = VideoDownloadTask()
        // Seeding with the existing part length (0 when there is none) makes status show earlier
        // progress before the service starts.
        baru.downloaded = getPartFile(ctx, id).length()
        activeDownloads[id] = baru

        val intent = Intent(ctx, stream.layarrumah.app.UnduhService::class.java).putExtra("id", id)
        // From API 26 a service started this way must be a foreground service.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            ctx.startForegroundService(intent)
        } else {
            ctx.startService(intent)
        }
    }

    /**
     * Always removes the task first, so status falls back to the files. A null message, or a
     * cancelled task with no part file, records nothing and leaves status "tidak".
     */
    fun writeError(ctx: Context, id: String, psn: String?) {
        val t = activeDownloads.remove(id)
        if (psn == null || (t != null && t.cancelled && !getPartFile(ctx, id).exists())) return
        if (!staysIn(getVideoDir(ctx), getErrorFile(ctx, id))) return
        getErrorFile(ctx, id).writeText(psn!!)
    }

    /**
     * Returns null on success, otherwise a message string; it needs enqueueDownload to have
     * written the request and registered the task.
     */
    fun runDownload(ctx: Context, id: String, notifier: NotificationTask): String? {
        val task = activeDownloads[id] ?: return "tidak dijadwalkan"

        var permintaan: JSONObject
        try {
            permintaan = JSONObject(getRequestFile(ctx, id).readText())
        } catch (e: Exception) {
            return "permintaan tak terbaca"
        }

        val rawUrl = permintaan.optString("url")

        val part = getPartFile(ctx, id)
        var mungkinUlang = 0
        var pesanGagal: String? = null

        // Each pass is one HTTP attempt. The 416 and mismatched-resume restarts also use up one of
        // the 12 attempts, with no wait.
        while (mungkinUlang < 12) {
            if (task.cancelled) return "dibatalkan"
            val percobaan = ++mungkinUlang
            try {
                var lanjut = part.length()
                val metaLama = readMeta(ctx, id)

                val resolvedUrl = ServerManager.resolveAssetUrl(rawUrl)
                val sambungan = URL(resolvedUrl).openConnection() as HttpURLConnection
                sambungan.connectTimeout = 20_000
                sambungan.readTimeout = 60_000
                sambungan.setRequestProperty("User-Agent", "LayarRumahApp/22 (Android; unduh)")
                
                val cookies = CookieManager.getInstance().getCookie(ServerManager.resolveAssetUrl(rawUrl))
                if (cookies != null) sambungan.setRequestProperty("Cookie", cookies)

                // Range is sent only when there is something to resume and stored meta to check
                // the resume against.
                if (lanjut > 0 && metaLama != null) sambungan.setRequestProperty("Range", "bytes=$lanjut-")

                val kode = sambungan.responseCode
                // 416 means the requested range is not satisfiable, so the part and meta are
                // discarded and the next pass starts from zero.
                if (kode == 416) {
                    sambungan.disconnect()
                    part.delete()
                    getChecksumFile(ctx, id).delete()
                    continue
                }
                // The "HTTP n" message maps to "server menolak" in errorText, which ends the loop
                // without retry.
                if (kode !in 200..299) {
                    sambungan.disconnect()
                    throw IOException("HTTP $kode")
                }

                // The validator is ETag, else Last-Modified, else empty.
                val eTag = sambungan.getHeaderField("ETag") ?: sambungan.getHeaderField("Last-Modified") ?: ""
                val totalBaru: Long
                if (kode == 206) {
                    val cr = sambungan.getHeaderField("Content-Range") ?: ""
                    // The total comes from the "/N" suffix of Content-Range, e.g. "bytes
                    // 1000-4999/5000" gives 5000; without digits there it falls back to offset
                    // plus content length.
                    totalBaru = Regex("/(\\d+)\\s*$").find(cr)?.groupValues?.get(1)?.toLongOrNull() ?: (lanjut + sambungan.contentLengthLong)
                } else {
                    // contentLengthLong is -1 when the length is unknown, which skips the
                    // completeness check further down.
                    totalBaru = sambungan.contentLengthLong
                }

                // A resume needs a 206 to a ranged request, matching validators (or either one
                // empty) and the same total. Example: meta sidik "abc" with total 5000, and a
                // response with ETag "abc" and "/5000", resumes; ETag "xyz" does not.
                val bolehLanjut = kode == 206 && lanjut > 0 && metaLama != null &&
                        (metaLama.optString("sidik").isEmpty() || eTag.isEmpty() || metaLama.optString("sidik") == eTag) &&
                        metaLama.optLong("total") == totalBaru

                if (!bolehLanjut) {
                    // A 206 that fails the check holds bytes from mid-file of other content, so
                    // the part is dropped and the next pass asks again without Range. A full
                    // response just restarts writing at 0.
                    if (kode == 206 && lanjut > 0) {
                        sambungan.disconnect()
                        part.delete()
                        getChecksumFile(ctx, id).delete()
                        continue
                    }
                    part.delete()
                    lanjut = 0
                }
                // Meta is written before any data, so an interrupted transfer can later be resumed
                // and reported.
                getChecksumFile(ctx, id).writeText(JSONObject().put("sidik", eTag).put("total", totalBaru).toString())

                task.total = totalBaru
                task.waiting = false
                task.downloaded = lanjut

                // "rw" does not truncate, so seeking to lanjut appends after the kept bytes.
                java.io.RandomAccessFile(part, "rw").use { keluaran ->
                    keluaran.seek(lanjut)
                    sambungan.inputStream.use { masuk ->
                        val buf = ByteArray(262144)
                        var lastPush = 0L
                        
                        while (true) {
                            // Cancellation is checked per chunk, and the part and meta stay on
                            // disk.
                            if (task.cancelled) {
                                sambungan.disconnect()
                                return "dibatalkan"
                            }
                            val baca = masuk.read(buf)
                            if (baca < 0) break
                            keluaran.write(buf, 0, baca)
                            lanjut += baca
                            task.downloaded = lanjut

                            val kini = System.currentTimeMillis()
                            // Limits progress notifications to at most one every 700 ms.
                            if (kini - lastPush > 700) {
                                lastPush = kini
                                notifier.invoke()
                            }
                        }
                    }
                }

                // An early end with a known total becomes "jaringan terputus", which retries and
                // resumes from the part length.
                if (totalBaru > 0 && lanjut < totalBaru) {
                    throw IOException("terputus di $lanjut dari $totalBaru byte")
                }

                val selesaiFile = getVideoFile(ctx, id)
                // Clears any old video and marker first, so the rename target is free and no stale
                // marker stands while the file is replaced.
                getCompletedVideo(ctx, id)?.delete()
                getOkFile(ctx, id).delete()
                if (!part.renameTo(selesaiFile)) return "gagal menyimpan berkas"
                // The marker is written only after the rename succeeds, so getCompletedVideo never
                // sees it next to a partial file.
                getOkFile(ctx, id).writeText("1")
                getChecksumFile(ctx, id).delete()
                getErrorFile(ctx, id).delete()
                getRequestFile(ctx, id).delete()

                // Subtitle failures do not change the result.
                val datSub = permintaan.optJSONArray("sub") ?: JSONArray()
                downloadSubtitles(ctx, id, datSub)
                
                return null
            } catch (e: Exception) {
                pesanGagal = errorText(e)
                // Refusals and full storage would fail the same way again, so they return at once;
                // everything else retries.
                if (pesanGagal.startsWith("server menolak") || pesanGagal.startsWith("penyimpanan")) return pesanGagal
                
                task.waiting = true
                notifier.invoke()
                // The wait grows 3 s, 6 s, 9 s and so on, and is capped at 30 s from attempt 10.
                val jeda = minOf(30_000L, 3000L * percobaan)
                val sampai = System.currentTimeMillis() + jeda
                // Sleeps in 250 ms slices so a cancel is noticed quickly during the wait.
                while (System.currentTimeMillis() < sampai) {
                    if (task.cancelled) return "dibatalkan"
                    Thread.sleep(250)
                }
            }
        }
        // "gagal" is returned only if no pass ever threw.
        return pesanGagal ?: "gagal"
    }

    /**
     * Accepts only a file whose canonical parent is exactly dir, so subdirectories and ".."
     * segments fail; a canonicalization error also counts as outside.
     */
    private fun staysIn(dir: File, f: File): Boolean = try {
        f.canonicalFile.parentFile == dir.canonicalFile
    } catch (e: IOException) {
        false
    }

    /**
     * Network exceptions are checked first, then "HTTP" messages, then disk-full texts. Any other
     * IOException counts as network loss, and other exceptions give their message or class name.
     */
    private fun errorText(err: Exception): String {
        if (err is UnknownHostException || err is java.net.SocketTimeoutException || err is java.net.ConnectException) return "jaringan terputus"
        if (err is IOException) {
            if (err.message?.startsWith("HTTP") == true) return "server menolak (${err.message})"
            if (err.message?.contains("ENOSPC") == true || err.message?.contains("No space") == true) return "penyimpanan perangkat penuh"
            return "jaringan terputus"
        }
        return err.message ?: err.javaClass.simpleName
    }

    /**
     * Each entry needs non-empty "n" and "url" and is saved as id.n.vtt. A failing entry is
     * skipped and the loop moves on to the next one.
     */
    fun downloadSubtitles(ctx: Context, id: String, subJaan: JSONArray) {
        for (i in 0 until subJaan.length()) {
            val s = subJaan.optJSONObject(i) ?: continue
            val bahasa = s.optString("n")
            val rawUrl = s.optString("url")
            
            if (bahasa.isEmpty() || rawUrl.isEmpty()) continue
            
            val dir = getVideoDir(ctx)
            val berkas = File(dir, "$id.$bahasa.vtt")
            if (!staysIn(dir, berkas)) continue
            try {
                val resolvedUrl = ServerManager.resolveAssetUrl(rawUrl)
                val sambungan = URL(resolvedUrl).openConnection() as HttpURLConnection
                sambungan.connectTimeout = 15_000
                sambungan.readTimeout = 30_000
                sambungan.setRequestProperty("User-Agent", "LayarRumahApp/22 (Android; unduh)")
                
                val cookies = CookieManager.getInstance().getCookie(ServerManager.resolveAssetUrl(rawUrl))
                if (cookies != null) sambungan.setRequestProperty("Cookie", cookies)
                
                if (sambungan.responseCode !in 200..299) {
                    sambungan.disconnect()
                    continue
                }
                
                // Writes to a .tmp file and renames it, so a partly fetched subtitle never sits
                // under the final name.
                val sementara = File(berkas.path + ".tmp")
                sambungan.inputStream.use { masuk ->
                    FileOutputStream(sementara).use { keluar ->
                        val buf = ByteArray(8192)
                        var n = masuk.read(buf)
                        while (n >= 0) {
                            keluar.write(buf, 0, n)
                            n = masuk.read(buf)
                        }
                    }
                }
                sementara.renameTo(berkas)
            } catch (e: Exception) {
                // abaikan
            }
        }
    }
}
