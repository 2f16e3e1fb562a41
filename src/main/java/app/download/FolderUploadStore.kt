/*
 * Lets the user pick a phone folder through the Storage Access Framework and uploads its matching
 * files to a server in resumable chunks of up to 4 MiB. addFolder walks the tree with
 * collectFiles, sorts the files, stores a new UploadTask in tasks and taskIds, and sends the
 * picked list to listener. startUpload copies each file's destination query from the WebUI target
 * list and starts UnggahService with the task id. runTask then sends each unfinished file through
 * uploadFile in list order, reports every state change to listener as JSON with a jenis field, and
 * finally gives up the folder read permission if no other unfinished task uses it.
 */
package app.download

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.webkit.CookieManager
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject
import stream.layarrumah.app.UnggahService

/**
 * Unggah folder dari HP lewat API unggah berpotongan.
 *
 * Alurnya: pilih folder (SAF) → berkas disaring menurut ekstensi → tujuan tiap berkas
 * (`qs`) datang dari tabel di WebUI → [UnggahService] mengunggah berkas satu per satu.
 *
 * Kalau koneksi putus di tengah, unggahan dilanjutkan dari offset yang sudah diterima
 * server — lewat status-unggah lalu POST dengan `?offset=`.
 */
object UploadTasks {
    /**
     * Receives every JSON event: kosong, dipilih, progres, selesai or dibatalkan. It may be null,
     * and any exception it throws is swallowed at each call site.
     */
    @JvmField @Volatile var listener: ProgressListener? = null

    /**
     * Keyed by the id made in addFolder; startUpload and runTask look tasks up here and stop early
     * on an unknown id.
     */
    @JvmField val tasks = ConcurrentHashMap<String, UploadTask>()
    @JvmField val taskIds = CopyOnWriteArrayList<String>() // id tugas menurut urutan dipilih
    /**
     * Compared against the lowercased text after the last dot, so 'Song.MP3' matches, while a name
     * without a dot gets an empty extension and is skipped.
     */
    val supportedExtensions = setOf(
        // ekstensi berkas yang ikut diunggah
        "mp3", "m4a", "aac", "flac", "ogg", "opus", "oga", "wav", "lrc", "txt",
        "jpg", "jpeg", "png"
    )

    // ---- jembatan API ----

    fun openApiConnection(task: UploadTask, url: String, method: String): HttpURLConnection {
        val connection = URL(ServerManager.resolveAssetUrl(url)).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.connectTimeout = 20_000
        // The two-minute read timeout bounds the wait for a chunk POST or status GET reply; a
        // timeout surfaces as an ordinary exception, which uploadFile retries.
        connection.readTimeout = 120_000
        // Every request carries the token that startUpload stores on the task, so startUpload must
        // run before any upload call.
        connection.setRequestProperty("X-Token", task.token)
        connection.setRequestProperty("User-Agent", "LayarRumahApp/22 unggah-folder")
        // Sertakan cookie WebView untuk alamat yang sama bila ada.
        CookieManager.getInstance().getCookie(ServerManager.resolveAssetUrl(url))
            ?.let { connection.setRequestProperty("Cookie", it) }
        return connection
    }

    // Respons galat (>= 400) tetap dibaca agar pesan server sampai; isi tak sah → objek kosong.
    fun readJson(connection: HttpURLConnection): JSONObject {
        // Reading responseCode sends the request if it has not gone out yet; errorStream can be
        // null, in which case the text falls back to empty.
        val stream = if (connection.responseCode >= 400) connection.errorStream
        else connection.inputStream
        val text = try {
            stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
        } catch (e: Exception) {
            ""
        }
        return try {
            // Empty or non-JSON text makes JSONObject throw, so callers always get an object and
            // rely on opt defaults; for example, an HTML 502 page yields optString("galat", "HTTP
            // 502").
            JSONObject(text)
        } catch (e: Exception) {
            JSONObject()
        }
    }

    // ---- jelajahi SAF ----

