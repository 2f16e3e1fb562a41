/*
 * Handles the WebView's full-screen video and file-upload requests for MainActivity and keeps the
 * shared state in the activity's fields. onShowCustomView swaps the web view for the page's
 * full-screen view, forces fullscreen and landscape, and keeps the screen on. onHideCustomView
 * undoes each of these steps and clears the stored view and callback. onShowFileChooser stores the
 * page's ValueCallback in filePathCallback and launches a picker through filePickerLauncher,
 * building the MIME type list from the page's accept types.
 */
package app.download;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;

import d.f_2;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import stream.layarrumah.app.MainActivity;

public final class WebChromeHandler extends WebChromeClient {
    public final MainActivity activity;

    public WebChromeHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.webkit.WebChromeClient
    public final void onHideCustomView() {
        MainActivity mainActivity = this.activity;
        View view = mainActivity.customView;
        // A second call finds customView null and does nothing.
        if (view == null) {
            return;
        }
        ViewGroup viewGroup = mainActivity.container;
        viewGroup.removeView(view);
        mainActivity.customView = null;
        WebChromeClient.CustomViewCallback customViewCallback = mainActivity.customViewCallback;
        if (customViewCallback != null) {
            // The callback is told the view is hidden after the view is removed, and is then
            // dropped so it cannot be called again.
            customViewCallback.onCustomViewHidden();
        }
        mainActivity.customViewCallback = null;
        View view2 = mainActivity.web;
        // 0 is View.VISIBLE, -1 is SCREEN_ORIENTATION_UNSPECIFIED and 128 is FLAG_KEEP_SCREEN_ON,
        // which undo the values set in onShowCustomView.
        view2.setVisibility(0);
        mainActivity.setFullscreen(false);
        mainActivity.setRequestedOrientation(-1);
        mainActivity.getWindow().clearFlags(128);
    }

    @Override // android.webkit.WebChromeClient
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        MainActivity mainActivity = this.activity;
        // Only one custom view is shown at a time; a second request is refused by telling its
        // callback at once that it was hidden.
        if (mainActivity.customView != null) {
            customViewCallback.onCustomViewHidden();
            return;
        }
        mainActivity.customView = view;
        mainActivity.customViewCallback = customViewCallback;
        View view2 = mainActivity.web;
        // 8 is View.GONE, -1 is MATCH_PARENT in both directions, and orientation 6 is sensor
        // landscape.
        view2.setVisibility(8);
        ViewGroup viewGroup = mainActivity.container;
        viewGroup.addView(view, new ViewGroup.LayoutParams(-1, -1));
        mainActivity.setFullscreen(true);
        mainActivity.setRequestedOrientation(6);
        mainActivity.getWindow().addFlags(128);
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        MimeTypeMap singleton;
        MainActivity mainActivity = this.activity;
        f_2 resultLauncher = mainActivity.filePickerLauncher;
        ValueCallback valueCallback2 = mainActivity.filePathCallback;
        // A pending chooser callback is answered with null first, so the earlier request is
        // completed before it is replaced.
        if (valueCallback2 != null) {
            valueCallback2.onReceiveValue(null);
        }
        mainActivity.filePathCallback = valueCallback;
        Intent putExtra = new Intent("android.intent.action.GET_CONTENT").addCategory("android.intent.category.OPENABLE").setType("*/*");
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        if (acceptTypes == null) {
            acceptTypes = new String[0];
        }
        ArrayList arrayList = new ArrayList();
        int length = acceptTypes.length;
        for (int i = 0; i < length; i++) {
            String str = acceptTypes[i];
            arrayList.addAll(StringsKt.split(str, new String[]{","}, false, 0));
        }
        ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            arrayList2.add(StringsKt.trim((CharSequence) it.next()).toString());
        }
        ArrayList arrayList3 = new ArrayList();
        Iterator it2 = arrayList2.iterator();
        while (it2.hasNext()) {
            Object next = it2.next();
            if (((String) next).length() > 0) {
                arrayList3.add(next);
            }
        }
        ArrayList arrayList4 = new ArrayList();
        Iterator it3 = arrayList3.iterator();
        while (it3.hasNext()) {
            String str2 = (String) it3.next();
            // Extensions are looked up in lowercase, so '.PDF' maps through 'pdf'; unknown
            // extensions and entries without '/' are dropped.
            if (StringsKt.startsWith(str2, ".", false)) {
                singleton = MimeTypeMap.getSingleton();
                String substringAfter = StringsKt.substringAfter(str2, ".", str2);
                Locale locale = Locale.ROOT;
                String lowerCase = substringAfter.toLowerCase(locale);
                str2 = singleton.getMimeTypeFromExtension(lowerCase);
            } else {
                if (!StringsKt.contains(str2, "/", false)) {
                    str2 = null;
                }
            }
            if (str2 != null) {
                arrayList4.add(str2);
            }
        }
        // LinkedHashSet removes duplicates while keeping first-seen order.
        LinkedHashSet linkedHashSet = new LinkedHashSet(arrayList4);
        Collection list = CollectionsKt.toList(linkedHashSet);
        if (!list.isEmpty()) {
            Object[] array = list.toArray(new String[0]);
            putExtra.putExtra("android.intent.extra.MIME_TYPES", (String[]) array);
        }
        // Mode 1 is FileChooserParams.MODE_OPEN_MULTIPLE.
        if (fileChooserParams.getMode() == 1) {
            putExtra.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        }
        try {
            // If launching the built intent throws, the platform's own createIntent is tried; if
            // that also fails, filePathCallback is cleared and false hands the request back to
            // WebView's default handling.
            resultLauncher.R(putExtra);
            return true;
        } catch (Exception unused) {
            try {
                Intent createIntent = fileChooserParams.createIntent();
                resultLauncher.R(createIntent);
                return true;
            } catch (Exception unused2) {
                mainActivity.filePathCallback = null;
                return false;
            }
        }
    }
}
