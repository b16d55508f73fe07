/*
 * Resolves images for callers identified by an integer index and reports each result through one
 * ImageLoaderListener. Each lookup tries three tiers in order: a map of soft references keyed by
 * the image URL, then a file under the cache directory, then a network download that is also
 * written to that file. Memory hits report at once on the calling thread. Disk reads run on a
 * plain thread and report through the handler, and downloads run in an AsyncTask and report in
 * onPostExecute. Both background paths store the bitmap back in the map, so a later call with the
 * same URL can hit memory.
 */
package com.renvenix.golo4light.util.imageloader;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.renvenix.golo4light.util.CommData;
import com.renvenix.golo4light.util.PicUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步同步图片下载并实现缓存机制
 *
 */
public class SyncImageLoader {

	/**
	 * Keyed by image URL, not by file name; soft references let the garbage collector reclaim
	 * bitmaps under memory pressure, after which get() returns null.
	 */
	private Map<String, SoftReference<Bitmap>> caches;

	/**
	 * Joined to file names by plain string concatenation, so it must end with a path separator for
	 * cache files to land inside the directory.
	 */
	private String cachesDir;

	private ImageLoaderListener imageLoaderListener;

	//线程间的消息传递Handler
	private Handler handler = new Handler(){  
         // Built with no Looper argument, the handler belongs to the thread that constructed this
         // loader, so disk-read results are delivered there; a null bitmap in obj means the read
         // failed, and arg1 carries the caller's index back.
         public void handleMessage(Message msg) {   
               Bitmap bitmap = (Bitmap) msg.obj;
               if(bitmap == null){
            	   imageLoaderListener.onError(msg.arg1);
               }else{
            	   imageLoaderListener.onImageLoad(msg.arg1, bitmap);
               }
         }
	};

	public SyncImageLoader(ImageLoaderListener imageLoaderListener) {
		this.imageLoaderListener = imageLoaderListener;
		// Synchronized because background threads write entries while the calling thread reads
		// them.
		caches = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
		cachesDir = CommData.IMAGE_CACHE;
	}

