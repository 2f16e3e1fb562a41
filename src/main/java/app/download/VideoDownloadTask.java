package app.download;

// Keadaan satu unduhan video, dibaca dan ditulis dari beberapa thread.
public final class VideoDownloadTask {
    public volatile long downloaded;
    public volatile long total;
    // Queued downloads wait for UnduhService's single worker, so a new task starts out waiting.
    public volatile boolean waiting = true;
    public volatile boolean cancelled;
}
