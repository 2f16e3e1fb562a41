package app.download

import android.content.Context
import android.net.Uri
import android.webkit.WebResourceResponse
import java.io.ByteArrayInputStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketTimeoutException
import java.util.Collections
import java.util.LinkedHashMap
import org.json.JSONObject

object ServerManager {

    // Cache alamat server tersimpan.
    @Volatile var cachedAddress: String? = null

    /**
     * This must be assigned before any member that reads preferences, or lateinit throws.
     */
    lateinit var app: Context

    // Bila diisi (mis. "127.0.0.1", lewat properti sistem layar.discoveryHost), pencarian server hanya
    // dikirim ke host ini, bukan ke alamat broadcast.
    @Volatile var discoveryHost: String? = System.getProperty("layar.discoveryHost")

    // Header permintaan yang tidak diteruskan ke server.
    val stripRequestHeaders = setOf("host", "cookie", "accept-encoding", "origin", "referer", "connection")

    // Header respons server yang tidak diteruskan ke WebView.
    val stripResponseHeaders = setOf("content-encoding", "content-length", "transfer-encoding",
        "connection", "set-cookie", "keep-alive")

    // Alamat server tersimpan (mis. "http://192.168.1.4:8430"); kosong bila belum ditemukan.
    // Dibaca dari SharedPreferences sekali, lalu di-cache.
    @JvmStatic val serverAddress: String get() {
        // An empty result is cached too, so a missing preference is read only once until
        // saveServerAddress sets the cache.
        cachedAddress?.let { return it }
        val v = app.getSharedPreferences("server", Context.MODE_PRIVATE).getString("alamat", "") ?: ""
        cachedAddress = v
        return v
    }

    // UDP broadcast ke server (pesan "LAYAR-CARI 1" di port 8431); kembalikan server yang membalas.
    fun discoverServers(mgr: ServerManager): List<JSONObject> {
        // Replies are keyed by address, so repeated answers from one server across rounds and
        // broadcast targets collapse into one entry. First-seen order is kept.
        val hasil = LinkedHashMap<String, JSONObject>()
        val soket = DatagramSocket()
        try {
            soket.broadcast = true
            // The 300 ms receive timeout wakes the loop often enough to resend on schedule. Over
            // the 2500 ms window, broadcasts go out at about 0, 800, 1600 and 2400 ms.
            soket.soTimeout = 300
            val pesan = "LAYAR-CARI 1".toByteArray()
            // The set keeps each target once when an interface broadcast equals the global one.
            val tujuan = mutableSetOf<InetAddress>(InetAddress.getByName("255.255.255.255"))
            try {
                val antarmuka = java.net.NetworkInterface.getNetworkInterfaces()
                while (antarmuka.hasMoreElements()) {
                    val ni = antarmuka.nextElement()
                    if (!ni.isUp || ni.isLoopback) continue
                    for (ia in ni.interfaceAddresses) ia.broadcast?.let { tujuan.add(it) }
                }
            } catch (e: Exception) {}
            discoveryHost?.let { tujuan.clear(); tujuan.add(InetAddress.getByName(it)) }
            val sampai = System.currentTimeMillis() + 2500
            var lagiKirim = 0L
            val data = ByteArray(2048)
            while (System.currentTimeMillis() < sampai) {
                if (System.currentTimeMillis() >= lagiKirim) {
                    for (t in tujuan) {
                        try { soket.send(DatagramPacket(pesan, pesan.size, t, 8431)) } catch (e: Exception) {}
                    }
                    lagiKirim = System.currentTimeMillis() + 800
                }
                val paket = DatagramPacket(data, data.size)
                try {
                    soket.receive(paket)
                    // Only paket.length bytes are decoded because the buffer is reused. A reply
                    // longer than 2048 bytes is cut off, fails to parse and is dropped.
                    val o = JSONObject(String(paket.data, 0, paket.length))
                    if (o.optInt("layar") == 1) {
                        // The host comes from the packet sender and the port from the reply,
                        // defaulting to 8430.
                        val alamat = "http://" + paket.address.hostAddress + ":" + o.optInt("port", 8430)
                        hasil[alamat] = JSONObject()
                            .put("nama", o.optString("nama"))
                            .put("alamat", alamat)
                            .put("versi", o.optString("versi"))
                            .put("id", o.optString("id"))
                    }
                } catch (e: SocketTimeoutException) {} catch (e: Exception) {}
            }
        } finally { soket.close() }
        return hasil.values.toList()
    }

