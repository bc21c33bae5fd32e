package com.android.download;

import java.nio.charset.StandardCharsets;

/** The app's hidden strings. No key is applied: each returns the data bytes as they stand, as UTF-8 text. */
public final class StringFog {

    private StringFog() {
    }

    public static String decrypt(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }

    public static String decode(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
