/*
 * Installs a process-wide default handler for uncaught exceptions with two hooks. onPreTerminate
 * runs on a new thread, the crashing thread then sleeps for preTerminateMillis, and onTerminate
 * runs on the crashing thread afterwards. Neither hook fires unless init has been called before
 * the crash.
 */
package com.renvenix.golo4light.utils.log;

import android.os.SystemClock;

public class CrashHandler { 
    private final String defaultTag = "CrashHandler"; 
    private final String mTag;
 
	private long mPreTerminateMillis;
	private OnCrash mOnCrash; 
	
    public CrashHandler(String tag) { 
        this.mTag = tag; 
    } 
 
    /**
     * 
     * @param preTerminateMillis: 程序终结前需要等多久,ms
     */
    public void init(long preTerminateMillis,OnCrash onCrash) {
    	this.mPreTerminateMillis=preTerminateMillis;
    	this.mOnCrash=onCrash;
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() { 
            public void uncaughtException(final Thread thread, final Throwable ex) { 
                new Thread() { 
                    public void run() { 
                    	if(mOnCrash!=null){
                			mOnCrash.onPreTerminate(thread, ex); 
                    	} 
                    } 
                }.start(); 
                // The sleep only bounds how long onPreTerminate gets. That thread is never joined,
                // so onTerminate may start while it is still working.
                SystemClock.sleep(mPreTerminateMillis); 
                if(mOnCrash!=null){
        			mOnCrash.onTerminate(thread, ex); 
                } 
            } 
        }); 
    }
    
    public interface OnCrash{
    	public void onPreTerminate(Thread thread, Throwable throwable);
    	public void onTerminate(Thread thread, Throwable throwable);
    	
    }
}
