/*
 * Holds bitmaps in an in-memory LRU map keyed by URL, capped at one eighth of the VM's maximum
 * heap.
 */
package storage;

import android.graphics.Bitmap;
import android.util.LruCache;

public class MemoryImageCache {

    public LruCache<String, Bitmap> cache;

    public MemoryImageCache() {
        final long maxMemory = Runtime.getRuntime().maxMemory();
        // Since sizeOf counts bytes, the limit is also in bytes. For example, a 256 MB heap gives
        // a 32 MB budget, and the least recently used entries are evicted past it.
        final int maxSize = (int)(maxMemory / 8L);
        this.cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            public int sizeOf(final String key, final Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public Bitmap getBitmap(final String url) {
        return this.cache.get(url);
    }

    public void putBitmap(final String url, final Bitmap bmp) {
        this.cache.put(url, bmp);
    }
}
