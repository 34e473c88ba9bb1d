package app.helper;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.brilevio.easyparking.application.CustomApplication;

/**
 * Loads images by URL into ImageViews through Volley, with a memory cache on top of Volley's
 * disk cache.
 */
public class ImageLoaderUtil {

    private static final int MEMORY_CACHE_BYTES = 4 * 1024 * 1024;

    private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(MEMORY_CACHE_BYTES) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    private static ImageLoader imageLoader;

    private static ImageLoader getLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(CustomApplication.getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return memoryCache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    memoryCache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    /**
     * Shows the image of url in view; an empty url leaves the view as it is. Main thread only.
     */
    public static void displayImage(String url, ImageView view) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        getLoader().get(url, ImageLoader.getImageListener(view, 0, 0));
    }

    /**
     * Empties the memory cache and Volley's disk cache.
     */
    public static void clearCache() {
        memoryCache.evictAll();
        CustomApplication.getRequestQueue().getCache().clear();
    }
}
