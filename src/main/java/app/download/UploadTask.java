package app.download;

import android.net.Uri;

import java.util.ArrayList;

// Satu folder pilihan beserta berkas-berkasnya, menunggu atau sedang diunggah.
public final class UploadTask {
    public final String id;
    public final String name;
    public final ArrayList<PickedFile> items;
    public final Uri treeUri;
    public volatile String token = "";
    public volatile String baseUrl = "";
    public volatile boolean cancelled;
    public volatile String status = "dipilih";

    public UploadTask(String id, String name, ArrayList<PickedFile> items, Uri treeUri) {
        this.id = id;
        this.name = name;
        this.items = items;
        this.treeUri = treeUri;
    }

    public final int countOk() {
        return count("selesai");
    }

    public final int countFailed() {
        return count("gagal");
    }

    private int count(String status) {
        int n = 0;
        for (PickedFile item : items) {
            if (item.status.equals(status)) {
                n++;
            }
        }
        return n;
    }
}
