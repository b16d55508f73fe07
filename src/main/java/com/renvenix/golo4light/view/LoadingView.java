/*
 * Draws a spinning loading image with an optional caption, animated by a background thread that
 * the constructor starts at once. That thread advances the angle and requests redraws while the
 * volatile flag is set, and onDraw rotates the bitmap by the current angle.
 */
package com.renvenix.golo4light.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.renvenix.golo4light.zb.R;

import java.io.InputStream;

/**
 * 加载进度条
 *
 */
public class LoadingView extends View implements Runnable{
	//标题
	private String title;
	private int angle=0;
	
	//加载图片
	private Bitmap panpic;
	
	private Paint paint;
	private Matrix panRotate = new Matrix();
	private int width;
	/**
	 * Volatile so the rotating thread sees writes made by startRotate, stopRotate and
	 * onDetachedFromWindow on the UI thread.
	 */
	private volatile boolean ifRotate=true;
	//旋转线程
	private Thread rotateThread;
	
	public LoadingView(Context context,AttributeSet attrs) {
		super(context,attrs);
		InputStream is = context.getResources().openRawResource(R.drawable.comm_loading);
		panpic = BitmapFactory.decodeStream(is);
		rotateThread = new Thread(this);
		rotateThread.start();
		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(50);
		paint.setTextSize(30);
		WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	@Override 
	protected void onDraw(Canvas canvas) {
		// Centres on the display width: with a 1080-pixel display and a 100-pixel bitmap the image
		// is drawn at x 490, 20 pixels down.
		canvas.translate(width/2-panpic.getWidth()/2, 20);
		panRotate.setRotate(angle, panpic.getWidth()/2, panpic.getHeight()/2);
		canvas.drawBitmap(panpic, panRotate, null);
		if(title != null){
			canvas.translate(-paint.measureText(title)/4, 0);
			canvas.drawText(title, 0 , panpic.getHeight()*2-10, paint);
		}
    }
 
	@Override
	public void run() {
		try {
			while (ifRotate) {
				if(ifRotate == true){
					// 15 degrees every 50 ms gives one full turn in 24 steps, 1.2 seconds;
					// postInvalidate is needed because this is not the UI thread.
					angle=angle+15;
					postInvalidate();
					Thread.sleep(50);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public void startRotate(){
		ifRotate = true;
		//旋转线程已结束时重新启动
		if (!rotateThread.isAlive()) {
			// A Thread can be started only once, so a fresh one replaces a loop that has exited.
			rotateThread = new Thread(this);
			rotateThread.start();
		}
		LoadingView.this.setVisibility(View.VISIBLE);
	}
	
	public void stopRotate(){
		ifRotate = false;
		LoadingView.this.setVisibility(View.GONE);
	}
	
	//界面销毁时结束旋转线程
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ifRotate = false;
	}
}
