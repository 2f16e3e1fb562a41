/*
 * Runs one of several tasks chosen by spawnInt, casting target, arg1 and arg2 to whatever that
 * task expects, so a mismatched combination throws ClassCastException inside run. Task 0 downloads
 * an APK to a .part file and reports progress and errors through dispatchNativeEvent. It then
 * checks the archive and version code, renames the file and posts an install prompt to the main
 * handler. The other tasks pass the arguments on to objects held by target, and any spawnInt
 * outside 0 to 6 reports a cancelled result carrying arg2 as the exception.
 */
package app.download

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.os.RemoteException
import android.util.Pair
import android.webkit.CookieManager
import androidx.core.content.FileProvider
import java.io.File
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import org.json.JSONObject
import androidx.media3.common.util.Log
import R.m_2
import R.o_2
import V.c0_2
import androidx.media3.session.SessionResult
import X0.Z_2
import Z0.f_2
import androidx.activity.j_2
import d.d_2
import f0.C_2
import stream.layarrumah.app.MainActivity

import androidx.media3.common.util.Assertions

/** Runnable dengan beberapa tugas; [spawnInt] memilih tugas yang dijalankan. */
@Suppress("UNCHECKED_CAST")
class TaskRunnable(
    private val target: Any,
    private val arg1: Int,
    private val arg2: Any?,
    private val spawnInt: Int
) : Runnable {

    /**
     * Same fields, with arg1 and arg2 swapped in the parameter list; the position of the Int tells
     * the two constructors apart.
     */
    constructor(target: Any, arg2: Any?, arg1: Int, spawnInt: Int) : this(target, arg1, arg2, spawnInt)

    override fun run() {
        @Suppress("SpellCheckingInspection")
        when (spawnInt) {
            0 -> downloadApk((target as MainActivity), (arg2 as String), arg1)
            1 -> (target as CopyOnWriteArraySet<o_2>).forEach {
                if (!it.d) {
                    // Elements flagged d are skipped; an arg1 of -1 means it.b.a is not called.
                    if (arg1 != -1) {
                        it.b.a(arg1)
                    }
                    it.c = true
                    (arg2 as m_2).a(it.a)
                }
            }
            2 -> {
                (target as c0_2).h.h.a(
                    (arg2 as Pair<Int, C_2>).first,
                    arg2.second,
                    arg1
                )
            }
            3 -> {
                var t: SessionResult
                val future = arg2 as Future<SessionResult>
                val session = target as Z_2
                // Cancellation becomes SessionResult(1), and failure or interruption becomes
                // SessionResult(-1), so a result is always available to send.
                try {
                    t = future.get()
                    Assertions.checkNotNull(t, "SessionResult must not be null")
                } catch (e1: CancellationException) {
                    Log.w("MCImplBase", "Session operation cancelled", e1)
                    t = SessionResult(1)
                } catch (e: ExecutionException) {
                    Log.w("MCImplBase", "Session operation failed", e)
                    t = SessionResult(-1)
                } catch (e: InterruptedException) {
                    Log.w("MCImplBase", "Session operation failed", e)
                    t = SessionResult(-1)
                }
                val sessionBinder = session.D
                // Nothing is sent when session.D is null; a RemoteException is only logged.
                if (sessionBinder != null) {
                    try {
                        sessionBinder.s0(session.c, arg1, t.b())
                    } catch (e: RemoteException) {
                        Log.w("MCImplBase", "Error in sending")
                    }
                }
            }
            4 -> {
                val entry = target as Y.m_2
                (arg2 as Y.n_2).a(entry.a, entry.b, arg1)
            }
            5 -> (target as a1.a_2).b.g(arg1, arg2 as Serializable)
            6 -> {
                val obj = (arg2 as f_2).g as Serializable
                target as j_2
                val str = target.a[arg1] as String?
                if (str != null) {
                    val callbackHolder = target.e[str] as d_2?
                    val activityResultCallback = callbackHolder?.a
                    // Without a callback the value is parked in target.f; with one, it is
                    // delivered only if removing the key from target.d succeeds.
                    if (activityResultCallback == null) {
                        target.g.remove(str)
                        target.f[str] = obj
                    } else {
                        if (target.d.remove(str)) {
                            activityResultCallback.b(obj)
                        }
                    }
                }
            }
            else -> {
                (target as j_2).a(
                    arg1,
                    Activity.RESULT_CANCELED,
                    Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                        .putExtra(
                            "androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION",
                            arg2 as IntentSender.SendIntentException
                        )
                )
            }
        }
    }

    /**
     * Blocks until the download ends; work that must happen on the UI thread, like the install
     * prompt, is posted to act.mainHandler.
     */
    private fun downloadApk(act: MainActivity, url: String, expectedCode: Int) {
        // getExternalFilesDir returns null when external storage is unavailable, so
        // filesDir/Download is used instead.
        val dir = act.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS)
            ?: File(act.filesDir, "Download").apply { mkdirs() }
        val final = File(dir, "layar-kapal.apk")
        val partial = File(dir, "${final.name}.part")
        var c: HttpURLConnection? = null
        try {
            // Old copies are removed first so a failed run cannot leave an earlier APK behind.
            final.delete()
            partial.delete()
            c = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 20000
                readTimeout = 60000
                instanceFollowRedirects = true
                setRequestProperty("User-Agent", "LayarKapalApp/22 (Android; apk)")
                setRequestProperty("Accept", "application/vnd.android.package-archive, */*")
                // Sertakan cookie WebView untuk URL ini.
                CookieManager.getInstance().getCookie(url)?.let { setRequestProperty("Cookie", it) }
            }
            val status = c.responseCode
            val ctype = (c.contentType ?: "").lowercase()
            if (status !in 200..299)
                throw Exception("server menjawab HTTP $status")
            if (ctype.contains("text/html"))
                throw Exception("yang diterima halaman web, bukan APK")
            // This is -1 when the server sends no length, which disables both the percent and the
            // length check below.
            val total = c.contentLengthLong
            var done = 0L
            c.inputStream.use { input ->
                partial.outputStream().use { out ->
                    val buf = ByteArray(128 * 1024)
                    var last = 0L
                    while (true) {
                        val n = input.read(buf)
                        if (n < 0) break
                        out.write(buf, 0, n)
                        done += n
                        val now = System.currentTimeMillis()
                        // Since last starts at 0, the first chunk always reports; after that,
                        // reports come at most every 300 ms. For example, 5 MB of 20 MB gives
                        // persen 25, and an unknown total always gives 0.
                        if (now - last > 300) {
                            last = now
                            act.dispatchNativeEvent(
                                "apk",
                                JSONObject().put("persen", if (total > 0) (done * 100 / total).toInt() else 0)
                            )
                        }
                    }
                }
            }
            // With a known length, a shorter body means the connection dropped early.
            if (total > 0 && done != total)
                throw Exception("terputus di ${done / 1024} KB dari ${total / 1024} KB")
            // Pastikan berkas yang diterima memang APK yang sah.
            val info = act.packageManager.getPackageArchiveInfo(partial.path, 0)
                ?: throw Exception("berkas ${done / 1024} KB bukan APK yang sah (jenis: ${ctype.ifEmpty { "?" }})")
            // On API 28 and later, longVersionCode is narrowed to Int.
            val code =
                if (android.os.Build.VERSION.SDK_INT >= 28) info.longVersionCode.toInt()
                else @Suppress("DEPRECATION") info.versionCode
            // An expectedCode of 0 or less skips the version check.
            if (expectedCode > 0 && code != expectedCode)
                throw Exception("berkas yang diterima versi $code, seharusnya $expectedCode — coba lagi sebentar lagi")
            // The file keeps its .part name until every check passes, so the final name only ever
            // holds a verified APK.
            if (!partial.renameTo(final))
                throw Exception("gagal menyimpan berkas")
            act.dispatchNativeEvent("apk", JSONObject().put("selesai", true))
            val uri = FileProvider.d(act, final)
            act.mainHandler.post(InstallPrompt(act, uri, 1))
        } catch (e: Exception) {
            // Any failure removes the partial file and reports the message under galat.
            partial.delete()
            act.dispatchNativeEvent("apk", JSONObject().put("galat", e.message ?: e.javaClass.simpleName))
        } finally {
            c?.disconnect()
            // Runs on success and on failure alike, so the connection is closed and isPaused is
            // reset either way.
            act.isPaused = false
        }
    }

}
