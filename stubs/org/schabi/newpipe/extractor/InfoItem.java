// Stand-in for the NewPipe extractor (not served): one listed item.
package org.schabi.newpipe.extractor;

public abstract class InfoItem {
    public enum InfoType {
        STREAM, PLAYLIST
    }

    private String name;
    private String url;
    private String thumbnailUrl;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
