package com.garvelia.android.model;

import android.content.Context;

import java.io.File;

/**
 * The folder where downloaded images are kept, one file per image URL.
 */
public class FileCacheImages {

	private File cacheDir;

	public FileCacheImages(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	/**
	 * The file of an image URL, named by the URL's hash code.
	 */
	public File getFile(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	/**
	 * Deletes every kept image.
	 */
	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files == null)
			return;
		for (File f : files)
			f.delete();
	}
}