    @JvmStatic fun addFolder(context: Context, pohon: Uri) {
        val rootDocId = DocumentsContract.getTreeDocumentId(pohon)
        val rootUri = DocumentsContract.buildDocumentUriUsingTree(pohon, rootDocId)
        // Nama folder dari penyedia dokumen; bila tak ada, dari ekor id dokumennya.
        val queriedName = try {
            context.contentResolver.query(
                rootUri, arrayOf(DocumentsContract.Document.COLUMN_DISPLAY_NAME), null, null, null
            )?.use { c -> if (c.moveToFirst()) c.getString(0) else null }
        } catch (e: Exception) {
            null
        }
        val rootName = queriedName ?: run {
            // For an id such as 'primary:Music/Albums' this gives 'Albums'; an id with neither ':'
            // nor '/' is used whole, and an empty result becomes 'Folder'.
            val afterColon = rootDocId.substringAfterLast(':', rootDocId)
            val lastPart = afterColon.substringAfterLast('/', afterColon)
            lastPart.ifEmpty { "Folder" }
        }
        val items = ArrayList<PickedFile>()
        // Paths begin with the root name, so each path reads 'rootName/sub/file'.
        collectFiles(context, pohon, rootDocId, rootName, items, 0)
        // A folder without matching files creates no task; only a kosong event is sent.
        if (items.isEmpty()) {
            val empty = JSONObject()
                .put("jenis", "kosong")
                .put("nama", rootName)
            try {
                listener?.onProgress(empty)
            } catch (ignored: Exception) { }
            return
        }
        // Urutkan menurut folder, lalu nama berkas.
        items.sortWith(
            compareBy<PickedFile, String>(String.CASE_INSENSITIVE_ORDER) { it.path.substringBeforeLast('/') }
                .thenBy { it.name }
        )
        // Milliseconds are written in base 36 to keep the id short; for instance, 36 renders as
        // '10'.
        val stamp = System.currentTimeMillis().toString(36)
        // Item order is fixed by the sort above, and list indices are the i values shared by
        // toJsonArray, the startUpload targets and progress events.
        val task = UploadTask("uf-$stamp", rootName, items, pohon)
        tasks[task.id] = task
        taskIds.add(task.id)
        val picked = JSONObject()
            .put("jenis", "dipilih")
            .put("id", task.id)
            .put("nama", rootName)
            .put("berkas", toJsonArray(task))
        try {
            listener?.onProgress(picked)
        } catch (ignored: Exception) { }
    }

