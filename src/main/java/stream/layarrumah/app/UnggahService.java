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

import app.download.NotificationTask;
import app.download.ServerManager;
import app.download.UploadTask;
import app.download.UploadTasks;

import kotlin.jvm.internal.Ref;

/**
 * Mengunggah folder yang dimulai lewat UploadTasks.startUpload, satu tugas per satu, sebagai layanan latar depan
 * dengan notifikasi 2002; berhenti sendiri bila tak ada lagi tugas.
 */
public final class UnggahService extends Service {
    public final AtomicInteger activeJobs = new AtomicInteger();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        // The process may have been restarted without MainActivity; the upload reads the server address.
        ServerManager.app = getApplicationContext();
        if (Build.VERSION.SDK_INT >= 26) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel("unggah", getString(R.string.kanal_unggah), NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String id = intent.getStringExtra("id");
        activeJobs.incrementAndGet();
        UploadTask task = UploadTasks.tasks.get(id);
        startForeground(2002, buildNotification(0, task != null ? task.name : getString(R.string.app_name), "", false));
        final NotificationManager manager = getSystemService(NotificationManager.class);
        worker.execute(() -> {
            // An unknown id returns at once; the service still stops below.
            UploadTasks.INSTANCE.runTask(this, id, new NotificationTask(new Ref.LongRef(), UploadTasks.tasks.get(id), this, manager));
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
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, "unggah") : new Notification.Builder(this);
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
