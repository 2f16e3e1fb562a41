package androidx.media3.common;

import android.net.Uri;

import com.google.common.collect.ImmutableList;

import java.util.List;

/** Stand-in for Media3's MediaItem: an immutable holder; a is the media id (the page url). */
public class MediaItem {
    public final String a;
    public final ClippingConfiguration clipping;
    public final LocalConfiguration b;
    public final LiveConfiguration live;
    public final MediaMetadata metadata;
    public final RequestMetadata request;

    public MediaItem(String mediaId, ClippingConfiguration clipping, LocalConfiguration localConfiguration, LiveConfiguration live, MediaMetadata metadata, RequestMetadata request) {
        this.a = mediaId;
        this.clipping = clipping;
        this.b = localConfiguration;
        this.live = live;
        this.metadata = metadata;
        this.request = request;
    }

    /** Stand-in for Media3's MediaItem.ClippingConfiguration (nothing is clipped). */
    public static class ClippingConfiguration {
        public ClippingConfiguration(ClippingConfiguration.Builder builder) {
        }

        /** Stand-in for Media3's MediaItem.ClippingConfiguration.Builder. */
        public static class Builder {
        }
    }

    /** Stand-in for Media3's MediaItem.DrmConfiguration (only built when a DRM scheme is set, which never happens). */
    public static class DrmConfiguration {
        public DrmConfiguration(DrmConfiguration.Builder builder) {
        }

        /** Stand-in for Media3's MediaItem.DrmConfiguration.Builder: no DRM, so both fields stay null. */
        public static class Builder {
            public Object a;
            public Object b;
        }
    }

    /** Stand-in for Media3's MediaItem.LiveConfiguration (unused values). */
    public static class LiveConfiguration {
        public LiveConfiguration(LiveConfiguration.Builder builder) {
        }

        /** Stand-in for Media3's MediaItem.LiveConfiguration.Builder. */
        public static class Builder {
        }
    }

    /** Stand-in for Media3's MediaItem.LocalConfiguration: the uri to play and its subtitle list (g). */
    public static class LocalConfiguration {
        public final Uri a;
        public final String b;
        public final DrmConfiguration c;
        public final List e;
        public final ImmutableList g;

        public LocalConfiguration(Uri uri, String mimeType, DrmConfiguration drm, Object ads, List streamKeys, String cacheKey, ImmutableList subtitles, long imageDurationMs) {
            this.a = uri;
            this.b = mimeType;
            this.c = drm;
            this.e = streamKeys;
            this.g = subtitles;
        }
    }

    /** Stand-in for Media3's MediaItem.RequestMetadata. */
    public static class RequestMetadata {
        public static final RequestMetadata EMPTY = new RequestMetadata();
    }

    /** Stand-in for Media3's MediaItem.SubtitleConfiguration (fields as in its builder). */
    public static class SubtitleConfiguration {
        public final Uri a;
        public final String b;
        public final String c;
        public final int d;
        public final String f;
        public final String g;

        public SubtitleConfiguration(SubtitleConfiguration.Builder builder) {
            this.a = builder.a;
            this.b = builder.b;
            this.c = builder.c;
            this.d = builder.d;
            this.f = builder.f;
            this.g = builder.g;
        }

        /** Stand-in for Media3's MediaItem.SubtitleConfiguration.Builder: mime b, language c, flags d (1 = selected), label f, id g. */
        public static class Builder {
            public final Uri a;
            public String b;
            public String c;
            public int d;
            public String f;
            public String g;

            public Builder(Uri uri) {
                this.a = uri;
            }
        }
    }
}
