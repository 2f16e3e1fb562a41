/*
 * Exposes methods to the WebView page through @JavascriptInterface and turns each page call into
 * work on the one shared MainActivity. Some calls read static maps and directories in
 * FileResolver, DownloadCache and UploadTasks. Others post Runnables to the activity's
 * mainHandler, backgroundExecutor or ioExecutor. WebView invokes these methods off the main
 * thread, which is why UI and player work is posted to mainHandler. Cancel and delete calls only
 * set a cancelled flag or swap a Boolean in a concurrent map, so the running task has to notice
 * the change itself. The two String-returning start calls report a failure as the exception
 * message, or as the class name when the message is null.
 */
package app.download;

import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;

import java.io.File;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import playback.PlayerCommand;
import stream.layarrumah.app.MainActivity;

public final class JsBridge {
    /**
     * The activity that every bridge call acts on; it owns the handlers, executors, player state
     * and WebView that these methods post to.
     */
    public final MainActivity activity;

    public JsBridge(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @JavascriptInterface
    public final boolean adaUnduhan(String str) {
        ExecutorService executorService = FileResolver.executor;
        MainActivity mainActivity = this.activity;
        // Returns true when a finished file for the id resolves in the download directory, or,
        // failing that, when a completed video exists in the video cache; the second lookup is
        // skipped when the first succeeds.
        return FileResolver.resolveFile(mainActivity, str) != null || DownloadCache.getCompletedVideo(mainActivity, str) != null;
    }

    @JavascriptInterface
    public final String alamatServer() {
        ServerManager serverManager = ServerManager.INSTANCE;
        return ServerManager.getServerAddress();
    }

    @JavascriptInterface
    public final void aturBahasa(String str) {
        Context applicationContext = this.activity.getApplicationContext();
        // A null or unsupported code is stored as null, which SharedPreferences treats as removing
        // the key, so an unknown value clears the saved choice instead of keeping a bad one.
        if (str == null || !LocaleHelper.supported.contains(str)) {
            str = null;
        }
        applicationContext.getSharedPreferences("layar", 0).edit().putString("bahasa", str).apply();
    }

    @JavascriptInterface
    public final void aturToken(String str) {
        ServerManager serverManager = ServerManager.INSTANCE;
        String serverAddress = ServerManager.getServerAddress();
        // Without a server address there is no URL to scope the cookie to, so nothing is set or
        // cleared.
        if (serverAddress.length() == 0) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        if (str == null || str.length() == 0) {
            // A null or empty token deletes lr_sesi by sending it again with Max-Age=0.
            cookieManager.setCookie(serverAddress, "lr_sesi=; Max-Age=0; Path=/");
        } else {
            // Uri.encode keeps characters such as ';' or '=' in the token from breaking the cookie
            // syntax; Max-Age 7776000 seconds is 90 days.
            cookieManager.setCookie(serverAddress, "lr_sesi=" + Uri.encode(str) + "; Path=/; Max-Age=7776000");
        }
        // flush writes the cookie store to persistent storage now instead of waiting for the
        // periodic sync.
        cookieManager.flush();
    }

    @JavascriptInterface
    public final void batalUnduhanVideo(String str) {
        ConcurrentHashMap<String, VideoDownloadTask> concurrentHashMap = DownloadCache.activeDownloads;
        // This only sets the task's cancelled flag; nothing here stops the thread or removes the
        // map entry, and an unknown id is ignored.
        VideoDownloadTask videoDownloadTask = (VideoDownloadTask) DownloadCache.activeDownloads.get(str);
        if (videoDownloadTask != null) {
            videoDownloadTask.cancelled = true;
        }
    }

    @JavascriptInterface
    public final void cariServer() {
        MainActivity mainActivity = this.activity;
        // ServerPoller mode 0 runs on backgroundExecutor, while the other ServerPoller modes used
        // in this class are posted to mainHandler.
        mainActivity.backgroundExecutor.execute(new ServerPoller(mainActivity, 0));
    }

    @JavascriptInterface
    public final String daftarUnduhan() throws JSONException {
        Iterable emptyList;
        JSONArray jSONArray = new JSONArray();
        ExecutorService executorService = FileResolver.executor;
        DownloadedFileFilter downloadedFileFilter = new DownloadedFileFilter();
        // listFiles returns null when the directory is missing or unreadable, and the method then
        // answers with an empty JSON array.
        File[] listFiles = FileResolver.getDownloadDir(this.activity).listFiles(downloadedFileFilter);
        if (listFiles != null) {
            ArrayList arrayList = new ArrayList(listFiles.length);
            for (File file : listFiles) {
                String name = file.getName();
                // The id is the name before its last dot, so 'abc.mp3' gives 'abc', and a name
                // with no dot is used whole; ukuran is the file length in bytes.
                arrayList.add(new Pair(StringsKt.substringBeforeLast(name, ".", name), Long.valueOf(file.length())));
            }
            emptyList = arrayList;
        } else {
            emptyList = CollectionsKt.emptyList();
        }
        for (Pair keyValuePair : (Iterable<Pair>) emptyList) {
            jSONArray.put(new JSONObject().put("id", (String) keyValuePair.getFirst()).put("ukuran", ((Number) keyValuePair.getSecond()).longValue()));
        }
        String jSONArray2 = jSONArray.toString();
        return jSONArray2;
    }

    @JavascriptInterface
    public final String daftarUnduhanVideo() throws IOException, JSONException {
        ConcurrentHashMap<String, VideoDownloadTask> concurrentHashMap = DownloadCache.activeDownloads;
        MainActivity ctx = this.activity;
        JSONArray jSONArray = new JSONArray();
        File[] listFiles = DownloadCache.getVideoDir(ctx).listFiles();
        // When the video directory cannot be listed, the result is '[]' even if active downloads
        // exist in memory, because the in-memory ids are only merged inside this branch.
        if (listFiles != null) {
            ArrayList arrayList = new ArrayList(listFiles.length);
            for (File file : listFiles) {
                arrayList.add(file.getName());
            }
            ArrayList arrayList2 = new ArrayList();
            for (Object obj : arrayList) {
                String str = (String) obj;
                // Only .mp4, .part and .galat names count as downloads; other files in the
                // directory, such as the .json metadata read below, are ignored here.
                if (str.endsWith(".mp4") || str.endsWith(".part") || str.endsWith(".galat")) {
                    arrayList2.add(obj);
                }
            }
            ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList2, 10));
            for (String str2 : (ArrayList<String>) arrayList2) {
                // Stripping the extension turns 'x.mp4', 'x.part' and 'x.galat' into the same id
                // 'x'.
                arrayList3.add(StringsKt.substringBeforeLast(str2, ".", str2));
            }
            // The TreeSet removes duplicates and sorts the ids found on disk; active download ids
            // are appended after them in the LinkedHashSet, so ids known only in memory come last
            // and no id appears twice.
            TreeSet treeSet = new TreeSet();
            CollectionsKt.toCollection(arrayList3, treeSet);
            Collection keySet = ((AbstractMap) DownloadCache.activeDownloads).keySet();
            int size = MapsKt.mapCapacity(treeSet.size() + keySet.size());
            LinkedHashSet linkedHashSet = new LinkedHashSet(size);
            linkedHashSet.addAll(treeSet);
            linkedHashSet.addAll(keySet);
            Iterator it = linkedHashSet.iterator();
            while (it.hasNext()) {
                String str3 = (String) it.next();
                JSONObject status = DownloadCache.getStatus(ctx, str3);
                // Ids that getStatus reports as 'tidak' are left out of the list.
                if (!status.optString("status").equals("tidak")) {
                    File videoMetaFile = new File(DownloadCache.getVideoDir(ctx), str3.concat(".json"));
                    if (!videoMetaFile.exists()) {
                        videoMetaFile = null;
                    }
                    if (videoMetaFile != null) {
                        // Metadata that fails to read or parse is skipped silently, and the entry
                        // is still listed without 'entri'.
                        try {
                            status.put("entri", new JSONObject(FilesKt.readText(videoMetaFile, Charsets.UTF_8)));
                        } catch (Exception unused) {
                        }
                    }
                    jSONArray.put(status);
                }
            }
        }
        // Each listed entry whose status is still 'jalan' also gets a WebCallbackTask in mode 1,
        // carrying that same entry object, posted to the main thread.
        int length = jSONArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject optJSONObject = jSONArray.optJSONObject(i);
            if (optJSONObject != null && optJSONObject.optString("status").equals("jalan")) {
                ctx.mainHandler.post(new WebCallbackTask(ctx, optJSONObject, 1));
            }
        }
        String jSONArray2 = jSONArray.toString();
        return jSONArray2;
    }

    @JavascriptInterface
    public final void gantiServer() {
        MainActivity mainActivity = this.activity;
        mainActivity.mainHandler.post(new ServerPoller(mainActivity, 2));
    }

    @JavascriptInterface
    public final void hapusUnduhan(String str) {
        ExecutorService executorService = FileResolver.executor;
        MainActivity mainActivity = this.activity;
        // replace flips the flag only when the id is currently mapped to TRUE; an absent id stays
        // absent. A FALSE entry left here makes a later unduhLagu for the same id return early.
        FileResolver.activeIds.replace(str, Boolean.TRUE, Boolean.FALSE);
        DownloadFileFilter downloadFileFilter = new DownloadFileFilter(str, 0);
        // Deletes every file that DownloadFileFilter in mode 0 accepts for this id; the results of
        // delete are ignored.
        File[] listFiles = FileResolver.getDownloadDir(mainActivity).listFiles(downloadFileFilter);
        if (listFiles != null) {
            for (File file : listFiles) {
                file.delete();
            }
        }
        ConcurrentHashMap<String, VideoDownloadTask> concurrentHashMap2 = DownloadCache.activeDownloads;
        MainActivity ctx = this.activity;
        // The video side repeats the same steps: it flags any active task as cancelled, then
        // deletes the files that DownloadFileFilter in mode 2 accepts from the video directory.
        VideoDownloadTask videoDownloadTask = (VideoDownloadTask) DownloadCache.activeDownloads.get(str);
        if (videoDownloadTask != null) {
            videoDownloadTask.cancelled = true;
        }
        DownloadFileFilter downloadFileFilter2 = new DownloadFileFilter(str, 2);
        File[] listFiles2 = DownloadCache.getVideoDir(ctx).listFiles(downloadFileFilter2);
        if (listFiles2 != null) {
            int length = listFiles2.length;
            for (int i = 0; i < length; i++) {
                listFiles2[i].delete();
            }
        }
    }

    @JavascriptInterface
    public final void hentikan() {
        // The PlayerCommand codes used here are 1 for putar, 2 for jeda and 3 for hentikan, each
        // handed to postPlaybackEvent.
        MainActivity.postPlaybackEvent(this.activity, new PlayerCommand(3));
    }

    @JavascriptInterface
    public final void jeda() {
        MainActivity.postPlaybackEvent(this.activity, new PlayerCommand(2));
    }

    @JavascriptInterface
    public final String keadaan() {
        // Returns the activity's stateJson field as it stands; nothing is recomputed.
        return this.activity.stateJson;
    }

    @JavascriptInterface
    public final String keadaanUnduhanVideo(String str) throws IOException, JSONException {
        ConcurrentHashMap<String, VideoDownloadTask> concurrentHashMap = DownloadCache.activeDownloads;
        MainActivity ctx = this.activity;
        JSONObject status = DownloadCache.getStatus(ctx, str);
        String jSONObject = status.toString();
        return jSONObject;
    }

    @JavascriptInterface
    public final String keadaanVideo() {
        // Reads the static PlayerSession.stateJson, which is separate from the activity state
        // returned by keadaan.
        return PlayerSession.stateJson;
    }

    @JavascriptInterface
    public final void perbaruiMeta(String str, String str2) {
        // perbaruiMeta and siapkanBerikut both build an AddMediaItemAction, but they pass the
        // activity in a different position, which selects a different constructor.
        MainActivity.postPlaybackEvent(this.activity, new AddMediaItemAction(this.activity, str, str2));
    }

    @JavascriptInterface
    public final void pilihServer(String str) {
        MainActivity mainActivity = this.activity;
        // This JsEvaluator constructor takes (String, MainActivity) and runs on
        // backgroundExecutor; unduhVideo uses another constructor with a mode number.
        mainActivity.backgroundExecutor.execute(new JsEvaluator(str, mainActivity));
    }

    @JavascriptInterface
    public final void putar() {
        MainActivity.postPlaybackEvent(this.activity, new PlayerCommand(1));
    }

    @JavascriptInterface
    public final void seek(double d) {
        MainActivity.postPlaybackEvent(this.activity, new PlayerAction(d, 1));
    }

    @JavascriptInterface
    public final void siapkan(String str, String str2, boolean z) {
        MainActivity mainActivity = this.activity;
        // ServerPoller mode 3 is posted before the SetMediaItemAction is handed to
        // postPlaybackEvent.
        mainActivity.mainHandler.post(new ServerPoller(mainActivity, 3));
        MainActivity.postPlaybackEvent(this.activity, new SetMediaItemAction(this.activity, str, str2, z));
    }

    @JavascriptInterface
    public final void siapkanBerikut(String str, String str2) {
        MainActivity.postPlaybackEvent(this.activity, new AddMediaItemAction(str, this.activity, str2));
    }

    @JavascriptInterface
    public final void unduhApk(String str) {
        MainActivity mainActivity = this.activity;
        String resolveAssetUrl = ServerManager.resolveAssetUrl(str);
        // isPaused acts as a guard: the first APK request sets it, and later requests return at
        // once while it stays true. Nothing in this class resets it.
        if (mainActivity.isPaused) {
            return;
        }
        mainActivity.isPaused = true;
        mainActivity.ioExecutor.execute(new TaskRunnable(mainActivity, resolveAssetUrl, 0, 0));
    }

    @JavascriptInterface
    public final void unduhApkVersi(String str, int i) {
        MainActivity mainActivity = this.activity;
        String resolveAssetUrl = ServerManager.resolveAssetUrl(str);
        if (mainActivity.isPaused) {
            return;
        }
        mainActivity.isPaused = true;
        // Same as unduhApk, except that it passes the version number i to TaskRunnable instead of
        // 0.
        mainActivity.ioExecutor.execute(new TaskRunnable(mainActivity, resolveAssetUrl, i, 0));
    }

    @JavascriptInterface
    public final void unduhLagu(String str, String str2, String str3) {
        ExecutorService executorService = FileResolver.executor;
        MainActivity mainActivity = this.activity;
        DownloadProgressListener downloadProgressListener = new DownloadProgressListener(str, mainActivity);
        // putIfAbsent claims the id atomically, so any id already mapped, to TRUE or FALSE,
        // returns without starting a second DownloadTask. The listener is built even when the call
        // returns early.
        if (FileResolver.activeIds.putIfAbsent(str, Boolean.TRUE) != null) {
            return;
        }
        FileResolver.executor.execute(new DownloadTask(mainActivity, str, str3, str2, downloadProgressListener));
    }

    @JavascriptInterface
    public final String unduhVideo(String id, String url, String judul, String posterUrl, String thumbSecondsJson) {
        String message;
        try {
            ConcurrentHashMap<String, VideoDownloadTask> concurrentHashMap = DownloadCache.activeDownloads;
            MainActivity ctx = this.activity;
            // Any exception from enqueueDownload or the post is caught; success returns '' after
            // JsEvaluator mode 3 is posted for the id.
            DownloadCache.enqueueDownload(ctx, id, url, judul, posterUrl, thumbSecondsJson);
            ctx.mainHandler.post(new JsEvaluator(ctx, id, 3));
            return "";
        } catch (Exception e) {
            message = e.getMessage();
            if (message == null) {
                message = e.getClass().getSimpleName();
            }
            return message;
        }
    }

    @JavascriptInterface
    public final void unggahFolderBatal(String id) {
        // Upload cancellation works the same way: only the flag is set, and the group stays in
        // both maps.
        UploadTask transferGroup = (UploadTask) UploadTasks.tasks.get(id);
        if (transferGroup != null) {
            transferGroup.cancelled = true;
        }
    }

    @JavascriptInterface
    public final void unggahFolderBuang(String id) {
        MainActivity ctx = this.activity;
        ConcurrentHashMap<String, UploadTask> concurrentHashMap2 = UploadTasks.tasks;
        UploadTask transferGroup = (UploadTask) concurrentHashMap2.get(id);
        // An unknown id and a group still 'jalan' are both left alone; for any other group, both
        // removals happen before releaseUriIfUnused is called with it.
        if (transferGroup == null || transferGroup.status.equals("jalan")) {
            return;
        }
        concurrentHashMap2.remove(id);
        UploadTasks.taskIds.remove(id);
        UploadTasks.releaseUriIfUnused(ctx, transferGroup);
    }

    @JavascriptInterface
    public final String unggahFolderKeadaan() throws JSONException {
        JSONArray jSONArray = new JSONArray();
        // taskIds fixes the output order; ids whose group is missing from tasks are skipped.
        Iterator it = UploadTasks.taskIds.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            UploadTask transferGroup = (UploadTask) UploadTasks.tasks.get((String) next);
            if (transferGroup != null) {
                jSONArray.put(new JSONObject().put("id", transferGroup.id).put("nama", transferGroup.name).put("status", transferGroup.status).put("ok", transferGroup.countOk()).put("gagal", transferGroup.countFailed()).put("berkas", UploadTasks.toJsonArray(transferGroup)));
            }
        }
        String jSONArray2 = jSONArray.toString();
        return jSONArray2;
    }

    @JavascriptInterface
    public final String unggahFolderMulai(String id, String dasar, String tautanToken, String qsJson) {
        try {
            // Returns whatever startUpload returns, or the error text in the same form as
            // unduhVideo.
            return UploadTasks.startUpload(this.activity, id, dasar, tautanToken, qsJson);
        } catch (Exception e2) {
            String message2 = e2.getMessage();
            return message2 == null ? e2.getClass().getSimpleName() : message2;
        }
    }

    @JavascriptInterface
    public final void unggahFolderPilih() {
        MainActivity mainActivity = this.activity;
        mainActivity.mainHandler.post(new ServerPoller(mainActivity, 4));
    }

    @JavascriptInterface
    public final int versi() {
        return 22;
    }

    @JavascriptInterface
    public final void videoBersihkan() {
        // The video methods post VideoActionTask or SeekRunnable straight to mainHandler instead
        // of going through postPlaybackEvent; the codes are 0 videoTutup, 1 videoJeda, 2
        // videoBersihkan and 3 videoPutar.
        this.activity.mainHandler.post(new VideoActionTask(2));
    }

    @JavascriptInterface
    public final void videoJeda() {
        this.activity.mainHandler.post(new VideoActionTask(1));
    }

    @JavascriptInterface
    public final void videoPutar() {
        this.activity.mainHandler.post(new VideoActionTask(3));
    }

    @JavascriptInterface
    public final void videoSeek(double d) {
        this.activity.mainHandler.post(new SeekRunnable(d));
    }

    @JavascriptInterface
    public final void videoSiapkan(String str, String str2, boolean z) {
        MainActivity mainActivity = this.activity;
        // Runs PlayerTask in mode 0 on the main thread with the two strings and the flag.
        mainActivity.mainHandler.post(new PlayerTask(mainActivity, str, str2, z, 0));
    }

    @JavascriptInterface
    public final void videoTutup() {
        this.activity.mainHandler.post(new VideoActionTask(0));
    }

    @JavascriptInterface
    public final void volume(double d) {
        // volume uses PlayerAction mode 0 and seek uses mode 1, each passing the double through
        // unchanged.
        MainActivity.postPlaybackEvent(this.activity, new PlayerAction(d, 0));
    }
}
