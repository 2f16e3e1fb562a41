package stream.layarrumah.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import app.download.DownloadCache;
import app.download.NotificationTask;
import app.download.ServerManager;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

/**
 * Mengunduh video yang dijadwalkan DownloadCache.enqueueDownload, satu per satu, sebagai layanan latar depan
 * dengan notifikasi 2001; berhenti sendiri bila tak ada lagi unduhan.
 */
public final class UnduhService extends Service {
    public final AtomicInteger activeJobs = new AtomicInteger();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        // The process may have been restarted without MainActivity; the download reads the server address.
        ServerManager.app = getApplicationContext();
        if (Build.VERSION.SDK_INT >= 26) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel("unduh", getString(R.string.kanal_unduh), NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String id = intent.getStringExtra("id");
        activeJobs.incrementAndGet();
        String judul;
        try {
            judul = new JSONObject(FilesKt.readText(DownloadCache.INSTANCE.getRequestFile(this, id), Charsets.UTF_8)).optString("judul");
        } catch (Exception e) {
            judul = "";
        }
        final String title = judul;
        startForeground(2001, buildNotification(0, title.isEmpty() ? getString(R.string.app_name) : title, "", true));
        final NotificationManager manager = getSystemService(NotificationManager.class);
        worker.execute(() -> {
            String error = DownloadCache.INSTANCE.runDownload(this, id, new NotificationTask(id, this, manager, title));
            DownloadCache.INSTANCE.writeError(this, id, error);
            // Lowered here, before the next job starts; only the stop waits for the main thread.
            activeJobs.decrementAndGet();
            mainHandler.post(() -> {
                if (activeJobs.get() == 0) {
                    stopForeground(true);
                    stopSelf();
                }
            });
        });
        return START_NOT_STICKY;
    }

    public Notification buildNotification(int percent, String title, String text, boolean indeterminate) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, "unduh") : new Notification.Builder(this);
        return builder.setSmallIcon(R.drawable.ikon).setContentTitle(title).setContentText(text)
                .setProgress(100, percent, indeterminate).setOngoing(true).setOnlyAlertOnce(true).build();
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
