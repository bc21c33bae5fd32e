// Stand-in for the NewPipe extractor (not served): the kinds of stream the app keeps; any other kind reads as null.
package org.schabi.newpipe.extractor.stream;

import com.google.gson.annotations.SerializedName;

public enum StreamType {
    @SerializedName("VIDEO_STREAM") 垡玖,
    @SerializedName("AUDIO_STREAM") 灞酞輀攼嵞漁綬迹
}
