/*
 * Sets up the screen in onCreate: a WebView that fills a FrameLayout with restricted settings, a
 * JavaScript bridge, a one-route table for a proxying WebViewClient, and an asynchronous
 * MediaController connection. Native code reaches the page through dispatchNativeEvent, which runs
 * script directly on the main thread and posts it there from other threads. buildPlaybackState and
 * saveState turn the controller's state into JSON, which is kept in stateJson. The lifecycle
 * methods pause and resume the WebView, limit server polling on resume, and on destroy clear the
 * static hooks, release the controller future and destroy the WebView.
 */
package stream.layarrumah.app;

import B0.g_2;

import C.s0_2;
import C.t0_2;
import C.u0;

import androidx.media3.common.MediaItem;
import androidx.media3.common.util.Util;
import androidx.media3.common.MediaMetadata;

import app.download.FileResolver;
import app.download.DownloadManagerListener;
import app.download.ActivityCallback;
import app.download.JsBridge;
import app.download.ProgressTask;
import app.download.ProxyWebViewClient;
import app.download.WebChromeHandler;
import app.download.BackPressCallback;
import app.download.ControllerListener;
import app.download.ServerManager;
import app.download.PlayerSession;
import app.download.UploadTasks;
import app.download.JsEvaluator;
import app.download.ServerPoller;
import app.download.ProgressListener;
import app.download.IndexRouteHandler;
import app.download.StateHolder;
import app.download.ResultInput;
import app.download.PlaybackEventTask;
import app.download.VideoEventBridge;

import androidx.media3.datasource.DataSourceBitmapLoader;

import androidx.media3.session.SessionToken;
import androidx.media3.session.MediaController;
import androidx.media3.session.MediaControllerHolder;

import Y0.U_2;
import androidx.media3.common.util.Assertions;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import d.f_2;

import androidx.activity.ComponentActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import i1.c_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.google.common.collect.ImmutableList;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts a full-screen WebView. Its pages call native code through the "LayarNative" interface and
 * get events through dispatchNativeEvent, and playback goes through a MediaController bound to
 * PemutarService.
 */
public final class MainActivity extends ComponentActivity {
    public static long lastLaunchTime;
    public final ExecutorService backgroundExecutor;
    public final BackPressCallback backPressCallback;
    /**
     * Latest playback snapshot as JSON text. It starts as "{}" and is replaced whole by saveState,
     * and being volatile, a reading thread sees the most recent complete string.
     */
    public volatile String stateJson;
    public final ProgressTask secondaryListener;
    public final ExecutorService ioExecutor;
    public final ArrayList pendingCallbacks;
    public volatile boolean isPaused;
    public final f_2 permissionLauncher;
    public final LinkedHashSet observers;
    public final f_2 mediaPickerLauncher;
    public FrameLayout container;
    /**
     * Wall-clock milliseconds of the last server poll started by onResume. Because it starts at 0,
     * the first resume with a saved server address polls at once.
     */
    public volatile long lastSyncTime;
    /**
     * Non-null while a page shows a custom view; onResume only restores a hidden WebView when this
     * is null.
     */
    public View customView;
    public final ProgressTask mainListener;
    public MediaControllerHolder controllerFuture;
    public final f_2 filePickerLauncher;
    /**
     * Main-looper handler that carries playback events and page scripts onto the UI thread from
     * other threads.
     */
    public final Handler mainHandler;
    public WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Null until a controller is assigned and again after onDestroy; saveState and
     * buildPlaybackState treat null as having no player.
     */
    public MediaController playbackController;
    public WebView web;
    public ValueCallback filePathCallback;

