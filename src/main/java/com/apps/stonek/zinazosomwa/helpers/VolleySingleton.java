/*
 * Creates one shared RequestQueue and one ImageLoader on the first getvInstance call and hands the
 * same pair out afterwards. The queue has no response cache and starts at once, while the loader
 * keeps decoded bitmaps in a small in-memory cache.
 */
package com.apps.stonek.zinazosomwa.helpers;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NoCache;

/**
 * One request queue and image loader for the whole app; the queue needs no Context.
 */
public class VolleySingleton {
    private static VolleySingleton vInstance;
    private final RequestQueue mRequestQueue;
    private final ImageLoader imageLoader;

    private VolleySingleton() {
        // With NoCache, every request goes to the network, and HurlStack needs no Context.
        mRequestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        mRequestQueue.start();
        imageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            // The default LruCache size counts entries, so at most 20 bitmaps stay cached and the
            // least recently used is evicted first.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Synchronized so that two threads calling it first cannot build two queues.
     */
    public static synchronized VolleySingleton getvInstance() {
        if (vInstance == null) {
            vInstance = new VolleySingleton();
        }
        return vInstance;
    }

    public RequestQueue getmRequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
