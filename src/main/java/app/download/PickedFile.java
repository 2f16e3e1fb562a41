package app.download;

import android.net.Uri;

// Satu berkas dari folder pilihan.
public final class PickedFile {
    public final Uri uri;
    public final String path;
    public final String name;
    public final long size;
    public volatile String status = "menunggu";
    public volatile int percent;
    public volatile String note = "";
    public volatile String query = "";

    public PickedFile(Uri uri, String path, String name, long size) {
        this.uri = uri;
        this.path = path;
        this.name = name;
        this.size = size;
    }
}
