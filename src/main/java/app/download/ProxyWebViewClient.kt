/*
 * Intercepts WebView requests to the https asset host. Each route gets the first chance to serve
 * the path, and anything left is resolved by ServerManager and fetched over HttpURLConnection,
 * with cookies copied both ways between the WebView store and the connection. Problems before the
 * body is handed over become ServerManager error responses. Navigation off the asset host goes to
 * an external app.
 */
package app.download

import android.webkit.CookieManager
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import stream.layarrumah.app.MainActivity

/**
 * Melayani aset lokal lewat pemuat aset; request lain ke host aset diteruskan ke server aktif.
 */
class ProxyWebViewClient(
    routes: h0.d_2,
    private val activity: MainActivity
) : WebViewClient() {

    /**
     * Only the list in the argument's field a is kept; shouldInterceptRequest walks it in order,
     * so an earlier route wins.
     */
    private val routes = routes.a

    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
        val now = System.currentTimeMillis()
        // A second crash within 15 s closes the activity instead, so a renderer that keeps dying
        // cannot loop through recreate; lastLaunchTime is shared across instances.
        if (now - MainActivity.lastLaunchTime < 15000L) {
            activity.finish()
        } else {
            MainActivity.lastLaunchTime = now
            activity.recreate()
        }
        // Returning true tells WebView the loss was handled, so the app process is not killed.
        return true
    }

    /**
     * Kembalikan respons untuk ditangani sendiri, null biar default.
     * Request ke server diteruskan beserta cookie WebView.
     */
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        val uri = request.url
        if (uri.scheme == "https" && uri.host == "appassets.androidplatform.net") {
            for (route in routes) {
                // The scheme is already https here, so a route applies only when the authority
                // equals route.a and the path starts with route.b.
                val handler = if (
                    uri.scheme == "http" ||
                    uri.scheme != "http" && uri.scheme != "https" ||
                    uri.authority != route.a ||
                    !uri.path!!.startsWith(route.b)
                ) {
                    null
                } else {
                    route.c
                }
                if (handler == null) continue
                // The prefix is stripped first, e.g. /x/app.js with route.b /x gives /app.js; a
                // null answer falls through to the next route, then to the server.
                handler.a(
                    uri.path!!.replaceFirst(route.b.toRegex(), "")
                )?.let { return it }
            }

            val url = ServerManager.resolveAssetUrl(request.url.toString())
            // Still on the asset host after resolving means no server is set, so 503 is returned
            // without a network call.
            if (url.startsWith("https://appassets.androidplatform.net")) {
                return ServerManager.buildErrorResponse("Server belum dipilih", 503)
            }
            // WebResourceRequest exposes no request body, so only GET and HEAD can be forwarded.
            if (request.method !in setOf("GET", "HEAD")) {
                return ServerManager.buildErrorResponse("Kiriman harus langsung ke server", 405)
            }
            return try {
                val c = (URL(url).openConnection() as HttpURLConnection).apply {
                    requestMethod = request.method
                    connectTimeout = 4000
                    readTimeout = 30000
                    instanceFollowRedirects = true
                    // Headers in stripRequestHeaders are dropped by lower-case name; the WebView
                    // cookie then replaces any forwarded Cookie header.
                    request.requestHeaders.forEach { (k, v) ->
                        if (k.lowercase() !in ServerManager.stripRequestHeaders) {
                            setRequestProperty(k, v)
                        }
                    }
                    CookieManager.getInstance().getCookie(url)?.let {
                        setRequestProperty("Cookie", it)
                    }
                }
                val status = c.responseCode
                // Simpan set-cookie yang datang dari server
                c.headerFields.filterKeys { "Set-Cookie".equals(it, true) }.values.flatten().forEach {
                    CookieManager.getInstance().setCookie(url, it)
                }

                // text/html; charset=UTF-8 gives mime text/html and encoding UTF-8; without a
                // charset parameter, the encoding is null.
                val parts = (c.contentType ?: "application/octet-stream").split(";")
                val mime = parts[0].trim()
                val encoding = parts.drop(1)
                    .map { it.trim() }
                    .firstOrNull { it.startsWith("charset=", true) }
                    ?.substringAfter("=")

                val headers = mutableMapOf<String, String>()
                // The null key holds the status line and is skipped; repeated headers are joined
                // into one comma-separated value.
                c.headerFields.forEach { (k, v) ->
                    if (k != null && k.lowercase() !in ServerManager.stripResponseHeaders) {
                        headers[k] = v.joinToString()
                    }
                }
                // WebResourceResponse rejects 3xx codes, and a redirect still here was not
                // followed, hence the substitution.
                WebResourceResponse(
                    // Kode 3xx dilaporkan sebagai 502.
                    mime, encoding, if (status in 300..399) 502 else status,
                    c.responseMessage?.ifEmpty { "OK" } ?: "OK",
                    headers,
                    // Status error: pakai errorStream, atau isi kosong bila tak ada
                    if (status >= 400) c.errorStream ?: ByteArrayInputStream(ByteArray(0))
                    else c.inputStream
                )
            } catch (e: SocketTimeoutException) {
                // Only covers the time up to responseCode; WebView reads the body later, outside
                // this try.
                ServerManager.buildErrorResponse("Server tak menjawab", 504)
            } catch (e: Exception) {
                ServerManager.buildErrorResponse("Server tak terjangkau", 504)
            }
        }
        return null
    }

    /** Host lain dibuka lewat app sistem, jangan di dalam WebView. */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val uri = request.url
        // Returning false lets WebView load asset-host pages itself; other URLs go to ACTION_VIEW
        // and count as handled even when no app opens them.
        return if (uri.scheme == "https" && uri.host == "appassets.androidplatform.net") {
            false
        } else {
            try {
                activity.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, uri))
            } catch (e: Exception) {
                // tidak ada app yang bisa buka, biarkan diam
            }
            true
        }
    }

}
