/*
 * An access-ordered LinkedHashMap (the true flag) serves as a strong LRU bitmap cache. Once its
 * size passes SelfAppActivity.maxCacheSize, the least recently used bitmap is dropped and kept
 * only as a soft reference.
 */
package com.selnovia;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

final class BitmapLruCache extends LinkedHashMap {
    BitmapLruCache(int cacheSize) {
        super(cacheSize, 0.75f, true);
    }

    @Override
    protected final boolean removeEldestEntry(Map.Entry entry) {
        // evicted bitmaps move to the soft-reference cache
        if (this.size() > SelfAppActivity.maxCacheSize) {
            SelfAppActivity.softBitmapCache.put((String)entry.getKey(), new SoftReference<Bitmap>((Bitmap)entry.getValue()));
            return true;
        }
        return false;
    }
}
