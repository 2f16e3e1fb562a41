package app.download

import org.json.JSONArray
import org.json.JSONObject
import stream.layarrumah.app.MainActivity

/** Tugas MainActivity seputar server dan pemilih; [kind] memilih tugasnya. */
class ServerPoller(private val activity: MainActivity, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            // cariServer: daftar server yang menjawab dikirim ke halaman.
            0 -> activity.dispatchNativeEvent("server",
                JSONObject().put("daftar", JSONArray(ServerManager.discoverServers(ServerManager))))
            // onResume: bila server pindah alamat, muat ulang beranda dari alamat baru.
            1 -> if (ServerManager.autoConnect() != null) {
                activity.mainHandler.post { activity.web.loadUrl("https://appassets.androidplatform.net/index.html") }
            }
            // gantiServer: buka pemilih server tanpa menghapus alamat tersimpan.
            2 -> activity.web.loadUrl("https://appassets.androidplatform.net/pilih-server.html")
            3 -> MainActivity.requestNotificationPermission(activity)
            4 -> activity.mediaPickerLauncher.R(null)
        }
    }
}
