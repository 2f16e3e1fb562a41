package app.download;

/** One entry of the page's "subtitle" list: key "n", "label", "bahasa", "url", "pilih". */
public final class SubtitleTrack {
    public final String key;
    public final String label;
    public final String language;
    public final String url;
    public final boolean selected;

    public SubtitleTrack(String key, String label, String language, String url, boolean selected) {
        this.key = key;
        this.label = label;
        this.language = language;
        this.url = url;
        this.selected = selected;
    }
}
