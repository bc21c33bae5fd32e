// Stand-in for the NewPipe extractor (not served): an Info is read from the JSON answer to a GET sent through NewPipe's Downloader.
package org.schabi.newpipe.extractor;

import com.google.gson.Gson;

import java.io.IOException;

import org.schabi.newpipe.extractor.downloader.Response;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;

public abstract class Info {

    protected static <I extends Info> I fetch(String url, Class<I> type) throws IOException, ExtractionException {
        Response response = NewPipe.getDownloader().get(url);
        if (response.responseCode() >= 400) {
            throw new ExtractionException("HTTP " + response.responseCode() + " for " + url);
        }
        I info = new Gson().fromJson(response.responseBody(), type);
        if (info == null) {
            throw new ExtractionException("Empty answer for " + url);
        }
        return info;
    }
}
