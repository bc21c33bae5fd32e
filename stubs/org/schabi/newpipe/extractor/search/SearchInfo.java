// Stand-in for the NewPipe extractor (not served): a search's results; no result is reported as a NothingFoundException.
package org.schabi.newpipe.extractor.search;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.schabi.newpipe.extractor.Info;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.linkhandler.SearchQueryHandler;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

/**
 * Ignores the service, and getRelatedItems returns a copy, so changes to it are lost, unlike
 * NewPipe's class, which returns its own list.
 */
public class SearchInfo extends Info {
    private List<StreamInfoItem> relatedItems = new ArrayList<>();
    private transient List<Throwable> errors = new ArrayList<>();

    public static SearchInfo getInfo(StreamingService service, SearchQueryHandler query) throws IOException, ExtractionException {
        SearchInfo info = fetch(query.getUrl(), SearchInfo.class);
        if (info.relatedItems.isEmpty()) {
            info.errors.add(new SearchExtractor.NothingFoundException(query.getUrl()));
        }
        return info;
    }

    public List<Throwable> getErrors() {
        return errors;
    }

    public List<InfoItem> getRelatedItems() {
        return new ArrayList<>(relatedItems);
    }
}
