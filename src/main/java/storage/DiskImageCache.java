/*
 * Keeps a file-based store for downloaded images and small JSON history files under two
 * directories that callers must set first, cachePath through setCachePath and historyPath through
 * setHistoryPath. Images saved by saveBitmap are named by the MD5 hex of their URL, and loadBitmap
 * rebuilds the same name, so the two form a round trip. saveBitmapByUrl instead names the file
 * after the URL's last path segment, which getCachedPath later looks up by a caller-given file
 * name. Most methods catch their own exceptions, print the trace and return null or nothing
 * instead of propagating.
 */
package storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.example.ANRADA.GlobalVariable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class DiskImageCache {

    /**
     * Turns an arbitrary string such as a URL into a fixed-length file name.
     */
    public static class Md5
    {
        /**
         * 生成md5
         */
        public static String hash(String string) throws Exception
        {
            // The digest is always 16 bytes, so the result is always 32 lowercase hex characters.
            MessageDigest hash = MessageDigest.getInstance("MD5");
            byte[] bytes = hash.digest(string.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes)
            {
                // Integer.toHexString drops leading zeros, so a byte below 0x10 needs a padding
                // "0". For example, 0x0A would give "a" alone and becomes "0a", while byte -1
                // masks to 255 and gives "ff".
                if ((b & 0xFF) < 0x10)
                {
                    hex.append("0");
                }
                hex.append(Integer.toHexString(b & 0xFF));
            }
            return hex.toString();
        }
    }

    public String cachePath;
    public GlobalVariable globals;
    public String historyPath;

    public DiskImageCache() {
    }

    public DiskImageCache(final int i) {
    }

    /**
     * Opens the named app-private file and closes it at once. It returns null whether the open
     * succeeds or throws.
     */
    public static Object probeFile(final Context context, final String name) {
        try {
            final FileInputStream fis = context.openFileInput(name);
            if (fis != null) {
                try {
                    fis.close();
                }
                catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            return null;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the bitmap as a single-line Base64 string of its JPEG bytes at quality 100. If an
     * IOException occurs, it returns whatever was appended so far, which is the empty string.
     */
    public String encodeBitmap(final Bitmap bm) {
        final StringBuffer sb = new StringBuffer();
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            baos.flush();
            baos.close();
            final byte[] bitmapBytes = baos.toByteArray();
            // Flag 2 is Base64.NO_WRAP, so the output contains no line breaks.
            sb.append(Base64.encodeToString(bitmapBytes, 2));
            return sb.toString();
        }
        catch (IOException e) {
            e.printStackTrace();
            return sb.toString();
        }
    }

    /**
     * Hashes the URL the same way saveBitmap does to find the file. It returns null when the file
     * is absent, cannot be decoded, or any step throws.
     */
    public Bitmap loadBitmap(final String url) {
        try {
            final String md5Str = Md5.hash(url);
            final File file = new File(this.cachePath, md5Str);
            if (!file.exists()) {
                return null;
            }
            final FileInputStream fis = new FileInputStream(file);
            try {
                return BitmapFactory.decodeStream(fis);
            }
            finally {
                // Closes the stream even when decoding fails.
                fis.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only checks that the file exists under cachePath. The url argument plays no part in the
     * lookup.
     */
    public String getCachedPath(final String url, final String fileName) {
        try {
            final File file = new File(this.cachePath, fileName);
            if (!file.exists()) {
                return null;
            }
            return this.cachePath + fileName;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes to historyPath/subFolder/fileName, creating missing directories. The file holds "{}",
     * except that a fileName of exactly "main" gives {"main":{}}.
     */
    public void saveJson(final Context context, final String subFolder, final String fileName) throws  JSONException, IOException {
        final String folderPath = this.historyPath + "/" + subFolder;
        Log.e("HISTORY_PATH:", this.historyPath + fileName);
        final File file = new File(folderPath, fileName);
        final File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        final JSONObject main = new JSONObject();
        if (fileName.equals("main")) {
            main.put("main", new JSONObject());
        }
        OutputStreamWriter outputStreamWriter = null;
        try {
            try {
                final FileOutputStream fos = new FileOutputStream(file);
                (outputStreamWriter = new OutputStreamWriter(fos)).write(main.toString());
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        finally {
            // The writer is only non-null once the stream opened, so this close also flushes the
            // JSON text to disk.
            if (outputStreamWriter != null) {
                outputStreamWriter.close();
            }
        }
    }
    /**
     * Writes a JSON text to historyPath/fileName, creating parent directories first.
     */
    public void saveObject(final Context context, final String fileName) throws  JSONException,IOException {
        Log.e("saveObject:",fileName);
        final File file = new File(this.historyPath, fileName);
        final File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }

        PrintStream printStream = null;
        String historyString = "";
        try {

                final JSONObject main = new JSONObject();
                historyString = main.toString();
                main.put("end_date","20220316");
                printStream = new PrintStream(new FileOutputStream(file));
                printStream.print(historyString);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (printStream != null) {
                printStream.close();
            }


        }

    }

    /**
     * Stores the bitmap as a quality-100 JPEG named by the URL's MD5. Any failure, such as a null
     * cachePath or bitmap, is caught and printed.
     */
    public void saveBitmap(final String url, final Bitmap bm) {
        try {
            final String md5Str = Md5.hash(url);
            Log.e("CACHE_PATH:", this.cachePath + md5Str);
            final File file = new File(this.cachePath, md5Str);
            final File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            final FileOutputStream outputStream = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCachePath(final String path) {
        this.cachePath = path;
    }

    public void setHistoryPath(final String path) {
        this.historyPath = path;
    }


    public void saveBitmapByUrl(final String url, final Bitmap bm) {
        try {
            final String md5Str = url.substring(url.lastIndexOf("/"));
            Log.e("CACHE_PATH:", this.cachePath + md5Str);
            final File file = new File(this.cachePath, md5Str);
            final File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            final FileOutputStream outputStream = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
