// Stand-in for the NewPipe extractor (not served): one audio stream: address, average bitrate, format.
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.MediaFormat;

public class AudioStream {
    private String url;
    private int averageBitrate;
    private MediaFormat format;

    public String 鞈鵚主瀭孩濣痠閕讠陲檓敐() {
        return url;
    }

    public int 灞酞輀攼嵞漁綬迹() {
        return averageBitrate;
    }

    public MediaFormat 葋申湋骶映鍮秄憁鎓羭() {
        return format;
    }
}
