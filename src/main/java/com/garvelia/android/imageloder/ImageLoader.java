/*
 * Loads images for ImageViews off the main thread. DisplayImage records the URL each view now
 * wants, shows the stub and queues a job. The job reads the cached file, or downloads it first,
 * then decodes it and posts the result to the main thread. There the bitmap is set only if the
 * view still wants that URL.
 */
package com.garvelia.android.imageloder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.garvelia.android.model.FileCacheImages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from the web. An image is downloaded once in the background into FileCacheImages'
 * folder; the view shows the stub until it is there.
 */
public class ImageLoader {

	/**
	 * Static, so every ImageLoader shares these three threads; further jobs wait in the queue.
	 */
	private static final ExecutorService mExecutorService = Executors.newFixedThreadPool(3);
	private final FileCacheImages mFileCache;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * The URL each view waits for, so that a recycled row does not get an older row's image.
	 */
	private final Map<ImageView, String> mImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoader(Context context) {
		mFileCache = new FileCacheImages(context);
	}

	public void DisplayImage(final String url, int stubResId, final ImageView imageView) {
		// Recorded before the early return. A view reused for an empty or null URL therefore drops
		// any pending image for its old URL, because the stored value no longer equals it.
		mImageViews.put(imageView, "" + url);
		imageView.setImageResource(stubResId);
		if (url == null || url.length() == 0)
			return;
		mExecutorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread. The bitmap is skipped if the download or decode
						// failed, or if the view has been given another URL since.
						if (bitmap != null && url.equals(mImageViews.get(imageView)))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		File f = mFileCache.getFile(url);
		// A cached file is decoded without network access. Files are named by the URL's hash code,
		// so two URLs with the same hash share one file.
		if (!f.exists()) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(f);
				byte[] buffer = new byte[8192];
				for (int n; (n = is.read(buffer)) > 0;)
					os.write(buffer, 0, n);
				os.close();
				is.close();
				conn.disconnect();
			} catch (Exception e) {
				// The partial file is removed so that a later call downloads again instead of
				// decoding a truncated image.
				f.delete();
				return null;
			}
		}
		// decodeFile returns null for a file it cannot decode, which the posted job treats like a
		// failed download.
		return BitmapFactory.decodeFile(f.getAbsolutePath());
	}
}
