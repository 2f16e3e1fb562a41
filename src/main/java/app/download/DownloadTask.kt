/*
 * Downloads one URL into the download directory and reports progress to the listener, all within
 * run(). The URL is first passed through ServerManager.resolveAssetUrl, and WebView cookies for it
 * are attached. The body is streamed into a ".part" file, its length is checked, and then it is
 * renamed over any existing file. The caller must set FileResolver.activeIds[fileName] to true
 * before run(), because the loop stops as soon as that entry is not true, and finally always
 * removes it.
 */
package app.download

import android.content.Context
import android.webkit.CookieManager
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

// Unduh berkas ke direktori unduhan: ditulis dulu ke ".part", lalu diganti nama bila lengkap.
class DownloadTask(private val context: Context, private val fileName: String, extension: String,
                   private val url: String, private val listener: DownloadProgressListener) : Runnable {

    /**
     * An empty extension falls back to "mp3", so "song" with "" becomes "song.mp3".
     */
    private val extension = extension.ifEmpty { "mp3" }

    override fun run() {
        val target = File(FileResolver.getDownloadDir(context), "$fileName.$extension")
        val temp = File(FileResolver.getDownloadDir(context), "$fileName.part")
        var connection: HttpURLConnection? = null
        try {
            connection = URL(ServerManager.resolveAssetUrl(url)).openConnection() as HttpURLConnection
            connection.connectTimeout = 15_000
            connection.readTimeout = 30_000
            connection.setRequestProperty("User-Agent", "LayarRumahApp/22 (Android; unduh)")
            // sertakan cookie WebView untuk alamat yang sama
            val cookie = CookieManager.getInstance().getCookie(ServerManager.resolveAssetUrl(url))
            if (cookie != null) connection.setRequestProperty("Cookie", cookie)
            if (connection.responseCode !in 200..299) throw Exception("HTTP ${connection.responseCode}")
            val total = connection.contentLengthLong

            var terunduh = 0L
            var lastPct = -1
            var lastTime = 0L
            connection.inputStream.use { input ->
                FileOutputStream(temp).use { output ->
                    val buffer = ByteArray(65_536)
                    while (true) {
                        // This is checked before every 64 KiB read, so a cancel takes effect
                        // within one chunk; the thrown exception reaches catch, which deletes the
                        // partial file.
                        if (FileResolver.activeIds[fileName] != true) throw Exception("dibatalkan")
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        terunduh += read
                        // An unknown length (-1) keeps the percentage at 0; 5,000,000 of
                        // 20,000,000 bytes gives 25.
                        val pct = if (total > 0) (terunduh * 100 / total).toInt() else 0
                        val now = System.currentTimeMillis()
                        // A report is sent only when the percentage changed and more than 250 ms
                        // have passed since the last report.
                        if (pct != lastPct && now - lastTime > 250) {
                            listener.onProgress(pct, terunduh, false, null)
                            lastPct = pct; lastTime = now
                        }
                    }
                }
            }
            // This check applies only when the server declared a length, and it catches a stream
            // that ended early.
            if (total > 0 && terunduh != total)
                throw Exception("terputus di $terunduh dari $total byte")
            // berkas lama (bila ada) dihapus, lalu berkas .part diganti nama
            FileResolver.resolveFile(context, fileName)?.delete()
            if (!temp.renameTo(target)) throw Exception("gagal menyimpan berkas")
            listener.onProgress(100, terunduh, true, null)
        } catch (e: Exception) {
            temp.delete()
            // A failure is also reported as finished (true), with the message and zero progress.
            listener.onProgress(0, 0, true, e.message ?: e.javaClass.simpleName)
        } finally {
            connection?.disconnect()
            FileResolver.activeIds.remove(fileName)
        }
    }
}
