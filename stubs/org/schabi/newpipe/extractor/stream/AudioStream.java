// Stand-in for the NewPipe extractor (not served): one audio stream: address, average bitrate, format.
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.MediaFormat;

public class AudioStream {
    private String url;
    private int averageBitrate;
    private MediaFormat format;

    public String getUrl() {
        return url;
    }

    public int getAverageBitrate() {
        return averageBitrate;
    }

    public MediaFormat getFormat() {
        return format;
    }
}
