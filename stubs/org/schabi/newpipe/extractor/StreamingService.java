// Stand-in for the NewPipe extractor (not served): a service's id and search address; the service's own parsing is not rebuilt.
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.extractor.linkhandler.SearchQueryHandlerFactory;

public class StreamingService {
    private final int serviceId;
    private final String searchUrl;

    StreamingService(int serviceId, String searchUrl) {
        this.serviceId = serviceId;
        this.searchUrl = searchUrl;
    }

    public int getServiceId() {
        return serviceId;
    }

    public SearchQueryHandlerFactory getSearchQHFactory() {
        return new SearchQueryHandlerFactory(searchUrl);
    }
}
