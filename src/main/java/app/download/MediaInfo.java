package app.download;

import java.util.List;

/** Video opened by the page (videoSiapkan): what the player screen shows and what progress saving needs. */
public final class MediaInfo {
    public final String title;
    public final String subtitle;
    public final String message;
    public final String nextTitle;
    public final String quality;
    public final boolean hasQualityOption;
    public final double positionSeconds;
    public final List<SubtitleTrack> subtitles;
    public final String progressUrl;
    public final String token;
    public final String meta;
    public final double introStart;
    public final double introEnd;
    public final String subtitleSize;
    public final String subtitleBackground;
    public final double creditsStart;

    public MediaInfo(String title, String subtitle, String message, String nextTitle, String quality,
            boolean hasQualityOption, double positionSeconds, List<SubtitleTrack> subtitles, String progressUrl,
            String token, String meta, double introStart, double introEnd, String subtitleSize,
            String subtitleBackground, double creditsStart) {
        this.title = title;
        this.subtitle = subtitle;
        this.message = message;
        this.nextTitle = nextTitle;
        this.quality = quality;
        this.hasQualityOption = hasQualityOption;
        this.positionSeconds = positionSeconds;
        this.subtitles = subtitles;
        this.progressUrl = progressUrl;
        this.token = token;
        this.meta = meta;
        this.introStart = introStart;
        this.introEnd = introEnd;
        this.subtitleSize = subtitleSize;
        this.subtitleBackground = subtitleBackground;
        this.creditsStart = creditsStart;
    }
}
