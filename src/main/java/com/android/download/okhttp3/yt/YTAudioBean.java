/*
 * Holds one audio stream choice, with its format, quality, url and size all as strings, and is
 * Serializable so it can be passed as a whole object.
 */
package com.android.download.okhttp3.yt;

import com.android.download.StringFog;

import java.io.Serializable;

public class YTAudioBean implements Serializable {

    public String format;
    public String quality;
    public String url;
    public String size;

    @Override
    public String toString() {
        // Each field is preceded by a label from StringFog.decrypt and followed by a single quote,
        // in the order url, quality, size, format, and the text closes with a brace.
        return StringFog.decrypt(new byte[]{},new byte[]{}) +
                url + '\'' +
                StringFog.decrypt(new byte[]{},new byte[]{}) +
               quality + '\'' +
                StringFog.decrypt(new byte[]{},new byte[]{}) +
              size + '\'' +
                StringFog.decrypt(new byte[]{},new byte[]{}) +
               format + '\'' +
                '}';
    }
}