    fun collectFiles(
        context: Context,
        treeUri: Uri,
        parentDocumentId: String,
        relativePath: String,
        out: ArrayList<PickedFile>,
        depth: Int
    ) {
        // The root is depth 0, so at most seven folder levels are read; deeper files are left out
        // without notice.
        if (depth > 6) return
        val childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, parentDocumentId)
        val projection = arrayOf(
            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
            DocumentsContract.Document.COLUMN_MIME_TYPE,
            DocumentsContract.Document.COLUMN_SIZE
        )
        // Subfolders are walked only after the cursor closes, so no child query runs while this
        // cursor is open.
        val directories = ArrayList<Pair<String, String>>()
        try {
            context.contentResolver.query(childrenUri, projection, null, null, null)?.use { c ->
                while (c.moveToNext()) {
                    val id = c.getString(0) ?: continue
                    val name = c.getString(1) ?: continue
                    val mimeType = c.getString(2) ?: ""
                    // A null size is read as 0, and the size check below then drops the file.
                    val size = if (c.isNull(3)) 0L else c.getLong(3)
                    if (mimeType == DocumentsContract.Document.MIME_TYPE_DIR) {
                        directories.add(id to name)
                        continue
                    }
                    if (name.startsWith(".") || name.startsWith("~$")) continue
                    val ext = name.substringAfterLast('.', "").lowercase()
                    // Zero-size files are excluded, so the percent arithmetic in uploadFile never
                    // divides by zero.
                    if (ext !in supportedExtensions || size <= 0) continue
                    val docUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, id)
                    out.add(PickedFile(docUri, "$relativePath/$name", name, size))
                }
            }
        } catch (e: Exception) {
            // folder yang sudah terkumpul tetap dijelajahi
        }
        for ((id, name) in directories) {
            collectFiles(context, treeUri, id, "$relativePath/$name", out, depth + 1)
        }
    }

    /**
     * i is the list index that the WebUI sends back in the targets for startUpload.
     */
    @JvmStatic fun toJsonArray(task: UploadTask): JSONArray {
        val arr = JSONArray()
        task.items.forEachIndexed { index, file ->
            arr.put(JSONObject()
                .put("i", index)
                .put("jalur", file.path)
                .put("nama", file.name)
                .put("ukuran", file.size)
                .put("status", file.status)
                .put("persen", file.percent)
                .put("ket", file.note))
        }
        return arr
    }

    /**
     * Returns an empty string on success, or when the task is already running, and a message text
     * otherwise.
     */
    @JvmStatic fun startUpload(context: Context, id: String, baseUrl: String, token: String, targetsJson: String): String {
        val task = tasks[id] ?: return "tugas tak dikenal (pilih folder lagi)"
        if (task.status == "jalan") return ""
        // Tujuan tiap berkas dari tabel WebUI: indeks `i` → query `qs`.
        val targets = try { JSONArray(targetsJson) } catch (e: Exception) { return "daftar tujuan tidak sah" }
        for (n in 0 until targets.length()) {
            val t = targets.optJSONObject(n) ?: continue
            // Entries whose i is missing or out of range are ignored; a later entry for the same i
            // overwrites an earlier one.
            val item = task.items.getOrNull(t.optInt("i", -1)) ?: continue
            item.query = t.optString("qs")
        }
        // A missing qs becomes an empty string and blocks the start, even for files already marked
        // selesai.
        if (task.items.any { it.query.isEmpty() }) return "ada berkas tanpa tujuan"

        task.token = token
        task.baseUrl = baseUrl.trimEnd('/')
        task.cancelled = false
        // Setting the status before the service starts makes a second call return early instead of
        // starting another run.
        task.status = "jalan"
        // Yang belum selesai dikerjakan lagi; uploadFile melanjutkan dari offset di server.
        task.items.forEach { if (it.status != "selesai") { it.status = "menunggu"; it.percent = 0; it.note = "" } }

        val intent = Intent(context, UnggahService::class.java).putExtra("id", id)
        // From Android O on, a background start must go through startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
        return ""
    }

    /**
     * Blocks the calling thread until every file has been handled, one at a time, in list order.
     */
    fun runTask(context: Context, id: String, progress: NotificationTask) {
        val task = tasks[id] ?: return
        task.items.forEachIndexed { i, file ->
            if (task.cancelled) return@forEachIndexed
            if (file.status == "selesai") return@forEachIndexed
            file.status = "jalan"; file.percent = 0; file.note = ""
            notifyProgress(task, i, file)
            progress.invoke()
            try {
                uploadFile(context, task, file, FileProgressReporter(file, task, i, progress))
                file.status = "selesai"; file.percent = 100
            } catch (e: Exception) {
                file.status = "gagal"
                // Falls back to the exception's class name when the message is null.
                file.note = "Gagal: " + (e.message ?: e.javaClass.simpleName)
            }
            notifyProgress(task, i, file)
            progress.invoke()
        }
        // The status becomes selesai even after cancellation; only the summary's jenis tells the
        // two cases apart.
        task.status = "selesai"
        val summary = JSONObject()
            .put("jenis", if (task.cancelled) "dibatalkan" else "selesai")
            .put("id", id)
            .put("nama", task.name)
            .put("ok", task.countOk())
            .put("gagal", task.countFailed())
        try {
            listener?.onProgress(summary)
        } catch (ignored: Exception) { }
        releaseUriIfUnused(context, task)
    }

    fun notifyProgress(task: UploadTask, index: Int, file: PickedFile) {
        val update = JSONObject()
            .put("jenis", "progres")
            .put("id", task.id)
            .put("i", index)
            .put("status", file.status)
            .put("persen", file.percent)
            .put("ket", file.note)
        try {
            listener?.onProgress(update)
        } catch (ignored: Exception) { }
    }

    // Izin baca folder dilepas bila tak ada tugas lain yang masih memakainya.
    @JvmStatic fun releaseUriIfUnused(context: Context, task: UploadTask) {
        // Another task keeps the permission only if it uses the same tree URI and its status is
        // not selesai.
        val stillUsed = tasks.values.any {
            it !== task && it.treeUri == task.treeUri && it.status != "selesai"
        }
        if (!stillUsed) {
            try {
                context.contentResolver.releasePersistableUriPermission(task.treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } catch (ignored: Exception) { }
        }
    }

    /**
     * Unggah satu berkas dalam potongan 4 MB. Bila jaringan putus, dicoba lagi (paling banyak
     * 15 kali, jeda bertambah hingga 15 detik) dan dilanjutkan dari offset yang dilaporkan server.
     */
    fun uploadFile(context: Context, task: UploadTask, file: PickedFile, progress: FileProgressReporter) {
        // Lanjutkan bila server masih menggenggam potongan berkas ini dari putusan sebelumnya.
        val q = file.query
        // 401 or 403 aborts the file; 200 with selesai finishes it without sending bytes; any
        // other 200 resumes at diterima; any other code or network error starts at 0.
        var resumeAt = 0L
        try {
            val conn = openApiConnection(task, "${task.baseUrl}/api/unggah/status?$q", "GET")
            val code = conn.responseCode
            val js = readJson(conn)
            conn.disconnect()
            if (code == 401 || code == 403) throw UploadException(js.optString("galat", "sesi ditolak — masuk lagi di app"))
            if (code == 200) {
                if (js.optBoolean("selesai")) {
                    progress.report(100, if (js.optBoolean("sudahAda")) "sudah ada (nama sama, tak ditimpa)" else "sudah ada")
                    return
                }
                resumeAt = js.optLong("diterima", 0)
            }
        } catch (e: UploadException) {
            // UploadException is rethrown so runTask marks the file failed; every other error from
            // the status call is swallowed.
            throw e
        } catch (ignored: Exception) {
            // status gagal → mulai dari 0
        }
        var offset = resumeAt
        var attempt = 0
        var result: JSONObject? = null
        while (offset < file.size) {
            if (task.cancelled) throw Exception("dibatalkan")
            // For a 10,000,000-byte file starting at 0, the chunks are 4194304, 4194304 and
            // 1611392 bytes.
            val chunkSize = minOf(4_194_304L, file.size - offset).toInt()
            val stream = try {
                // The stream is reopened for every chunk and skipped forward to offset, so each
                // chunk is read from the start of the document.
                context.contentResolver.openInputStream(file.uri)
            } catch (e: Exception) {
                null
            }
            val chunk = stream?.use { input ->
                var toSkip = offset
                while (toSkip > 0) {
                    var skipped = input.skip(toSkip)
                    // skip may return 0 before the end, so one byte is read to tell progress from
                    // end of file; reaching the end makes the chunk null.
                    if (skipped <= 0) {
                        if (input.read() < 0) return@use null
                        skipped = 1
                    }
                    toSkip -= skipped
                }
                val buf = ByteArray(chunkSize)
                var n = 0
                while (n < chunkSize) {
                    val r = input.read(buf, n, chunkSize - n)
                    if (r < 0) break
                    n += r
                }
                // A short read keeps only the bytes read; zero bytes gives null, which raises the
                // UploadException below.
                if (n != chunkSize) {
                    if (n <= 0) null else buf.copyOf(n)
                } else {
                    buf
                }
            } ?: throw UploadException("berkas tak terbaca lagi di HP (dipindah/dihapus?)")
            // Inside the try, the loop either continues, breaks, rethrows UploadException, or
            // yields the network exception as failure for the retry path.
            val failure: Exception = try {
                val conn = openApiConnection(task, "${task.baseUrl}/api/unggah?$q&offset=$offset", "POST")
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/octet-stream")
                conn.setFixedLengthStreamingMode(chunk.size)
                conn.outputStream.use { it.write(chunk) }
                val code = conn.responseCode
                val js = readJson(conn)
                conn.disconnect()
                // A 409 with diterima moves the offset to the server's value, for example from
                // 4194304 back to 0, without counting an attempt.
                if (code == 409 && js.has("diterima")) {
                    // 409: server sudah menerima sampai offset lain; lanjut dari sana.
                    offset = js.optLong("diterima")
                    attempt = 0
                    continue
                }
                // Other 4xx codes end this file at once, while 5xx codes become ordinary
                // exceptions and are retried.
                if (code in 400..499) throw UploadException(js.optString("galat", "HTTP $code"))
                if (code >= 500) throw Exception(js.optString("galat", "HTTP $code"))
                // Without diterima in the reply, the offset advances by the bytes just sent.
                offset = js.optLong("diterima", offset + chunk.size)
                attempt = 0
                // The percent uses Long arithmetic before toInt, so large files do not overflow;
                // 8388608 of 10000000 gives 83.
                progress.report((100 * offset / file.size).toInt(), null)
                if (js.optBoolean("selesai")) {
                    result = js
                    break
                }
                continue
            } catch (e: UploadException) {
                throw e
            } catch (e: Exception) {
                e
            }
            // The counter resets after each successful chunk, so 15 limits consecutive failures.
            attempt++
            if (attempt > 15) throw Exception((failure.message ?: "jaringan putus") + " — menyerah setelah 15 percobaan")
            progress.report((offset * 100 / file.size).toInt(), "putus, coba lagi ($attempt)…")
            try {
                // The wait grows by 1.5 s per attempt (1.5 s, 3 s, and so on) and stays at 15 s
                // from the tenth attempt on.
                Thread.sleep(minOf(15_000L, attempt * 1500L))
            } catch (e: InterruptedException) {
                // An interrupt is turned into a plain exception, so runTask records the file as
                // failed with 'dibatalkan'.
                throw Exception("dibatalkan")
            }
            try {
                // The server's status may move the offset or finish the file; if this check fails,
                // the next attempt resends from the old offset.
                val conn = openApiConnection(task, "${task.baseUrl}/api/unggah/status?$q", "GET")
                val js = if (conn.responseCode == 200) readJson(conn) else JSONObject()
                conn.disconnect()
                if (js.optBoolean("selesai")) { progress.report(100, "selesai"); return }
                if (js.has("diterima")) { offset = js.optLong("diterima") }
            } catch (ignored: Exception) { /* tetap coba lanjut dari offset lama */ }
        }
        // result is null when the offset reached file.size without a selesai reply, or started at
        // or past it; in either case the plain selesai note is used.
        val terduga = result?.optJSONObject("kembar")
        val diganti = result?.optJSONObject("diganti")
        when {
            // kembar takes precedence over diganti when both are present.
            terduga != null -> progress.report(100, "sudah ada (${terduga.optInt("kbps")} kbps) — kembar dibuang")
            diganti != null -> progress.report(100, "selesai — menggantikan versi ${diganti.optInt("dari")} kbps")
            else -> progress.report(100, "selesai")
        }
    }
}
