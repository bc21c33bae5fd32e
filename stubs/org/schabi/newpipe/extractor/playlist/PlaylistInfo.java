// Stand-in for the NewPipe extractor (not served): a playlist and its streams.
package org.schabi.newpipe.extractor.playlist;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.schabi.newpipe.extractor.Info;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

/**
 * Ignores the service argument, which NewPipe uses to choose the extractor.
 */
public class PlaylistInfo extends Info {
    private List<StreamInfoItem> relatedItems = new ArrayList<>();

    public static PlaylistInfo getInfo(StreamingService service, String url) throws IOException, ExtractionException {
        return fetch(url, PlaylistInfo.class);
    }

    public List<StreamInfoItem> getRelatedItems() {
        return relatedItems;
    }
}
