package media;

/** Stand-in for Media3's media-source-factory supplier under its readable name (same as O.h0_2). */
public class MediaSourceFactory extends O.h0_2 {
    public MediaSourceFactory(int kind, Object factory) {
        super(kind, factory);
    }
}
