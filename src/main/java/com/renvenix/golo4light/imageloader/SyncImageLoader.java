/*
 * Delivers a bitmap for a caller-chosen index to an ImageLoaderListener. It looks first in an
 * in-memory map of soft references keyed by URL, then in a file under
 * ApplicationConfig.IMAGE_CACHE, and otherwise downloads through FileUtil and saves to that file.
 * Disk reads run on a new thread and report through the handler, downloads run in an AsyncTask and
 * report from onPostExecute, and a live memory hit is reported at once on the calling thread. The
 * two loadImage overloads differ only in how the cache file is named, while loadWebImage bypasses
 * both caches.
 */
package com.renvenix.golo4light.imageloader;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.renvenix.golo4light.utils.ApplicationConfig;
import com.renvenix.golo4light.utils.PicUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SyncImageLoader {
	private ImageLoaderListener imageLoaderListener;
	/**
	 * Synchronized because worker threads put entries while the calling thread reads and removes
	 * them; a key can map to a reference whose bitmap the collector has already cleared.
	 */
	private Map<String, SoftReference<Bitmap>> caches;
	/**
	 * File paths are built as cachesDir plus the file name, with no separator inserted between
	 * them.
	 */
	private String cachesDir;



	public SyncImageLoader(ImageLoaderListener imageLoaderListener) {
		this.imageLoaderListener = imageLoaderListener;
		caches = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
		cachesDir = ApplicationConfig.IMAGE_CACHE;
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * constructs this loader; arg1 carries the index, and a null bitmap becomes onError.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bitmap bitmap = (Bitmap) msg.obj;
			if (bitmap == null) {
				imageLoaderListener.onError(msg.arg1);
			} else {
				imageLoaderListener.onImageLoad(msg.arg1, bitmap);
			}
		}

	};

	public void loadImage(Integer t, String imageUrl,String fname) {
		if (caches.containsKey(imageUrl)) {
			SoftReference<Bitmap> rf = caches.get(imageUrl);
			final Bitmap bitmap = rf.get();
			// The soft reference was cleared, so the stale entry is removed and the image is
			// fetched again from disk or network.
			if (bitmap == null) {
				caches.remove(imageUrl);
				// Reads cachesDir + fname, the file the download below saves to.
				final File file = new File(cachesDir + fname);
				if (file.exists()) {
					new Thread() {

						@Override
						public void run() {
							Bitmap bitmap = PicUtil.GetLocalOrNetBitmap(file.getPath());
							Message msg = new Message();
							msg.what = 1;
							msg.arg1 = t;
							msg.obj = bitmap;
							handler.sendMessage(msg);
							// The put comes after the message is sent and stores the bitmap even
							// when decoding returned null; such an entry later reads back as
							// cleared and triggers a reload.
							caches.put(imageUrl, new SoftReference<Bitmap>(bitmap));
						}
					}.start();
				} else {
					new AsyncTask<Integer, Void, ImageLoader>() {

						protected ImageLoader doInBackground(Integer... index) {
							ImageLoader imageLoader = new ImageLoader();
							imageLoader.setBitmap(new FileUtil(imageUrl).getbitmap());
							imageLoader.setIndex(index[0]);
							// Saves to cachesDir + fname so that the next memory miss is served
							// from the disk branch instead of the network.
							PicUtil.savePic(new File(cachesDir + fname),imageLoader.getBitmap());
							return imageLoader;
						}

						@Override
						protected void onPostExecute(ImageLoader result) {
							if (result.getBitmap() == null) {
								imageLoaderListener.onError(result.getIndex());
							} else {
								imageLoaderListener.onImageLoad(
										result.getIndex(), result.getBitmap());
								// Only a non-null download is cached in memory; on failure nothing
								// is stored, so the next call tries again.
								caches.put(imageUrl, new SoftReference<Bitmap>(
										result.getBitmap()));
							}
						}

					}.execute(t);
				}

			} else {
				// Memory hit: the listener is called synchronously, before loadImage returns.
				imageLoaderListener.onImageLoad(t, bitmap);
			}
		} else {
			// First request for this URL in this loader: same disk-then-network order as the
			// cleared-reference case above.
			final File file = new File(cachesDir + fname);
			if (file.exists()) {
				new Thread() {

					@Override
					public void run() {
						Bitmap bitmap = PicUtil.GetLocalOrNetBitmap(file.getPath());
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = t;
						msg.obj = bitmap;
						handler.sendMessage(msg);
						caches.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					}
				}.start();
			} else {
				new AsyncTask<Integer, Void, ImageLoader>() {

					protected ImageLoader doInBackground(Integer... index) {
						ImageLoader imageLoader = new ImageLoader();
						imageLoader
								.setBitmap(new FileUtil(imageUrl).getbitmap());
						imageLoader.setIndex(index[0]);
						PicUtil.savePic(new File(cachesDir + fname),imageLoader.getBitmap());
						return imageLoader;
					}

					@Override
					protected void onPostExecute(ImageLoader result) {
						if (result.getBitmap() == null) {
							imageLoaderListener.onError(result.getIndex());
						} else {
							imageLoaderListener.onImageLoad(result.getIndex(),
									result.getBitmap());
							caches.put(imageUrl, new SoftReference<Bitmap>(
									result.getBitmap()));
						}
					}

				}.execute(t);
			}
		}
	}

	/**
	 * Same lookup as the three-argument overload, with the cache file name derived from the URL by
	 * PicUtil.getFileName; a null URL returns without any callback.
	 */
	public void loadImage(Integer t, String imageUrl) {
		if (imageUrl != null) {
			String md5name = PicUtil.getFileName(imageUrl);
			if (caches.containsKey(imageUrl)) {
				SoftReference<Bitmap> rf = caches.get(imageUrl);
				final Bitmap bitmap = rf.get();
				if (bitmap == null) {
					caches.remove(imageUrl);
					final File file = new File(cachesDir + md5name);
					if (file.exists()) {
						new Thread() {

							@Override
							public void run() {
								Bitmap bitmap = PicUtil.GetLocalOrNetBitmap(file
										.getPath());
								Message msg = new Message();
								msg.what = 1;
								msg.arg1 = t;
								msg.obj = bitmap;
								handler.sendMessage(msg);
								caches.put(imageUrl, new SoftReference<Bitmap>(
										bitmap));
							}
						}.start();
					} else {
						new AsyncTask<Integer, Void, ImageLoader>() {

							protected ImageLoader doInBackground(
									Integer... index) {
								ImageLoader imageLoader = new ImageLoader();
								imageLoader.setBitmap(new FileUtil(imageUrl)
										.getbitmap());
								imageLoader.setIndex(index[0]);
								PicUtil.savePic(
										new File(cachesDir + md5name),
										imageLoader.getBitmap());
								return imageLoader;
							}

							@Override
							protected void onPostExecute(
									ImageLoader result) {
								if (result.getBitmap() == null) {
									imageLoaderListener.onError(result
											.getIndex());
								} else {
									imageLoaderListener.onImageLoad(result
											.getIndex(), result.getBitmap());
									caches.put(imageUrl,
											new SoftReference<Bitmap>(result
													.getBitmap()));
								}
							}

						}.execute(t);
					}

				} else {
					imageLoaderListener.onImageLoad(t, bitmap);
				}
			} else {
				final File file = new File(cachesDir + md5name);
				if (file.exists()) {
					new Thread() {

						@Override
						public void run() {
							Bitmap bitmap = PicUtil.GetLocalOrNetBitmap(file
									.getPath());
							Message msg = new Message();
							msg.what = 1;
							msg.arg1 = t;
							msg.obj = bitmap;
							handler.sendMessage(msg);
							caches.put(imageUrl, new SoftReference<Bitmap>(
									bitmap));
						}
					}.start();
				} else {
					new AsyncTask<Integer, Void, ImageLoader>() {

						protected ImageLoader doInBackground(Integer... index) {
							ImageLoader imageLoader = new ImageLoader();
							imageLoader.setBitmap(new FileUtil(imageUrl)
									.getbitmap());
							imageLoader.setIndex(index[0]);
							PicUtil.savePic(new File(cachesDir + md5name),
									imageLoader.getBitmap());
							return imageLoader;
						}

						@Override
						protected void onPostExecute(ImageLoader result) {
							if (result.getBitmap() == null) {
								imageLoaderListener.onError(result.getIndex());
							} else {
								imageLoaderListener.onImageLoad(
										result.getIndex(), result.getBitmap());
								caches.put(imageUrl, new SoftReference<Bitmap>(
										result.getBitmap()));
							}
						}

					}.execute(t);
				}
			}
		}
	}

	/**
	 * Downloads without touching the memory or disk caches and always reports index 0; a failed
	 * download passes a null bitmap to onImageLoad, since onError is never called here.
	 */
	public void loadWebImage(String imageUrl) {
		new AsyncTask<String, Void, Bitmap>() {

			protected Bitmap doInBackground(String... imageUrls) {
				return new FileUtil(imageUrls[0]).getbitmap();
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				imageLoaderListener.onImageLoad(0, result);
			}

		}.execute(imageUrl);
	}
}
