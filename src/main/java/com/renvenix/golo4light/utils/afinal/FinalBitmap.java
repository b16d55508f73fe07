/*
 * Loads images by URL into views as a process-wide singleton. display runs on the main thread: it
 * records the URL wanted by each view and serves memory-cache hits at once; otherwise it shows the
 * loading drawable and queues load on a three-thread pool. load reads the disk file named by
 * PicUtil.getFileName, or else downloads the image, saves it and trims the directory; either way
 * it fills the memory cache. The result is posted back to the main thread and dropped if the view
 * has since been asked for another URL.
 */
package com.renvenix.golo4light.utils.afinal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.renvenix.golo4light.utils.PicUtil;
import com.renvenix.golo4light.utils.afinal.core.BitmapDisplayConfig;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络图片加载：内存缓存、磁盘缓存（应用缓存目录），后台线程下载，主线程显示。
 * setSetSrcFlag(true)时设为ImageView的src，false时设为背景
 */
public class FinalBitmap {
	private static FinalBitmap instance;

	/**
	 * Taken from the application context; used to build every BitmapDrawable.
	 */
	private Resources resources;
	private File diskCacheDir;
	/** 磁盘缓存上限（MB） */
	private int diskCacheSize = 50;
	private LruCache<String, Bitmap> memoryCache;
	/**
	 * Read once at the start of each display call, so a change affects only later calls, not loads
	 * already queued.
	 */
	private boolean setSrcFlag = true;
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The url each view was last asked to show; a load finishing for an older url is dropped,
	 * so a recycled list row keeps its own image.
	 */
	private Map<View, String> viewUrls = new WeakHashMap<View, String>();
	/**
	 * At most three loads run at once; daemon threads do not keep the process alive.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(3,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "FinalBitmap");
					thread.setDaemon(true);
					return thread;
				}
			});

	private FinalBitmap(Context context) {
		resources = context.getResources();
		diskCacheDir = new File(context.getCacheDir(), "bitmap");
		// Budget and sizeOf are both in KB. With a 256 MB heap: 262144 KB × 0.125 = 32768 KB,
		// about 32 MB of bitmaps.
		memoryCache = new LruCache<String, Bitmap>(memoryCacheSize(0.125f)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount() / 1024;
			}
		};
	}

	public static synchronized FinalBitmap getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the singleton holds no activity.
			instance = new FinalBitmap(context.getApplicationContext());
		}
		return instance;
	}

	public void setSetSrcFlag(boolean setSrcFlag) {
		this.setSrcFlag = setSrcFlag;
	}

	/**
	 * 磁盘缓存大小（MB）
	 */
	public void configDiskCacheSize(int size) {
		diskCacheSize = size;
	}

	/**
	 * 内存缓存占最大可用内存的比例，如0.2f
	 */
	public void configMemoryCachePercent(float percent) {
		// Takes the same fraction-of-heap value as the constructor. LruCache.resize evicts entries
		// at once if the new size is smaller.
		memoryCache.resize(memoryCacheSize(percent));
	}

	public void clearMemoryCache() {
		memoryCache.evictAll();
	}

	public void display(View view, String url, Drawable loadingDrawable,
			Drawable loadfailDrawable) {
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setLoadingDrawable(loadingDrawable);
		config.setLoadfailDrawable(loadfailDrawable);
		display(view, url, config);
	}

	/**
	 * 显示url的图片。需在主线程调用
	 */
	public void display(final View view, final String url,
			final BitmapDisplayConfig config) {
		final boolean src = setSrcFlag;
		// Recorded before the early returns, so an empty URL or a cache hit also makes any load
		// still pending for this view be dropped.
		viewUrls.put(view, url);
		if (TextUtils.isEmpty(url)) {
			show(view, config.getLoadfailDrawable(), src);
			return;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			show(view, new BitmapDrawable(resources, bitmap), src);
			return;
		}
		show(view, config.getLoadingDrawable(), src);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = load(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// viewUrls is a plain WeakHashMap, touched only on the main thread here
						// and in display.
						if (!url.equals(viewUrls.get(view))) {
							return;
						}
						if (loaded != null) {
							show(view, new BitmapDrawable(resources, loaded), src);
						} else {
							show(view, config.getLoadfailDrawable(), src);
						}
					}
				});
			}
		});
	}

	/**
	 * From the disk cache, else downloaded and saved there; null on failure.
	 */
	private Bitmap load(String url) {
		// The disk file name comes from the URL, so the same URL maps to the same file on every
		// run.
		File file = new File(diskCacheDir, PicUtil.getFileName(url));
		Bitmap bitmap = null;
		if (file.exists()) {
			bitmap = BitmapFactory.decodeFile(file.getPath());
		}
		if (bitmap == null) {
			bitmap = PicUtil.GetLocalOrNetBitmap(url);
			if (bitmap != null) {
				PicUtil.savePic(file, bitmap);
				// Trimming runs after each newly saved file, not on cache hits.
				trimDiskCache();
			}
		}
		if (bitmap != null) {
			// Worker threads fill the memory cache; LruCache methods are synchronized.
			memoryCache.put(url, bitmap);
		}
		return bitmap;
	}

	/**
	 * Deletes the oldest files until the cache fits diskCacheSize.
	 */
	private synchronized void trimDiskCache() {
		File[] files = diskCacheDir.listFiles();
		if (files == null) {
			return;
		}
		long total = 0;
		for (File file : files) {
			total += file.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				return Long.valueOf(lhs.lastModified()).compareTo(rhs.lastModified());
			}
		});
		// 50 MB gives 52428800 bytes. Files sorted oldest-modified first are deleted until the
		// running total is at or below this.
		long max = diskCacheSize * 1024L * 1024L;
		for (int i = 0; i < files.length && total > max; i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}

	private void show(View view, Drawable drawable, boolean src) {
		// A null drawable leaves the view as it is; for example, with no loading drawable the
		// previous image stays until the load ends.
		if (drawable == null) {
			return;
		}
		if (src && view instanceof ImageView) {
			((ImageView) view).setImageDrawable(drawable);
		} else {
			// Used when src is false or the view is not an ImageView.
			view.setBackgroundDrawable(drawable);
		}
	}

	private static int memoryCacheSize(float percent) {
		// maxMemory is in bytes; dividing by 1024 gives KB to match sizeOf.
		return (int) (Runtime.getRuntime().maxMemory() / 1024 * percent);
	}
}
