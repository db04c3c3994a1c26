package app.model;

/**
 * One search result: the video's title, id, thumbnail url and duration, with the settings that
 * decide how its row is shown (download mode, audio download, country).
 */
public class MediaInfo {
    private final String title;
    private final String videoId;
    private final String thumbnailUrl;
    private final String duration;
    private final String downloadMode;
    private final String downloadAudio;
    private final String country;

    public MediaInfo(String title, String videoId, String thumbnailUrl, String duration,
                     String downloadMode, String downloadAudio, String country) {
        this.title = title;
        this.videoId = videoId;
        this.thumbnailUrl = thumbnailUrl;
        this.duration = duration;
        this.downloadMode = downloadMode;
        this.downloadAudio = downloadAudio;
        this.country = country;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getDuration() {
        return duration;
    }

    /** The download mode setting ("dwn"). */
    public String getDownloadMode() {
        return downloadMode;
    }

    /** The audio download setting ("dwnusamsc"). */
    public String getDownloadAudio() {
        return downloadAudio;
    }

    /** The country of the device. */
    public String getCountry() {
        return country;
    }
}