    public MainActivity() {
        ResultInput resultInput = new ResultInput(4);
        filePickerLauncher = g(new ActivityCallback(this, 0), resultInput);
        ResultInput permissionInput = new ResultInput(3);
        permissionLauncher = g(new g_2(18), permissionInput);
        ResultInput mediaInput = new ResultInput(0);
        mediaPickerLauncher = g(new ActivityCallback(this, 1), mediaInput);
        mainHandler = new Handler(Looper.getMainLooper());
        pendingCallbacks = new ArrayList<>();
        stateJson = "{}";
        backPressCallback = new BackPressCallback(this);
        mainListener = new ProgressTask(this, 0);
        observers = new LinkedHashSet();
        secondaryListener = new ProgressTask(this, 1);
        // Each single-thread executor runs its tasks one at a time, in the order they were
        // submitted; backgroundExecutor carries the server polls from onResume.
        backgroundExecutor = Executors.newSingleThreadExecutor();
        ioExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Lets any thread report a playback event. The function is wrapped in a PlaybackEventTask and
     * posted to mainHandler, so it runs later on the main thread and never inline in the caller.
     */
    public static final void postPlaybackEvent(MainActivity mainActivity, Function1 playbackEvent) {
        Handler handler = mainActivity.mainHandler;
        handler.post(new PlaybackEventTask(mainActivity, playbackEvent, 1));
    }

    // Builds a playable item for the given URL; a downloaded copy of the track is preferred when present.
    public static final MediaItem buildMediaItem(String url, MainActivity mainActivity, String metaJson) {
        MediaMetadata metadata;
        JSONObject json;
        Uri uriFromParts;
        String musicId;

        // Null or malformed metadata falls back to an empty JSONObject, so each optString below
        // returns its default.
        try {

            if (metaJson == null) {
                metaJson = "{}";
            }

            json = new JSONObject(metaJson);

        } catch (Exception unused) {
            json = new JSONObject();
        }

        // The ID is the run of ASCII letters and digits after "/musik/", so "/musik/Ab12?x=1"
        // gives "Ab12". Only the first match counts, and a URL without that segment gives an empty
        // ID.
        Pattern compile = Pattern.compile("/musik/([A-Za-z0-9]+)");
        Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
        Intrinsics.checkNotNullParameter(url, "input");
        Matcher matcher = compile.matcher(url);
        Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
        U_2 match;
        if (!matcher.find(0)) {
            match = null;
        } else {
            match = new U_2(matcher, url);
        }
        if (match == null) {
            musicId = "";
        } else {
            String group = (String) ((List) match.M()).get(1);
            if (group == null) {
                musicId = "";
            } else {
                musicId = group;
            }
        }
        File file = FileResolver.resolveFile(mainActivity, musicId);
        // A file found for the ID is played instead of the URL. The URL still goes to MediaItem as its
        // first field, which buildPlaybackState reports as "url".
        if (file != null) {
            uriFromParts = Uri.fromFile(file);
        } else {
            uriFromParts = Uri.parse(url);
        }
        MediaMetadata.Builder metadataBuilder = new MediaMetadata.Builder();
        // A missing "judul" falls back to a string resource, while a missing "artis" or "album"
        // stays null.
        String optString = json.optString("judul", null);
        if (optString == null) {
            optString = mainActivity.getString(2131755036);
            Intrinsics.checkNotNullExpressionValue(optString, "getString(...)");
        }
        metadataBuilder.a = optString;
        metadataBuilder.b = json.optString("artis", null);
        metadataBuilder.c = json.optString("album", null);
        String artwork = json.optString("sampul", null);
        if (artwork != null) {
            // An empty "sampul" counts as missing; a non-empty one is passed through
            // ServerManager.resolveAssetUrl before being parsed into a Uri.
            String cover = artwork;
            if (cover.length() <= 0) {
                cover = null;
            }
            if (cover != null) {
                ServerManager.INSTANCE.getClass();
                String resolveAssetUrl = ServerManager.resolveAssetUrl(cover);
                metadataBuilder.m = Uri.parse(resolveAssetUrl);
            }
        }
        metadata = new MediaMetadata(metadataBuilder);
        // The rest of the item uses empty defaults: no clipping, no subtitles and empty request
        // metadata.
        MediaItem.ClippingConfiguration.Builder clippingBuilder = new MediaItem.ClippingConfiguration.Builder();
        MediaItem.DrmConfiguration.Builder drmBuilder = new MediaItem.DrmConfiguration.Builder();
        List emptyList = Collections.EMPTY_LIST;
        ImmutableList subtitles = ImmutableList.of();
        MediaItem.LiveConfiguration.Builder liveBuilder = new MediaItem.LiveConfiguration.Builder();
        MediaItem.RequestMetadata requestMetadata = MediaItem.RequestMetadata.EMPTY;
        boolean z = false;
        if (drmBuilder.b == null || drmBuilder.a != null) {
            z = true;
        }
        Assertions.checkState(z);
        MediaItem.LocalConfiguration localConfiguration = null;
        if (uriFromParts != null) {
            MediaItem.DrmConfiguration drmConfiguration;
            if (drmBuilder.a != null) {
                drmConfiguration = new MediaItem.DrmConfiguration(drmBuilder);
            } else {
                drmConfiguration = null;
            }
            localConfiguration = new MediaItem.LocalConfiguration(uriFromParts, null, drmConfiguration, null, emptyList, null, subtitles, -9223372036854775807L);
        }

        return new MediaItem(url, new MediaItem.ClippingConfiguration(clippingBuilder), localConfiguration,
                new MediaItem.LiveConfiguration(liveBuilder), metadata, requestMetadata);
    }

    /**
     * Asks only on API 33 and up, where notifications need a runtime grant, and only when
     * checkSelfPermission does not return 0 (granted). Earlier versions do nothing.
     */
    public static final void requestNotificationPermission(MainActivity mainActivity) {
        if (Build.VERSION.SDK_INT >= 33 &&
                ContextCompat.checkSelfPermission(mainActivity, "android.permission.POST_NOTIFICATIONS") != 0) {
            mainActivity.permissionLauncher.R("android.permission.POST_NOTIFICATIONS");
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ServerManager.INSTANCE.getClass();
        // The application context, not the activity, is kept in the static ServerManager.app, so
        // that static does not hold this activity once it is destroyed.
        ServerManager.app = getApplicationContext();

        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        container = new FrameLayout(this);


        WebView webView = new WebView(this);
        web = webView;
        ViewGroup wadah = container;
        // These null checks guard Kotlin lateinit-style access and throw if the field is unset;
        // here they pass because the field was just assigned.
        if (wadah == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wadah");
            throw null;
        }
        // -1 is MATCH_PARENT in both directions, so the WebView fills the container.
        wadah.addView(webView, new ViewGroup.LayoutParams(-1, -1));
        FrameLayout layout = container;
        if (layout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wadah");
            throw null;
        }
        setContentView(layout);
        WebView.setWebContentsDebuggingEnabled(false);
        CookieManager.getInstance().setAcceptCookie(true);
        WebView webView2 = web;
        if (webView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("web");
            throw null;
        }
        WebSettings settings = webView2.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // -1 is LOAD_DEFAULT. The app tag is appended to the stock user agent rather than
        // replacing it.
        settings.setCacheMode(-1);
        settings.setUserAgentString(settings.getUserAgentString() + " LayarRumahApp/22");

        WebView webView3 = web;
        if (webView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("web");
            throw null;
        }
        JsBridge jsBridge = new JsBridge(this);
        // Pages see the bridge as window.LayarNative. Adding it before loadUrl makes it present on
        // the first page load.
        webView3.addJavascriptInterface(jsBridge, "LayarNative");
        ProgressListener uploadListener = new ProgressListener(0, this);
        // Static hook for upload progress that points at this activity; onDestroy clears it.
        UploadTasks.listener = uploadListener;

        // Builds a route table with the single route "/" served by IndexRouteHandler. The android
        // Pairs are converted one by one into c_2 entries for h0.d_2, which ProxyWebViewClient
        // then receives.
        ArrayList arrayList = new ArrayList();

        IndexRouteHandler beranda = new IndexRouteHandler(this);
        android.util.Pair route = new android.util.Pair("/", beranda);
        arrayList.add(route);

        ArrayList arrayList2 = new ArrayList();
        for (android.util.Pair entry : (ArrayList<android.util.Pair>) arrayList) {
            arrayList2.add(new c_2((String) entry.first, (i1.b_2) entry.second));
        }

        h0.d_2 rute = new h0.d_2(arrayList2);

        WebView wviu2 = web;
        if (wviu2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("web");
            throw null;
        }
        wviu2.setWebViewClient(new ProxyWebViewClient(rute, this));

        WebView wviu3 = web;
        if (wviu3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("web");
            throw null;
        }
        wviu3.setWebChromeClient(new WebChromeHandler(this));

        WebView wviu4 = web;
        if (wviu4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("web");
            throw null;
        }
        wviu4.setDownloadListener(new DownloadManagerListener(this));

        androidx.activity.v_2 v = (androidx.activity.v_2) x.a();
        StateHolder state = new StateHolder(this, 0);
        v.a(this, state);

        // The MediaController binds to PemutarService through a SessionToken for that component,
        // on the current thread's looper or the main one.
        ComponentName komponen = new ComponentName(this, PemutarService.class);
        SessionToken token = new SessionToken(this, komponen);
        Bundle empty = Bundle.EMPTY;
        Looper currentLooper = Util.getCurrentOrMainLooper();
        ControllerListener handler2 = new ControllerListener(this);
        MediaControllerHolder controllerFuture = new MediaControllerHolder(currentLooper);
        U_2 bitmapLoader = null;
        // The bitmap loader is built only when token.a.e() is true, and otherwise stays null.
        if (token.a.e()) {
            DataSourceBitmapLoader dataSourceLoader = new DataSourceBitmapLoader(this);
            bitmapLoader = new U_2(14, dataSourceLoader);
        }
        MediaController controller = new MediaController(this, token, empty, handler2, currentLooper,
                controllerFuture, bitmapLoader);
        // Util.postOrRun runs the task right away when already on currentLooper's thread, and
        // posts it otherwise.
        Util.postOrRun(new Handler(currentLooper),
                new X0.t_2(controllerFuture, controller, 0));
        // Kept so that onDestroy can pass it to MediaController.releaseFuture.
        this.controllerFuture = controllerFuture;

        // conn gets both the future and this activity, and is handed to controllerFuture together
        // with the main-thread executor chosen below.
        PlaybackEventTask conn = new PlaybackEventTask(controllerFuture, this, 2);
        Executor executor;
        // From API 28 the executor is the main executor. Older versions post through a Handler on the
        // main looper.
        if (Build.VERSION.SDK_INT >= 28) {
            executor = getMainExecutor();
        } else {
            Handler handler3 = new Handler(getMainLooper());
            executor = handler3::post;
        }
        controllerFuture.a(conn, executor);
        // Static bridge for video events that points at this activity; it is cleared again in
        // onDestroy.
        PlayerSession.jsBridge = new VideoEventBridge(1, this);

        WebView web2 = web;
        if (web2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("web");
            throw null;
        }
        getIntent();
        ServerManager.INSTANCE.getClass();
        // Without a saved server address the server picker is shown first.
        web2.loadUrl("https://appassets.androidplatform.net"
                .concat(ServerManager.getServerAddress().length() == 0 ? "/pilih-server.html" : "/index.html"));
    }

    @Override
    public final void onDestroy() {
        // The static hooks are cleared first, so nothing reaches this activity through them after
        // destruction. controllerFuture is null only when onCreate ended before storing it.
        PlayerSession.jsBridge = null;
        UploadTasks.listener = null;
        MediaControllerHolder future = controllerFuture;

        if (future != null) {
            MediaController.releaseFuture(future);

        }
        playbackController = null;
        WebView web2 = web;
        if (web2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("web");
            throw null;
        }
        // The WebView is destroyed before super.onDestroy and must not be used afterwards; the
        // null check throws if onCreate never created it.
        web2.destroy();
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onNewIntent(intent);
    }

    @Override
    public final void onPause() {
        WebView web2 = web;
        if (web2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("web");
            throw null;
        }
        web2.onPause();
        // Cookies are flushed to persistent storage on pause, so they survive if the process is
        // killed in the background.
        CookieManager.getInstance().flush();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        WebView web2 = web;
        if (web2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("web");
            throw null;
        }
        web2.onResume();
        long currentTimeMillis = System.currentTimeMillis();

        ServerManager.INSTANCE.getClass();
        boolean v = ServerManager.getServerAddress().length() == 0;
        // Polls the server at most once every 20 seconds.
        if (!v) {
            // Example: a last poll at 100000 ms and a resume at 115000 give 15000, below 20000, so
            // no poll runs; a resume at 121000 polls and records 121000. The time is recorded
            // before the poll runs, so a failing poll still waits the full interval.
            long v2 = currentTimeMillis - this.lastSyncTime;
            if (v2 >= 20000) {
                this.lastSyncTime = currentTimeMillis;
                int i = 1;
                ServerPoller thread = new ServerPoller(this, i);
                backgroundExecutor.execute(thread);
            }
        }
        // With no custom view showing, a hidden WebView (0 is VISIBLE) is shown again and
        // fullscreen is turned off; a visible WebView is left as it is.
        if (customView == null) {
            WebView wv = web;
            if (wv == null) {
                Intrinsics.throwUninitializedPropertyAccessException("web");
                throw null;
            }

            if (wv.getVisibility() != 0) {
                WebView wv2 = web;
                if (wv2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("web");
                    throw null;
                }
                wv2.setVisibility(0);
                setFullscreen(false);
                return;
            }
        }

    }

    public final void setFullscreen(boolean z) {
        Window window = getWindow();
        FrameLayout frameLayout = container;

        if (frameLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wadah");
            throw null;
        }
        C.d_2 container = new C.d_2(frameLayout);
        // The controller variant is chosen by API level, in four bands: 35 and up, 30 to 34, 26 to
        // 29, and below 26. Each is built over this window and the container.
        int i = Build.VERSION.SDK_INT;
        h1.a_2 controller;
        if (i >= 35) {
            controller = new u0(window, container, 1);
        } else if (i >= 30) {
            controller = new s0_2(window, container, 1);
        } else if (i >= 26) {
            controller = new t0_2(window, container, 0);
        } else {
            controller = new s0_2(window, container, 0);
        }

        if (z) {
            controller.D();
            controller.Q();
            return;
        }
        controller.R();
    }

    /**
     * Calls the page's LayarNativeEvent only if window.LayarNativeEvent exists, because the "&&"
     * short-circuits. The name is JSON-quoted so that quotes inside it cannot break the script,
     * and a null object becomes JavaScript null. For example, ("play", {"t":1}) becomes
     * window.LayarNativeEvent&&LayarNativeEvent("play",{"t":1}).
     */
    public final void dispatchNativeEvent(String str, JSONObject jSONObject) {
        String json;
        String quoted = JSONObject.quote(str);
        if (jSONObject != null) {
            json = jSONObject.toString();
            if (json == null) {
                json = "null";
            }
        } else {
            json = "null";
        }
        String script = "window.LayarNativeEvent&&LayarNativeEvent(" + quoted + "," + json + ")";
        // WebView calls belong on the main thread, so other threads post the script through
        // mainHandler, wrapped in a JsEvaluator.
        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            WebView web2 = web;
            if (web2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("web");
                throw null;
            }
            web2.evaluateJavascript(script, null);
            return;
        }
        JsEvaluator jsEvaluator = new JsEvaluator(this, script, 0);
        mainHandler.post(jsEvaluator);
    }

    /**
     * Does nothing when no controller is set. Otherwise it fills "antrean" with one entry per
     * index from 0 to count minus 1, then adds the fields below.
     */
    public final void saveState() {
        try {
            MediaController controller = playbackController;
            if (controller == null) {
                return;
            }
            JSONArray antrean = new JSONArray();
            int count = controller.R0();
            for (int i = 0; i < count; i++) {
                antrean.put(controller.R().m(i, controller.a, 0L).c.a);
            }
            // The snapshot holds buildPlaybackState's "t", "d" and "url" plus "main", "state" and
            // "antrean". It replaces stateJson in a single volatile write, so readers see the old
            // string or the new one and never a mix.
            String state = buildPlaybackState().put("main", controller.N()).put("state", controller.e())
                    .put("antrean", antrean).toString();
            Intrinsics.checkNotNullExpressionValue(state, "toString(...)");
            stateJson = state;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final JSONObject buildPlaybackState() throws JSONException {
        MediaController controller = playbackController;
        if (controller == null) {
            return new JSONObject();
        }
        // Both times are divided by 1000.0, so 83500 becomes 83.5, and a duration of 0 or below is
        // written as JSON null. With no controller the result is an empty object.
        long duration = controller.P();
        JSONObject json = new JSONObject().put("t", controller.G0() / 1000.0)
                .put("d", duration > 0L ? Double.valueOf(duration / 1000.0) : JSONObject.NULL);
        MediaItem item = controller.P0();
        Object url;
        if (item == null || (url = item.a) == null) {
            url = JSONObject.NULL;
        }
        JSONObject result = json.put("url", url);
        Intrinsics.checkNotNullExpressionValue(result, "put(...)");
        return result;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any Throwable passes through unchanged; the
        // RuntimeException return type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
