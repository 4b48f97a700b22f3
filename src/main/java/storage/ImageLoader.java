/*
 * Resolves images by URL, checking the disk cache first and falling back to an HTTP GET whose
 * result it writes into that cache. fetchBitmap pairs with downloadBitmap and returns a Bitmap
 * stored under an MD5 name. resolveImagePath pairs with downloadToFile and returns a path to a
 * file named by the URL's last segment. The DiskImageCache passed in must already have its cache
 * path set, for example through setDiskCachePath.
 */
package storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {

    public DiskImageCache diskCache;
    public MemoryImageCache memoryCache;

    public ImageLoader(final DiskImageCache diskCache, final MemoryImageCache memoryCache) {
        this.diskCache = diskCache;
        this.memoryCache = memoryCache;
    }

    /**
     * Returns null for any response other than 200 or on an IOException; a malformed URL is also
     * an IOException.
     */
    public Bitmap downloadBitmap(final String url) {

        HttpURLConnection connection = null;

        try {
            Log.i("下载图片", url);
            final URL bmpUrl = new URL(url);
            connection = (HttpURLConnection) bmpUrl.openConnection(); // 打开连接
            // Both the connect and read timeouts are 5000 ms, so a stalled server fails within
            // seconds rather than hanging.
            connection.setConnectTimeout(5000); // 设置超时时间
            connection.setReadTimeout(5000);
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() == 200) {

                InputStream is = null;

                Bitmap bmp = null;
                final BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inSampleSize = 1;
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                is = connection.getInputStream();
                bmp = BitmapFactory.decodeStream(is, null, opt);
                // 保存到磁盘缓存中
                this.diskCache.saveBitmap(url, bmp);
                // Reloads from disk, so the caller gets the re-encoded JPEG copy just written
                // rather than the decoded network bitmap.
                bmp = this.diskCache.loadBitmap(url);
                return bmp;
            }
            return null;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;

    }

    /**
     * Works like downloadBitmap but stores the image under the URL's last segment. It then returns
     * getCachedPath for fileName, which is non-null only when fileName matches that segment.
     */
    public String downloadToFile(final String url, final String fileName) {

        HttpURLConnection connection = null;

        try {
            Log.i("下载图片", url);
            final URL bmpUrl = new URL(url);
            connection = (HttpURLConnection) bmpUrl.openConnection(); // 打开连接
            connection.setConnectTimeout(5000); // 设置超时时间
            connection.setReadTimeout(5000);
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() == 200) {
                Bitmap bmp = null;
                final BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inSampleSize = 1;
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bmp = BitmapFactory.decodeStream(connection.getInputStream(), null, opt);
                // 保存到磁盘缓存中
                this.diskCache.saveBitmapByUrl(url, bmp);
                final String fullPath = this.diskCache.getCachedPath(url, fileName);
                return fullPath;
            }
            return null;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;

    }

    public void displayImage(final ImageView imageView, final String url) {
    }

    /**
     * Tries the disk cache first, so the network is used only on a miss or an unreadable file.
     */
    public Bitmap fetchBitmap(final String url) {
        Bitmap bmp = this.diskCache.loadBitmap(url);
        if (bmp == null) {
            bmp = this.downloadBitmap(url);
            return bmp;
        }
        Log.i("手机内存在此图片", url);
        return bmp;
    }

    /**
     * Returns the cached path when cachePath/fileName exists, and otherwise the result of
     * downloading to that name.
     */
    public String resolveImagePath(final String url, final String fileName) {
        String fullPath = this.diskCache.getCachedPath(url, fileName);
        if (fullPath == null) {
            fullPath = this.downloadToFile(url, fileName);
            return fullPath;
        }
        Log.i("手机内存在此图片", url);
        Log.i("图片", fullPath);
        return fullPath;
    }

    public void setDiskCachePath(final String path) {
        this.diskCache.setCachePath(path);
    }
}
