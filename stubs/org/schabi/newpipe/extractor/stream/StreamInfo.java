// Stand-in for the NewPipe extractor (not served): a stream and its audio streams.
package org.schabi.newpipe.extractor.stream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.schabi.newpipe.extractor.Info;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;

/**
 * Ignores the service argument, which NewPipe uses to pick the stream extractor.
 */
public class StreamInfo extends Info {
    private List<AudioStream> audioStreams = new ArrayList<>();

    public static StreamInfo getInfo(StreamingService service, String url) throws IOException, ExtractionException {
        return fetch(url, StreamInfo.class);
    }

    public List<AudioStream> getAudioStreams() {
        return audioStreams;
    }
}
