/*
 * Hands a WebView download to the system DownloadManager. The URL is first resolved through
 * ServerManager, and the file name is guessed from the URL, Content-Disposition and MIME type. The
 * request carries the page's User-Agent and WebView cookies, so the download is made with the same
 * session. Any failure while building or enqueuing is shown as a long toast instead of
 * propagating.
 */
package app.download

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.URLUtil
import android.widget.Toast
import stream.layarrumah.app.MainActivity

/**
 * Unduhan dari WebView diserahkan ke DownloadManager sistem, lalu muncul di notifikasi.
 */
class DownloadManagerListener(private val activity: MainActivity) : DownloadListener {

    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
        try {
            // A null url makes the !! throw, and the catch below turns that into a toast.
            val target = ServerManager.resolveAssetUrl(url!!)
            val filename = URLUtil.guessFileName(target, contentDisposition, mimetype)
            val reqBuilder = DownloadManager.Request(Uri.parse(target))
                .setTitle(filename)
                .setMimeType(mimetype)
                .addRequestHeader("User-Agent", userAgent)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS, filename
                )
            // DownloadManager does not read the WebView cookie store, so cookies are copied in by
            // hand; null means none are stored, and no header is sent.
            CookieManager.getInstance().getCookie(target)?.let {
                reqBuilder.addRequestHeader("Cookie", it)
            }
            (activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(reqBuilder)
        } catch (e: Exception) {
            // Galat ditampilkan kepada pengguna.
            Toast.makeText(activity, e.message ?: e.javaClass.simpleName, Toast.LENGTH_LONG).show()
        }
    }

}