    // URL aset lokal "https://appassets.androidplatform.net" diarahkan ke alamat server bila sudah diatur.
    @JvmStatic fun resolveAssetUrl(url: String): String {
        if (url.startsWith("https://appassets.androidplatform.net") && serverAddress.isNotEmpty()) {
            return serverAddress + url.removePrefix("https://appassets.androidplatform.net")
        }
        return url
    }

    // Normalisasi alamat: wajib http(s), host wajib, port default 8430. Null bila tidak sah.
    fun normalizeServerUrl(raw: String): String? {
        val s = raw.trim().trimEnd('/')
        if (s.isEmpty()) return null
        val lengkap = if (s.startsWith("http://") || s.startsWith("https://")) s else "http://$s"
        return try {
            val u = Uri.parse(lengkap)
            val host = u.host ?: return null
            if (host.isEmpty()) return null
            val port = if (u.port > 0) u.port else 8430
            "${u.scheme}://$host:$port"
        } catch (e: Exception) { null }
    }

    // Simpan alamat server (sudah dinormalisasi) ke konfigurasi persisten + cache.
    fun saveServerAddress(address: String) {
        // Invalid input throws before anything is written.
        val hasil = normalizeServerUrl(address) ?: throw IllegalArgumentException("Alamat server tidak sah")
        app.getSharedPreferences("server", Context.MODE_PRIVATE)
            .edit().putString("alamat", hasil).apply()
        cachedAddress = hasil
    }

    fun saveServerId(id: String) {
        // An empty id is skipped so it never erases a stored one.
        if (id.isNotEmpty()) {
            app.getSharedPreferences("server", Context.MODE_PRIVATE)
                .edit().putString("id", id).apply()
        }
    }

    // Hubungkan otomatis ke server yang sudah pernah dipakai:
    //  (1) coba alamat tersimpan; (2) kalau gagal, cari via broadcast — prioritas pada server ber-ID
    //  yang tersimpan, atau satu-satunya server yang ditemukan.
    // Menyimpan alamat baru bila ketemu. Mengembalikan alamat baru, atau null bila tidak ada yang berubah.
    fun autoConnect(): String? {
        val simpan = serverAddress
        if (simpan.isEmpty()) return null
        // The saved address still answers, so only its id is refreshed and null means nothing
        // changed.
        fetchServerInfo(simpan)?.let { saveServerId(it.optString("server")); return null }
        val merek = try { discoverServers(this) } catch (e: Exception) { emptyList<JSONObject>() }
        val simpanId = app.getSharedPreferences("server", Context.MODE_PRIVATE).getString("id", "") ?: ""
        // With a saved id, only a server with that id is chosen. A lone server is adopted only
        // when no id was ever saved.
        val urut = if (simpanId.isNotEmpty()) merek.find { it.optString("id") == simpanId }
                   else if (merek.size == 1) merek[0] else null
        val baru = urut?.optString("alamat") ?: return null
        if (baru.isEmpty() || baru == simpan) return null
        val info = fetchServerInfo(baru) ?: return null
        // id server baru harus sama dengan id yang tersimpan; bila beda, jangan simpan.
        val idBaru = info.optString("server")
        // The chosen server's own answer is checked against the saved id before anything is
        // overwritten.
        if (simpanId.isNotEmpty() && idBaru.isNotEmpty() && idBaru != simpanId) return null
        // Identitas cocok: simpan alamat dan id baru.
        saveServerAddress(baru)
        saveServerId(idBaru)
        return baru
    }

    // Respons galat JSON; "luring" bernilai true bila kode 504.
    // Header no-store supaya respons galat ini tidak di-cache.
    fun buildErrorResponse(galat: String, gol: Int): WebResourceResponse {
        val headers = Collections.singletonMap("Cache-Control", "no-store")
        val body = JSONObject()
            .put("galat", galat)
            .put("luring", gol == 504)
            .toString().toByteArray()
        return WebResourceResponse("application/json", "utf-8", gol, galat,
            headers, ByteArrayInputStream(body))
    }

    // Ambil info server di alamat ini (/api/kunci). Mengembalikan objek yang memuat "aktif",
    // atau null kalau tidak bisa dihubungi. Timeout pendek.
    fun fetchServerInfo(base: String): org.json.JSONObject? {
        return try {
            // Non-200, unreachable, or JSON without "aktif" all give null.
            val conn = java.net.URL("$base/api/kunci").openConnection() as java.net.HttpURLConnection
            conn.connectTimeout = 4000; conn.readTimeout = 5000
            try {
                if (conn.responseCode == 200) {
                    val txt = java.io.BufferedReader(conn.inputStream.reader()).use { it.readText() }
                    org.json.JSONObject(txt).takeIf { it.has("aktif") }
                } else null
            } finally { conn.disconnect() }
        } catch (e: Exception) { null }
    }

}
