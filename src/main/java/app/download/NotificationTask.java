/*
 * Refreshes a foreground-service progress notification each time it is invoked as a Kotlin
 * Function0. Kind 0 reports one download for the download service, and kind 1 reports an upload
 * batch for the upload service. The two constructors store objects of different types in the
 * shared data, extra and service fields. invoke casts them back according to kind, so the
 * constructor used decides which branch runs. The upload branch throttles itself through a LongRef
 * that the caller keeps and passes to every task it creates.
 */
package app.download;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import stream.layarrumah.app.UnduhService;
import stream.layarrumah.app.UnggahService;

public final class NotificationTask implements Function0 {

    public final int kind;

    /**
     * For kind 0, data holds the download id and extra holds the title. For kind 1, data holds the
     * last-notify timestamp and extra holds the UploadTask batch.
     */
    public final Serializable data;
    public final Object extra;

    /**
     * Stored as the base Service type; invoke casts it to UnduhService or UnggahService to match
     * the kind.
     */
    public final Service service;
    public final NotificationManager manager;

    public NotificationTask(String downloadId, UnduhService service, NotificationManager manager, String title) {
        this.kind = 0;
        this.data = downloadId;
        this.service = service;
        this.manager = manager;
        this.extra = title;
    }

    public NotificationTask(Ref.LongRef lastNotifyAt, UploadTask batch, UnggahService service, NotificationManager manager) {
        this.kind = 1;
        this.data = lastNotifyAt;
        this.extra = batch;
        this.service = service;
        this.manager = manager;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                {
                    String downloadId = (String) this.data;
                    UnduhService service = (UnduhService) this.service;
                    NotificationManager manager = this.manager;
                    String title = (String) this.extra;
                    // Live progress is looked up by download id. A missing entry gives 0% and an
                    // indeterminate notification.
                    VideoDownloadTask progress = (VideoDownloadTask) DownloadCache.activeDownloads.get(downloadId);
                    int percent;
                    if (progress != null && progress.total > 0L) {
                        // The multiplication is done in long before the cast, so large byte counts
                        // do not overflow. For example, 250 of 1000 bytes gives 25. A total of
                        // zero or less gives 0, which avoids dividing by zero.
                        percent = (int) (progress.downloaded * 100 / progress.total);
                    } else {
                        percent = 0;
                    }
                    Context context = LocaleHelper.wrap(service);
                    String text;
                    // A waiting download uses its own string resource. Otherwise, when more than
                    // one job is active, a suffix counts the other jobs: with 3 active jobs the
                    // suffix shows 2.
                    if (progress != null && progress.waiting) {
                        text = context.getString(2131755133, Integer.valueOf(percent));
                    } else {
                        text = context.getString(2131755131, Integer.valueOf(percent))
                                + (service.activeJobs.get() > 1
                                        ? context.getString(2131755122, Integer.valueOf(service.activeJobs.get() - 1))
                                        : "");
                    }
                    try {
                        // An empty title is replaced by a default string resource.
                        if (title.length() == 0) {
                            title = service.getString(2131755036);
                        }
                        // The fixed id 2001 makes each call replace the previous download
                        // notification. Any exception from notify is swallowed so that the
                        // callback still returns Unit.
                        manager.notify(2001, service.buildNotification(percent, title, text,
                                progress == null || progress.total <= 0L));
                    } catch (Exception e) {
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    Ref.LongRef lastNotifyAt = (Ref.LongRef) this.data;
                    UploadTask batch = (UploadTask) this.extra;
                    UnggahService service = (UnggahService) this.service;
                    NotificationManager manager = this.manager;
                    long currentTimeMillis = System.currentTimeMillis();
                    // Batasi pembaruan notifikasi paling sering tiap 700 ms
                    if (currentTimeMillis - lastNotifyAt.element >= 700L && batch != null) {
                        lastNotifyAt.element = currentTimeMillis;
                        int size = batch.items.size();
                        ArrayList items = batch.items;
                        // Items with status "selesai" or "gagal" both count as finished.
                        int finished = 0;
                        for (PickedFile item : (ArrayList<PickedFile>) items) {
                            if (item.status.equals("selesai") || item.status.equals("gagal")) {
                                finished++;
                            }
                        }
                        PickedFile running = null;
                        // Only the first item with status "jalan" counts as running.
                        for (PickedFile item : (ArrayList<PickedFile>) batch.items) {
                            if (item.status.equals("jalan")) {
                                running = item;
                                break;
                            }
                        }
                        // Each finished item contributes 100 and the running item contributes its
                        // own percent. For example, 4 items with 1 finished and 1 at 50% give
                        // (100+50)/4 = 37. An empty batch gives 0 instead of dividing by zero.
                        int percent = size > 0 ? (100 * finished + (running != null ? running.percent : 0)) / size : 0;
                        Context context = LocaleHelper.wrap(service);
                        // The position shown is the finished count plus one when an item is
                        // running; with 1 finished and 1 running out of 4, it shows 2 and 4.
                        String string = context.getString(2131755132,
                                Integer.valueOf(finished + (running != null ? 1 : 0)), Integer.valueOf(size));
                        String detail;
                        if (running != null) {
                            detail = " \u00b7 " + running.name + " " + running.percent + "%";
                        } else {
                            detail = "";
                        }
                        String text = string + detail
                                + (service.activeJobs.get() > 1
                                        ? context.getString(2131755115, Integer.valueOf(service.activeJobs.get() - 1))
                                        : "");
                        try {
                            // Id 2002 keeps upload notifications apart from the download
                            // notification, which uses 2001. The upload notification is never
                            // shown as indeterminate.
                            manager.notify(2002, service.buildNotification(percent, batch.name, text, false));
                        } catch (Exception e) {
                        }
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
