// Stand-in for the NewPipe extractor (not served): builds a search's address.
package org.schabi.newpipe.extractor.linkhandler;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Joins a fixed prefix, the encoded query and the filters, and ignores the sort filter, unlike
 * NewPipe, which passes it on.
 */
public class SearchQueryHandlerFactory {
    private final String searchUrl;

    public SearchQueryHandlerFactory(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public SearchQueryHandler fromQuery(String query, List<String> contentFilter, String sortFilter)
            throws UnsupportedEncodingException {
        return new SearchQueryHandler(searchUrl + URLEncoder.encode(query, "UTF-8")
                + "&filter=" + URLEncoder.encode(TextUtils.join(",", contentFilter), "UTF-8"));
    }
}
