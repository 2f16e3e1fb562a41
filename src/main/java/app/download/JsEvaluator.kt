package app.download

import org.json.JSONObject
import stream.layarrumah.app.MainActivity

/**
 * Kind 0 menjalankan skrip di WebView, kind 3 mulai memantau unduhan video [text],
 * dan bentuk (alamat, activity) memeriksa lalu menyimpan server pilihan halaman.
 */
class JsEvaluator(private val activity: MainActivity, private val text: String, private val kind: Int) : Runnable {

    constructor(address: String, activity: MainActivity) : this(activity, address, 1)

    override fun run() {
        when (kind) {
            0 -> activity.web.evaluateJavascript(text, null)
            3 -> WebCallbackTask(activity, JSONObject().put("id", text), 1).run()
            else -> {
                val alamat = ServerManager.normalizeServerUrl(text)
                val info = alamat?.let { ServerManager.fetchServerInfo(it) }
                if (alamat == null || info == null) {
                    val galat = if (alamat == null) "Alamat server tidak sah" else "Server tak terjangkau"
                    activity.dispatchNativeEvent("server", JSONObject().put("galat", galat))
                    return
                }
                ServerManager.saveServerAddress(alamat)
                ServerManager.saveServerId(info.optString("server"))
                activity.mainHandler.post { activity.web.loadUrl("https://appassets.androidplatform.net/index.html") }
            }
        }
    }
}
