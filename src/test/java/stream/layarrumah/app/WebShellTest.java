/*
 * Tests MainActivity as a shell around its WebView. It checks the WebChromeClient's fullscreen
 * video and file chooser, and that the back key is offered to the page first. It also checks that
 * downloads go to DownloadManager with the page's cookie and that a renderer crash is handled.
 * Each test builds a fresh activity after clearing ServerManager's cached address, then reaches
 * the clients and listeners the activity installed through Robolectric's ShadowWebView.
 */
package stream.layarrumah.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.webkit.CookieManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import app.download.JsBridge;
import app.download.ServerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebShellTest {
    MainActivity a;

    @Before
    public void start() {
        ServerManager.INSTANCE.setCachedAddress(null);
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    int visibleBars() {
        // Masks the requested visible types to the system bars: 0 when both are hidden,
        // systemBars() when both are shown.
        return a.getWindow().getInsetsController().getRequestedVisibleTypes() & WindowInsets.Type.systemBars();
    }

    void pressBack() {
        // Both down and up are sent, as a real key press does, so handling tied to either one is
        // reached.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void pageVideoGoesFullScreenAndBackClosesIt() {
        WebChromeClient chrome = shadowOf(a.web).getWebChromeClient();
        View video = new View(a);
        boolean[] hidden = {false};
        // The callback sets a flag, so the test can see that back ends the custom view through it.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(a.container, video.getParent());
        assertEquals(View.GONE, a.web.getVisibility());
        assertEquals(0, visibleBars());
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE,
                a.getWindow().getInsetsController().getSystemBarsBehavior());
        // 6 is SCREEN_ORIENTATION_SENSOR_LANDSCAPE; after leaving fullscreen it returns to -1,
        // SCREEN_ORIENTATION_UNSPECIFIED.
        assertEquals(6, a.getRequestedOrientation());

        pressBack();
        assertTrue(hidden[0]);
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, a.web.getVisibility());
        assertEquals(WindowInsets.Type.systemBars(), visibleBars());
        assertEquals(-1, a.getRequestedOrientation());
        // Back that leaves fullscreen must not also finish the activity.
        assertFalse(a.isFinishing());
    }

    @Test
    public void chosenFilesReachThePageAndCancelGivesNull() {
        WebChromeClient chrome = shadowOf(a.web).getWebChromeClient();
        Uri[][] got = new Uri[2][];
        assertTrue(chrome.onShowFileChooser(a.web, v -> got[0] = (Uri[]) v, params(" image/*, video/mp4,", 1)));
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertArrayEquals(new String[]{"image/*", "video/mp4"}, picker.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        assertTrue(picker.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Intent chosen = new Intent();
        // Several picked files come back as ClipData items, not as the intent's data URI.
        chosen.setClipData(ClipData.newRawUri("a", Uri.parse("content://x/1")));
        chosen.getClipData().addItem(new ClipData.Item(Uri.parse("content://x/2")));
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, chosen);
        assertArrayEquals(new Uri[]{Uri.parse("content://x/1"), Uri.parse("content://x/2")}, got[0]);
        // The stored callback is cleared once used, so a later result cannot reach this page
        // again.
        assertNull(a.filePathCallback);

        // Starting non-null makes the null checked below proof that the callback ran with null.
        got[1] = new Uri[0];
        // Mode 0 is MODE_OPEN, so no multiple-selection extra is expected.
        chrome.onShowFileChooser(a.web, v -> got[1] = (Uri[]) v, params("", 0));
        picker = shadowOf(a).getNextStartedActivityForResult();
        assertFalse(picker.intent.hasExtra(Intent.EXTRA_ALLOW_MULTIPLE));
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertNull(got[1]);
    }

    @Test
    public void backAsksThePageThenGoesBackOrFinishes() {
        ShadowWebView web = shadowOf(a.web);
        pressBack();
        // Back is first offered to the page as the "kembali" event. A result of "true" means the
        // page took it, so there is no goBack and no finish.
        assertEquals("window.LayarNativeEvent&&LayarNativeEvent(\"kembali\",null)", web.getLastEvaluatedJavascript());
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertEquals(0, web.getGoBackInvocations());
        assertFalse(a.isFinishing());

        web.setCanGoBack(true);
        pressBack();
        // A null result passes back to the WebView: go back while there is history, otherwise
        // finish.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(a.isFinishing());

        web.setCanGoBack(false);
        pressBack();
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertTrue(a.isFinishing());
    }

    @Test
    public void downloadGoesToDownloadManagerWithTheCookie() {
        String url = "http://127.0.0.1:8430/berkas/film.mp4";
        CookieManager.getInstance().setCookie(url, "lr_sesi=abc");
        // The listener receives URL, user agent, content disposition, MIME type and length, as
        // WebView calls it.
        shadowOf(a.web).getDownloadListener().onDownloadStart(url, "UA/1", "attachment; filename=\"film.mp4\"", "video/mp4", 10);
        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request r = shadowOf(dm).getRequest(0);
        assertEquals(Uri.parse(url), shadowOf(r).getUri());
        assertEquals("film.mp4", shadowOf(r).getTitle().toString());
        // The cookie stored for that URL must travel as a Cookie header, because DownloadManager
        // makes its own request.
        assertTrue(shadowOf(r).getRequestHeaders().contains(android.util.Pair.create("Cookie", "lr_sesi=abc")));
    }

    @Test
    public void rendererCrashRecreatesOnceThenFinishesAndVersiIs22() {
        assertEquals(22, ((JsBridge) shadowOf(a.web).getJavascriptInterface("LayarNative")).versi());
        // A last launch time of 0 lets the first crash recreate the activity.
        MainActivity.lastLaunchTime = 0;
        RenderProcessGoneDetail crash = new RenderProcessGoneDetail() {
            public boolean didCrash() { return true; }
            public int rendererPriorityAtExit() { return 0; }
        };
        // true tells WebView the app handled the gone renderer. The launch time is then reset to
        // now, so the second crash right after finishes instead.
        assertTrue(shadowOf(a.web).getWebViewClient().onRenderProcessGone(a.web, crash));
        assertFalse(a.isFinishing());
        assertTrue(System.currentTimeMillis() - MainActivity.lastLaunchTime < 15000);
        shadowOf(a.web).getWebViewClient().onRenderProcessGone(a.web, crash);
        assertTrue(a.isFinishing());
    }

    /**
     * The whole accept string is returned as one element, so the activity's own splitting is what
     * gets tested.
     */
    static WebChromeClient.FileChooserParams params(String accept, int mode) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return mode; }
            public String[] getAcceptTypes() { return new String[]{accept}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }
}
