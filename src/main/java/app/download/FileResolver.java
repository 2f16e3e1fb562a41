package app.download;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Tempat lagu unduhan: satu unduhan jalan sekaligus, id yang sedang jalan, folder "musik", dan berkas jadinya.
public final class FileResolver {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    // TRUE while a download runs; FALSE asks DownloadTask to stop.
    public static final ConcurrentHashMap<String, Boolean> activeIds = new ConcurrentHashMap<>();

    public static File getDownloadDir(Context ctx) {
        File base = ctx.getExternalFilesDir(null);
        File dir = new File(base != null ? base : ctx.getFilesDir(), "musik");
        dir.mkdirs();
        return dir;
    }

    public static File resolveFile(Context ctx, String id) {
        if (id.isEmpty()) {
            return null;
        }
        File[] files = getDownloadDir(ctx).listFiles(new DownloadFileFilter(id, 1));
        return files != null && files.length > 0 ? files[0] : null;
    }
}
