/*
 * Keeps up to 60 extractor results in one process-wide LRU cache, reached through a single shared
 * instance. Lookups, stores and removals all build the same composite key from service id, info
 * type and URL. The same URL cached under different info types is therefore stored as separate
 * entries.
 */
package com.android.download.okhttp3.yt;

import android.util.LruCache;

import org.schabi.newpipe.extractor.Info;
import org.schabi.newpipe.extractor.InfoItem;

public final class InfoCache {
    static final int MAX_ITEMS = 60;
    private static final InfoCache instance = new InfoCache();
    private final LruCache<String, Info> lruCache = new LruCache<>(MAX_ITEMS);

    public static InfoCache getInstance() {
        return instance;
    }

    private static String keyOf(int serviceId, String url, InfoItem.InfoType infoType) {
        // Example: service 0, an info type with ordinal 2 and url u give the key "0:2:u".
        return serviceId + ":" + infoType.ordinal() + ":" + url;
    }

    public Info get(int serviceId, String url, InfoItem.InfoType infoType) {
        // LruCache returns null on a miss and marks a hit as most recently used.
        return lruCache.get(keyOf(serviceId, url, infoType));
    }

    public void put(int serviceId, String url, Info info, InfoItem.InfoType infoType) {
        lruCache.put(keyOf(serviceId, url, infoType), info);
    }

    public void remove(int serviceId, String url, InfoItem.InfoType infoType) {
        lruCache.remove(keyOf(serviceId, url, infoType));
    }
}
