/*
 * Builds one OkHttp client and Retrofit instance on first use and hands out a cached service proxy
 * per interface, such as JamMusicApi. Each request passes the offline interceptor first, which may
 * answer locally with a 400 response. It then passes the header interceptor, which adds
 * user-agent, signature and version headers only when the base host contains the request host.
 * Cookies are stored and sent through a wrapped CookieManger only for URLs containing a fixed
 * fragment. The base URL is read from ApiConstants once, when getInstance first constructs the
 * manager.
 */
package com.android.download.okhttp3;

import android.text.TextUtils;
import android.webkit.WebSettings;

import com.android.download.StringFog;
import com.zhouyou.http.cookie.CookieManger;

import app.application.AppContext;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiServiceManager {
    private static ApiServiceManager instance;

    /**
     * Maps each service interface to the proxy Retrofit created for it, so repeated getService
     * calls reuse one object per class.
     */
    private Map<Class<?>, Object> serviceCache = new HashMap<>();
    private Retrofit retrofit;

    /**
     * Interceptors run in the order added, so a request answered by offlineInterceptor never
     * reaches headerInterceptor or the network; connect, read and write timeouts are each 15
     * seconds.
     */
    private ApiServiceManager() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(offlineInterceptor)
                .addInterceptor(headerInterceptor)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .cookieJar(new CookieMgr())
                .build();
        // Retrofit asks converter factories in registration order, so any type the string
        // converter accepts is never handed to Gson.
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiConstants.baseHost)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }

    // Hex-encoded message digest of the input, or null on failure
    private static String digestHex(String data) {
        char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(StringFog.decrypt(new byte[]{-15, 9, 83, -91}, new byte[]{}));
            messageDigest.update(data.getBytes(Charset.forName(StringFog.decrypt(new byte[]{}, new byte[]{}))));
            byte[] digest = messageDigest.digest();
            int index = 0;
            // Each digest byte becomes two hex characters, so the output is twice the digest
            // length.
            char[] hexChars = new char[(digest.length * 2)];
            for (byte b : digest) {
                int index2 = index + 1;
                // High nibble first: for b = -61 (0xC3), (b >>> 4) & 15 is 12, giving 'c', and b &
                // 15 is 3, giving '3'; the mask discards the sign bits that the shift keeps.
                hexChars[index] = hexDigits[(b >>> 4) & 15];
                index = index2 + 1;
                hexChars[index2] = hexDigits[b & 15];
            }
            return new String(hexChars);
        } catch (Exception e) {
            // On null, string concatenation in buildSignHeader inserts the text "null" in place of
            // the digest.
            return null;
        }
    }

    /**
     * Hashes the path together with a fresh random number and embeds both the hex digest and the
     * raw number in the value, so two calls for the same path give different headers.
     */
    private static String buildSignHeader(String path) {
        double randNum = Math.random();
        return StringFog.decrypt(new byte[]{}, new byte[]{}) + digestHex(path + randNum) + StringFog.decrypt(new byte[]{}, new byte[]{}) + randNum + StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    /**
     * Both interceptor fields are static and are assigned during class initialization, before the
     * constructor can read them.
     */
    public static final Interceptor offlineInterceptor = chain -> interceptOffline(chain);

    private static Response interceptOffline(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // When isTestMode is true, the chain stops here: a locally built HTTP 400 with an empty
        // message and a fixed body is returned, and no network call is made.
        if (isTestMode()) {
            return new Response.Builder()
                    .protocol(Protocol.HTTP_1_1)
                    .code(HttpURLConnection.HTTP_BAD_REQUEST)
                    .request(originalRequest)
                    .message("")
                    .body(ResponseBody.create(MediaType.parse(StringFog.decrypt(new byte[]{}, new byte[]{})), StringFog.decrypt(new byte[]{}, new byte[]{})))
                    .build();
        } else {
            return chain.proceed(originalRequest);
        }
    }

    /**
     * Prefers the WebView default user agent and falls back to a system property if that call
     * throws.
     */
    public static String getUserAgent() {
        String userAgent;
        try {
            userAgent = WebSettings.getDefaultUserAgent(AppContext.getInstance());
        } catch (Exception e) {
            userAgent = System.getProperty(StringFog.decrypt(new byte[]{}, new byte[]{}));
        }
        try {
            StringBuffer buf = new StringBuffer();
            int i = 0;
            for (int n = userAgent.length(); i < n; i++) {
                char c = userAgent.charAt(i);
                // OkHttp rejects header values containing control or non-ASCII characters, so each
                // such character, e.g. 'é' (233), is replaced by formatting its code through a
                // pattern.
                if (c <= 31 || c >= 127) {
                    buf.append(String.format(StringFog.decrypt(new byte[]{}, new byte[]{}), (int) c));
                } else {
                    buf.append(c);
                }
            }
            return buf.toString();
        } catch (Exception e) {
            return StringFog.decrypt(new byte[]{}, new byte[]{});
        }
    }

    private static Interceptor headerInterceptor = chain -> interceptWithHeaders(chain);

    private static Response interceptWithHeaders(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        HttpUrl url = originalRequest.url();
        // Substring test: any host that appears inside the base host string gets the extra
        // headers, and every other request proceeds untouched.
        if (ApiConstants.baseHost.contains(url.host())) {
            Request.Builder builder = originalRequest.newBuilder();
            // The version is sent in base 36, e.g. 100 becomes "2s".
            int version = AppContext.config.jamAppVersion;
            String path = url.encodedPath();
            // header() replaces any existing value under the same name rather than adding a second
            // one.
            builder.header(StringFog.decrypt(new byte[]{}, new byte[]{}), getUserAgent())
                    .header(StringFog.decrypt(new byte[]{}, new byte[]{}), buildSignHeader(path))
                    .header(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}))
                    .header(StringFog.decrypt(new byte[]{}, new byte[]{}), Integer.toString(version, 36))
                    .header(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}))
                    .header(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}));
            return chain.proceed(builder.build());
        }
        return chain.proceed(originalRequest);
    }

    /**
     * Gates a CookieManger delegate by URL text: only URLs containing the fragment load or store
     * cookies, and all others send none and save none.
     */
    private class CookieMgr implements CookieJar {
        private CookieJar cookieJar = new CookieManger(AppContext.getInstance());

        @Override
        public List<Cookie> loadForRequest(HttpUrl httpUrl) {
            if (httpUrl.toString().contains(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
                return cookieJar.loadForRequest(httpUrl);
            } else {
                // An empty list means OkHttp adds no Cookie header to the request.
                return Collections.emptyList();
            }

        }

        @Override
        public void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookies) {
            if (httpUrl.toString().contains(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
                cookieJar.saveFromResponse(httpUrl, cookies);
            }
        }
    }

    /**
     * Reads two pairs of system properties, each pairing a text value with a number that uses a
     * fallback when absent. Either pair returns true if its text is non-empty and its number is
     * above zero. Integer.parseInt throws NumberFormatException on non-numeric text.
     */
    public static boolean isTestMode() {
        String property2 = System.getProperty(StringFog.decrypt(new byte[]{}, new byte[]{}));
        String val = System.getProperty(StringFog.decrypt(new byte[]{}, new byte[]{}));
        int mock = Integer.parseInt(val == null ? StringFog.decrypt(new byte[]{}, new byte[]{}) : val);
        String property3 = System.getProperty(StringFog.decrypt(new byte[]{}, new byte[]{}));
        String val2 = System.getProperty(StringFog.decrypt(new byte[]{}, new byte[]{}));
        int mock2 = Integer.parseInt(val2 == null ? StringFog.decrypt(new byte[]{}, new byte[]{}) : val2);
        if (!TextUtils.isEmpty(property2) && mock > 0) {
            return true;
        }

        if (!TextUtils.isEmpty(property3) && mock2 > 0) {
            return true;
        }

        return false;
    }

    /**
     * The first call builds the client and Retrofit, and later calls return that same object.
     */
    public static ApiServiceManager getInstance() {
        if (instance == null) {
            instance = new ApiServiceManager();
        }
        return instance;
    }

    public JamMusicApi getJamMusicApi() {
        return getService(JamMusicApi.class);
    }

    /**
     * The unchecked cast holds because only the result of retrofit.create(clazz) is ever stored
     * under clazz.
     */
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> clazz) {
        T service = (T) serviceCache.get(clazz);
        if (service == null) {
            service = retrofit.create(clazz);
            serviceCache.put(clazz, service);
        }
        return service;
    }
}
