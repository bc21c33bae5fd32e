// Stand-in for the NewPipe extractor (not served): a search's address.
package org.schabi.newpipe.extractor.linkhandler;

public class SearchQueryHandler {
    private final String url;

    SearchQueryHandler(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
