/*
 * Supplies the NewPipe extractor with its HTTP layer, translating each extractor Request into an
 * OkHttp call and the reply back into an extractor Response. A single process-wide instance is
 * created by init and read through getInstance, so init must run first or getInstance returns
 * null. Every request carries a header whose value is AppContext.config.pipeua, and an HTTP 429
 * reply becomes a ReCaptchaException instead of a response.
 */
package com.android.download.okhttp3.yt;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.download.StringFog;

import app.application.AppContext;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.downloader.Request;
import org.schabi.newpipe.extractor.downloader.Response;
import org.schabi.newpipe.extractor.exceptions.ReCaptchaException;

public class DownloaderImpl extends Downloader {


    private OkHttpClient client;
    private String userAgent;

    private DownloaderImpl(OkHttpClient.Builder builder) {
        // The given builder gets a 30 second read timeout, and its other settings are kept.
        this.client = builder.readTimeout(30L, TimeUnit.SECONDS).build();
    }

    private static DownloaderImpl instance;

    public static DownloaderImpl getInstance() {
        return instance;
    }

    public static DownloaderImpl init(@Nullable OkHttpClient.Builder builder) {
        // Each call replaces the previous instance; a null builder means OkHttp defaults plus the
        // read timeout.
        instance = new DownloaderImpl(builder == null ? new OkHttpClient.Builder() : builder);
        return instance;
    }

    /**
     * Issues a GET through the inherited get and parses one response header as a long. A missing
     * header gives null, which Long.parseLong rejects with NumberFormatException, so a missing
     * value, a non-numeric value and a reCaptcha demand all surface as IOException.
     */
    public long getContentLength(String url) throws IOException {
        try {
            Response response = get(url);
            String contentLength = response.getHeader(StringFog.decrypt(new byte[]{},new byte[]{}));
            return Long.parseLong(contentLength);
        } catch (NumberFormatException e) {
            throw new IOException(StringFog.decrypt(new byte[]{},new byte[]{}), e);
        } catch (ReCaptchaException e) {
            throw new IOException(e);
        }
    }

    @Override
    public Response execute(@NonNull Request request) throws IOException, ReCaptchaException {
        String httpMethod = request.httpMethod();
        String url = request.url();
        Map<String, List<String>> headers = request.headers();
        byte[] dataToSend = request.dataToSend();

        RequestBody requestBody = null;
        // Only requests that carry data get a body, which is sent with no media type.
        if (dataToSend != null) {
            requestBody = RequestBody.create(null, dataToSend);
        }

        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder()
                .method(httpMethod, requestBody)
                .url(url)
                .addHeader(StringFog.decrypt(new byte[]{},new byte[]{}), AppContext.config.pipeua);
        // The extra header is added only when userAgent is non-empty.
        if (!TextUtils.isEmpty(this.userAgent)) {
            requestBuilder.addHeader(StringFog.decrypt(new byte[]{},new byte[]{}), this.userAgent);
        }

        // Headers from the extractor request are applied last, so they take precedence over the
        // defaults above. A multi-valued entry removes any earlier header of that name and adds
        // each value, a single value replaces it through header(), and an empty list leaves the
        // builder unchanged.
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String headerName = entry.getKey();
            List<String> headerValueList = entry.getValue();
            if (headerValueList.size() > 1) {
                requestBuilder.removeHeader(headerName);

                for (String headerValue : headerValueList) {
                    requestBuilder.addHeader(headerName, headerValue);
                }
            } else if (headerValueList.size() == 1) {
                requestBuilder.header(headerName, headerValueList.get(0));
            }
        }

        okhttp3.Response response = this.client.newCall(requestBuilder.build()).execute();
        // HTTP 429: the service asks for a reCaptcha challenge
        if (response.code() == 429) {
            // The response is closed before throwing so its connection is released, because the
            // body is never read on this path.
            response.close();
            throw new ReCaptchaException(StringFog.decrypt(new byte[]{},new byte[]{}), url);
        } else {
            ResponseBody body = response.body();
            String responseBodyToReturn = null;
            if (body != null) {
                // string() reads the whole body into memory and closes it.
                responseBodyToReturn = body.string();
            }

            // response.request() is the last request OkHttp sent, so after redirects this is the
            // final URL rather than the one first requested.
            String latestUrl = response.request().url().toString();
            return new Response(response.code(), response.message(), response.headers().toMultimap(), responseBodyToReturn, latestUrl);
        }
    }

}
