// Stand-in for the NewPipe extractor (not served): the HTTP client the extractor sends its requests through.
package org.schabi.newpipe.extractor.downloader;

import java.io.IOException;
import java.util.HashMap;

import org.schabi.newpipe.extractor.exceptions.ReCaptchaException;

public abstract class Downloader {

    public Response get(String url) throws IOException, ReCaptchaException {
        return execute(new Request("GET", url, new HashMap<>(), null));
    }

    public abstract Response execute(Request request) throws IOException, ReCaptchaException;
}
