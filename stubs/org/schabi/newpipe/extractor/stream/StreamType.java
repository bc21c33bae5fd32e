// Stand-in for the NewPipe extractor (not served): the kinds of stream the app keeps; any other kind reads as null.
package org.schabi.newpipe.extractor.stream;

public enum StreamType {
    VIDEO_STREAM,
    AUDIO_STREAM
}
