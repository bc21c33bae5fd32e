// Stand-in for the NewPipe extractor (not served): the Downloader's answer.
package org.schabi.newpipe.extractor.downloader;

import java.util.List;
import java.util.Map;

/**
 * Keeps the status code, headers and body; unlike NewPipe's class, it drops the message and final
 * URL passed to the constructor.
 */
public class Response {
    private final int responseCode;
    private final Map<String, List<String>> responseHeaders;
    private final String responseBody;

    public Response(int responseCode, String responseMessage, Map<String, List<String>> responseHeaders,
                    String responseBody, String latestUrl) {
        this.responseCode = responseCode;
        this.responseHeaders = responseHeaders;
        this.responseBody = responseBody;
    }

    public int responseCode() {
        return responseCode;
    }

    public String responseBody() {
        return responseBody;
    }

    public String getHeader(String name) {
        for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey()) && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }
}
