/*
 * Loads bitmaps into ImageViews through a shared in-memory LRU cache and handles misses on a
 * background thread pool. display tags the view with the request's string form and applies a
 * memory hit at once. On a miss it runs one of three loaders, chosen by the request flags: network
 * URLs go through a 50 MB disk cache, local files are decoded directly, and SVG files are rendered
 * by SvgLoader. Every loader stores its result in memoryCache under the MD5 of the same request
 * string. Results return through mainHandler, which applies a bitmap only while the view's tag
 * still equals that request.
 */
package com.ixtafen.learn_to_draw.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.util.LruCache;
import com.jakewharton.disklrucache.DiskLruCache;
import android.util.Log;
import android.widget.ImageView;

import com.ixtafen.learn_to_draw.MyApplication;
import com.ixtafen.learn_to_draw.R;
import com.ixtafen.learn_to_draw.svg.SvgLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {
    private static String TAG = "ImageLoader";
    private static ImageLoader instance;

    /**
     * Example: 4 processors give a core size of 5 threads and a maximum of 9; threads above the
     * core size end after 10 idle seconds.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r);
        }
    };
    private static final BlockingDeque<Runnable> WORK_QUEUE = new LinkedBlockingDeque<Runnable>();
    public static final Executor EXECUTOR =
            new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 10L, TimeUnit.SECONDS,
                    WORK_QUEUE, THREAD_FACTORY);

    /**
     * Built on first call from the context that MyApplication.setInstance stored, which
     * AppInitializer.init sets; the loader keeps only the application context.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader(MyApplication.getInstance());
        }
        return instance;
    }

    /**
     * Runs on the main looper, so the ImageView is only touched on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LoadResult result = (LoadResult) msg.obj;
            if (result != null && result.view != null) {
                // A view rebound to another request since this load began keeps its newer image.
                if (result.bitmap != null && result.request.toString().equals(result.view.getTag())) {
                    Log.i(TAG, "handleMessage: " + result.view.toString() + " " + result.request.url);
                    // This uses the same scale rule as the memory-hit path in display: network
                    // loads and fitMode 1 stretch with FIT_XY.
                    if (result.request.networkFallback || result.request.fitMode == 1) {
                        result.view.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    result.view.setImageBitmap(result.bitmap);
                } else {
                    Log.w(TAG, "set image bitmap,but url has changed, ignored!");
                }
            }
        }
    };

    /**
     * Measured in kilobytes: both the size limit and sizeOf use KB.
     */
    private LruCache<String, Bitmap> memoryCache;
    private DiskLruCache diskCache;
    private boolean diskCacheReady;
    private Context context;
    /**
     * The last non-zero fitW + fitH passed to loadThumbnail, which evictImage uses to rebuild
     * thumbnail keys.
     */
    public int thumbnailFitSum;

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext();
        diskCacheReady = false;
        // One eighth of the heap limit in KB; for example, a 256 MB heap gives 262144 / 8 = 32768
        // KB.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
        memoryCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return sizeOfBitmap(key, value);
            }
            protected int sizeOfBitmap(String key, Bitmap value) {
                // Example: a 500x375 ARGB_8888 bitmap has 2000 row bytes, so it counts as 2000 *
                // 375 / 1024 = 732 KB.
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
        File diskCacheDir = getDiskCacheDir(this.context, "bitmap");
        if (!diskCacheDir.exists()) {
            diskCacheDir.mkdirs();
        }
        long usableSpace = getUsableSpace(diskCacheDir);
        // The disk cache is opened only when more than 50 MB is free. Otherwise diskCache stays
        // null, diskCacheReady stays false, and network loads download straight into memory.
        if (usableSpace > 50 * 1024 * 1024) {
            try {
                // App version 1, one value per entry, at most 50 MB on disk.
                diskCache = DiskLruCache.open(diskCacheDir, 1, 1, 50 * 1024 * 1024);
                diskCacheReady = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void load(String url, ImageView view, int fitW, int fitH) {
        // networkFallback true sends a miss to loadBitmap, with fitMode 0.
        LoadRequest loadRequest = new LoadRequest(url, true, false, 0);
        display(loadRequest, view, fitW, fitH);
    }

    /**
     * The fitMode field carries fitW+fitH, which makes it part of the cache key. thumbnailFitSum
     * remembers the last non-zero sum so that evictImage can rebuild that key.
     */
    public void loadThumbnail(String url, ImageView view, int fitW, int fitH) {
        if (fitW != 0 && fitH != 0) {
            thumbnailFitSum = fitW + fitH;
        }
        // localOnly sends a miss to loadFromDisk; for example, 200x200 gives fitMode 400, which
        // becomes part of the key.
        LoadRequest loadRequest = new LoadRequest(url, false, true, fitW + fitH);
        display(loadRequest, view, fitW, fitH);
    }

    /**
     * lineColor is the colour that SvgLoader draws the lines with, and part of the cache key.
     */
    public void loadSvg(String url, ImageView view, int fitW, int fitH, int fitMode, int lineColor) {
        // With neither flag set, a miss is rendered by loadSvgBitmap.
        LoadRequest loadRequest = new LoadRequest(url, false, false, fitMode);
        loadRequest.lineColor = lineColor;
        display(loadRequest, view, fitW, fitH);
    }

    private void display(final LoadRequest request, final ImageView view, final int fitW, final int fitH) {
        // The tag is set before the lookup, so mainHandler rejects a slower result from an earlier
        // request for this view.
        view.setTag(request.toString());
        // A memory hit is applied on the calling thread and never reaches the pool.
        Bitmap bitmap = getBitmap(request);
        if (bitmap != null) {
            if (request.networkFallback || request.fitMode == 1) {
                view.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            view.setImageBitmap(bitmap);
        } else {
            //异步加载Bitmap
            final Runnable workTask = new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    String hashKey = hashKey(request);
                    // networkFallback is checked first, so a request with both flags set is loaded
                    // from the network.
                    if (request.networkFallback) {
                        bitmap = loadBitmap(request.url, fitW, fitH, hashKey);
                    } else if (request.localOnly) {
                        bitmap = loadFromDisk(request.url, fitW, fitH, hashKey);
                    } else {
                        bitmap = loadSvgBitmap(request.url, fitW, fitH, request.lineColor, hashKey);
                    }
                    // A failed load sends no message, so the view keeps whatever it showed before.
                    if (bitmap != null) {
                        LoadResult result = new LoadResult(view, request, bitmap);
                        mainHandler.obtainMessage(0, result).sendToTarget();
                    }
                }
            };
            EXECUTOR.execute(workTask);
        }
    }

    private Bitmap loadFromDisk(String path, int fitW, int fitH, String key) {
        // On the main thread this only logs a warning; decoding still goes ahead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.w(TAG, "load bitmap from UI Thread, it's not recommended!");
        }
        FileInputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = new FileInputStream(path);
            // path is a plain file path; the image is downsampled toward fitW x fitH and cached in
            // memory under key.
            bitmap = BitmapDecoder.decodeSampledBitmap(inputStream.getFD(), fitW, fitH);
            if (bitmap != null) {
                //缓存到内存
                putMemoryCache(key, bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    private Bitmap loadBitmap(String url, int fitW, int fitH, String key) {
        // Order: the disk cache first, then a download into the disk cache that is read back, and
        // a direct download only when the disk cache never opened.
        Bitmap bitmap = loadFromDiskCache(url, fitW, fitH, key);
        if (bitmap == null) {
            bitmap = downloadToDiskCache(url, fitW, fitH, key);
            if (bitmap == null && !diskCacheReady) {
                //没有磁盘缓存,直接加载到内存
                bitmap = downloadBitmap(url);
            }
        }
        return bitmap;
    }

    /**
     * 从网络下载图片
     */
    private Bitmap downloadBitmap(String url) {
        HttpURLConnection urlConnection = null;
        BufferedInputStream in = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream(), 8 * 1024);
            // The image is decoded at full size with no sampling; decodeStream returns null when
            // the data is not an image.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    private Bitmap loadSvgBitmap(String fileName, int fitW, int fitH, int lineColor, String key) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.w(TAG, "load bitmap from UI Thread, it's not recommended!");
        }
        Bitmap bitmap = SvgLoader.loadBitmap(context, fileName, fitW, fitH, false, lineColor);
        Log.i(TAG, "loadSvgBitmap: " + (bitmap == null) + " " + key);
        if (bitmap != null) {
            putMemoryCache(key, bitmap);
        }
        return bitmap;
    }

    private void putMemoryCache(String hashKey, Bitmap bitmap) {
        // The first bitmap stored for a key is kept and a later one for the same key is dropped;
        // the get call also marks an existing entry as recently used.
        if (getFromMemory(hashKey) == null) {
            memoryCache.put(hashKey, bitmap);
        }
    }

    private Bitmap getBitmap(Object object) {
        return getFromMemory(hashKey(object));
    }

    /**
     * Removes thumbnail entries keyed by size sum 0, by the last remembered thumbnailFitSum and by
     * the half-screen thumbnail size.
     */
    public void evictImage(Activity activity, String path) {
        evictImageAt(activity, path, 0);
        evictImageAt(activity, path, thumbnailFitSum);
    }

    private void evictImageAt(Activity activity, String path, int fitSum) {
        String key = hashKey(new LoadRequest(path, false, true, fitSum));
        // Only memory entries are removed; thumbnails load through loadFromDisk and never reach
        // the disk cache.
        memoryCache.remove(key);
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        // w is half the screen width less the two dimensions in pixels, matching a square
        // thumbnail with fitW = fitH = w. Example: a 1080 px screen with the dimensions at 36 and
        // 12 px gives w = 492 and fitMode 984.
        int w = point.x / 2
                - (int) activity.getResources().getDimension(R.dimen.dimen_12dp)
                - (int) activity.getResources().getDimension(R.dimen.dimen_4dp);
        key = hashKey(new LoadRequest(path, false, true, w + w));
        memoryCache.remove(key);
    }

    private Bitmap getFromMemory(String hashKey) {
        return memoryCache.get(hashKey);
    }

    private String hashKey(Object object) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset; the key is the 32-character hex MD5 of
            // the request string.
            mDigest.update(object.toString().getBytes());
            cacheKey = bytesToHex(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // If MD5 is unavailable, the decimal hashCode serves as the key.
            cacheKey = String.valueOf(object.hashCode());
        }
        return cacheKey;
    }

    private String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps the signed byte to 0..255, so -1 becomes ff rather than
            // ffffffff; single-digit results such as a get a leading 0.
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    public File getDiskCacheDir(Context context, String name) {
        String cachePath;
        // The external cache is used when storage is mounted, falling back to the internal cache
        // if getExternalCacheDir returns null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = context.getExternalCacheDir();
            if (file == null) {
                file = context.getCacheDir();
            }
            cachePath = file.getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath, name);
    }

    private Bitmap loadFromDiskCache(String url, int fitW, int fitH, String key) {
        Bitmap bitmap = null;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.w(TAG, "load bitmap from UI Thread, it's not recommended!");
        }
        if (diskCache != null) {
            try {
                // Uses the same key that downloadToDiskCache writes under.
                DiskLruCache.Snapshot snapshot = diskCache.get(key);
                if (snapshot != null) {
                    // The cast relies on DiskLruCache returning file streams for snapshot values,
                    // which gives decodeSampledBitmap a descriptor it can read twice.
                    FileInputStream input = (FileInputStream) snapshot.getInputStream(0);
                    FileDescriptor fd = input.getFD();
                    bitmap = BitmapDecoder.decodeSampledBitmap(fd, fitW, fitH);
                    if (bitmap != null) {
                        putMemoryCache(key, bitmap);
                    }
                    snapshot.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    private Bitmap downloadToDiskCache(String url, int fitW, int fitH, String key) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Network access on the main thread stops with an exception rather than a log message.
            throw new RuntimeException("can not visit network from UI Thread.");
        }
        if (diskCache != null) {
            try {
                // edit returns null while another edit of the same key is open; the download is
                // then skipped, and the method still reads whatever the cache holds.
                DiskLruCache.Editor editor = diskCache.edit(key);
                if (editor != null) {
                    OutputStream outputStream = editor.newOutputStream(0);
                    if (copyUrlToStream(url, outputStream)) {
                        editor.commit();
                    } else {
                        // abort discards the partly written entry, so a failed download leaves no
                        // entry behind.
                        editor.abort();
                    }
                    diskCache.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reading back through loadFromDiskCache applies the same sampling and memory caching
            // as a cache hit; it returns null if nothing was committed.
            return loadFromDiskCache(url, fitW, fitH, key);
        }
        return null;
    }

    /**
     * 下载图片到输出流
     */
    public boolean copyUrlToStream(String urlString, OutputStream outputStream) {
        HttpURLConnection urlConnection = null;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            urlConnection = (HttpURLConnection) new URL(urlString).openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream(), 8 * 1024);
            out = new BufferedOutputStream(outputStream, 8 * 1024);
            int b;
            // Bytes are copied one at a time, but both sides are buffered in 8 KB blocks.
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            out.flush();
            // Returns true only after every byte was read and flushed; the finally block still
            // closes everything.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            // Closing out also closes the caller's outputStream, before the caller commits or
            // aborts.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private long getUsableSpace(File path) {
        // The long cast keeps the product from overflowing int; for example, 4096-byte blocks
        // times 1,000,000 blocks is over 4 GB.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return path.getUsableSpace();
        }
        StatFs stats = new StatFs(path.getPath());
        return (long) stats.getBlockSize() * stats.getAvailableBlocks();
    }

    /**
     * Carries a finished load to mainHandler, keeping the request so its string can be compared
     * with the view's tag.
     */
    private class LoadResult {
        public ImageView view;
        public LoadRequest request;
        public Bitmap bitmap;

        public LoadResult(ImageView view, LoadRequest request, Bitmap bitmap) {
            this.view = view;
            this.request = request;
            this.bitmap = bitmap;
        }
    }

    /**
     * Holds one load's parameters; its string form serves as the view tag and as the source of the
     * cache key.
     */
    public static  class LoadRequest {
        public String url;
        public boolean networkFallback;
        public boolean localOnly;
        /**
         * Thumbnail requests store fitW + fitH here; other requests store a mode in which 1
         * selects FIT_XY scaling.
         */
        public int fitMode;
        public int lineColor;

        public LoadRequest(String url, boolean networkFallback, boolean localOnly, int fitMode) {
            this.url = url;
            this.networkFallback = networkFallback;
            this.localOnly = localOnly;
            this.fitMode = fitMode;
        }

        @Override
        public String toString() {
            // Every field is included, so requests that differ only in size or line colour get
            // separate tags and cache entries, as in "a.png false true 400 0".
            return url + " " + networkFallback + " " + localOnly + " " + fitMode + " " + lineColor;
        }
    }
}
