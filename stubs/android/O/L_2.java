package O;

/** Stand-in for Media3's MediaItem: an immutable holder; a is the media id (the page url). */
public class L_2 {
    public final String a;
    public final B_2 clipping;
    public final G_2 b;
    public final F_2 live;
    public final O_2 metadata;
    public final H_2 request;

    public L_2(String mediaId, B_2 clipping, G_2 localConfiguration, F_2 live, O_2 metadata, H_2 request) {
        this.a = mediaId;
        this.clipping = clipping;
        this.b = localConfiguration;
        this.live = live;
        this.metadata = metadata;
        this.request = request;
    }
}