	/**
	 *下载网络图片并加载到本地 (已知文件名)
	 *
	 * @param t 加载图片信息的对象,比如View
	 * @param imageUrl 网络图片地址
	 * @param fname    图片名称
	 */
	public void loadImage(final Integer t, final String imageUrl,final String fname) {

		if (caches.containsKey(imageUrl)) {
			SoftReference<Bitmap> rf = caches.get(imageUrl);
			Bitmap bitmap = rf.get();
			if (bitmap == null) {                                       //缓存不存在，从目录加载
				// Dropping the cleared entry means the URL is treated as uncached until a
				// background path stores a fresh bitmap.
				caches.remove(imageUrl);
				// fname is used as given, so two URLs passed with the same name share one file on
				// disk.
				final File file = new File(cachesDir + fname);
				if (file.exists()) {
					new Thread() {
						public void run() {
							Bitmap bitmap = PicUtil.GetLocalOrNetBitmap(file.getPath());
							Message msg = new Message();
							msg.what = 1;
							msg.arg1 = t;
							msg.obj = bitmap;
							handler.sendMessage(msg);
							// The entry is stored after the message is queued, so the listener may
							// run before the map holds the bitmap, and another call for this URL
							// in between starts its own read.
							caches.put(imageUrl, new SoftReference<Bitmap>(bitmap));
						}

					}.start();
				} else {
					//异步加载图片
					new AsyncTask<Integer, Void, ImageLoader>() {

						// Runs on a worker thread; index[0] is the t passed to execute, kept in
						// the ImageLoader so onPostExecute can report it.
						protected ImageLoader doInBackground(Integer... index) {
							ImageLoader imageLoader = new ImageLoader();
							FileUtil fileUtil = new FileUtil(imageUrl);
							//下载网络图片
							imageLoader.setBitmap(fileUtil.getbitmap());
							imageLoader.setIndex(index[0]);
							//存储到本地目录
							PicUtil.savePic(new File(cachesDir + fname), imageLoader.getBitmap());
							return imageLoader;
						}
						protected void onPostExecute(ImageLoader result) {
							// onPostExecute runs on the main thread; only a successful download
							// enters the memory map, so a failed URL is fetched again on the next
							// call.
							if(result.getBitmap() == null){
								imageLoaderListener.onError(result.getIndex());
							}else{
								imageLoaderListener.onImageLoad(result.getIndex(), result.getBitmap());
								caches.put(imageUrl, new SoftReference<Bitmap>(result.getBitmap()));
							}
						}

					}.execute(t);
				}

			} else {
				//缓存存在，从缓存获取
				imageLoaderListener.onImageLoad(t, bitmap);
			}
		} else {
			// No entry at all: go straight to the same disk-then-network sequence used when a
			// reference has been cleared.
			final File file = new File(cachesDir + fname);
			if (file.exists()) {
				new Thread() {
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
				//异步加载图片
				new AsyncTask<Integer, Void, ImageLoader>() {

					protected ImageLoader doInBackground(Integer... index) {
						ImageLoader imageLoader = new ImageLoader();
						FileUtil fileUtil = new FileUtil(imageUrl);
						imageLoader.setBitmap(fileUtil.getbitmap());
						imageLoader.setIndex(index[0]);
						PicUtil.savePic(new File(cachesDir + fname), imageLoader.getBitmap());
						return imageLoader;
					}
					protected void onPostExecute(ImageLoader result) {
						if(result.getBitmap() == null){
							imageLoaderListener.onError(result.getIndex());
						}else{
							imageLoaderListener.onImageLoad(result.getIndex(), result.getBitmap());
							caches.put(imageUrl, new SoftReference<Bitmap>(result.getBitmap()));
						}
					}

				}.execute(t);
			}
		}

	}


	/**
	 * 使用网络制定的文件名来存储文件 文件名是编码过后的
	 *
	 * @param t
	 * @param imageUrl
	 */
	public void loadImage(final Integer t, final String imageUrl) {
		// A null URL produces no callback at all, neither success nor error.
		if (imageUrl != null) {
			// The file name comes from PicUtil.getFileName applied to the URL, while the map still
			// keys on the full URL; apart from that the flow matches the three-argument overload.
			final String md5name = PicUtil.getFileName(imageUrl);
			if (caches.containsKey(imageUrl)) {
				SoftReference<Bitmap> rf = caches.get(imageUrl);
				Bitmap bitmap = rf.get();
				if (bitmap == null) {
					caches.remove(imageUrl);
					final File file = new File(cachesDir + md5name);
					if (file.exists()) {
						new Thread() {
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
								FileUtil fileUtil = new FileUtil(imageUrl);
								imageLoader.setBitmap(fileUtil.getbitmap());
								imageLoader.setIndex(index[0]);
								PicUtil.savePic(new File(cachesDir + md5name), imageLoader.getBitmap());
								return imageLoader;
							}
							protected void onPostExecute(ImageLoader result) {
								if(result.getBitmap() == null){
									imageLoaderListener.onError(result.getIndex());
								}else{
									imageLoaderListener.onImageLoad(result.getIndex(), result.getBitmap());
									caches.put(imageUrl, new SoftReference<Bitmap>(result.getBitmap()));
								}
							}
						}.execute(t);
					}

				} else {
					// Memory hit: the listener is called synchronously, before loadImage returns.
					imageLoaderListener.onImageLoad(t, bitmap);
				}
			} else {
				final File file = new File(cachesDir + md5name);
				if (file.exists()) {
					new Thread() {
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
							FileUtil fileUtil = new FileUtil(imageUrl);
							imageLoader.setBitmap(fileUtil.getbitmap());
							imageLoader.setIndex(index[0]);
							PicUtil.savePic(new File(cachesDir + md5name), imageLoader.getBitmap());
							return imageLoader;
						}

						protected void onPostExecute(ImageLoader result) {
							if (result.getBitmap() == null) {
								imageLoaderListener.onError(result.getIndex());
							} else {
								imageLoaderListener.onImageLoad(result.getIndex(), result.getBitmap());
								caches.put(imageUrl, new SoftReference<Bitmap>(result.getBitmap()));
							}
						}
					}.execute(t);
				}
			}
		}
	}

	/**
	 * 加载网络图片
	 *
	 * @param imageUrl 网络图片地址
	 */
	public void loadWebImage(final String imageUrl) {
		// Bypasses both the memory map and the disk cache and always reports index 0, so the
		// listener cannot tell this result from a loadImage call with index 0; a null bitmap still
		// goes to onImageLoad, never onError.
		new AsyncTask<String, Void, Bitmap>() {
			protected Bitmap doInBackground(String... params) {
				FileUtil fileUtil = new FileUtil(params[0]);
				return fileUtil.getbitmap();
			}
			protected void onPostExecute(Bitmap result) {
				imageLoaderListener.onImageLoad(0, result);
			}
		}.execute(imageUrl);
	}

}
