/*
 * Keeps one app-wide list of open screens in the order they were added. Every list operation
 * except finishActivity(Activity) first prunes entries that are finishing or destroyed.
 */
package com.renvenix.golo4light.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈管理：最后加入的界面在栈顶。已结束或已销毁的界面在每次调用时移除
 */
public class GoloActivityManager {
	private static GoloActivityManager instance;
	private List<Activity> activities = new ArrayList<Activity>();

	public static synchronized GoloActivityManager create() {
		if (instance == null) {
			instance = new GoloActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		dropFinished();
		activities.add(activity);
	}

	/**
	 * 结束栈顶界面
	 */
	public void finishActivity() {
		dropFinished();
		if (!activities.isEmpty()) {
			finishActivity(activities.get(activities.size() - 1));
		}
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activities.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束除cls以外的所有界面
	 */
	public void finishOthersActivity(Class<?> cls) {
		dropFinished();
		// Loops over a copy because finishActivity removes entries from the list being walked.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/**
	 * 结束最上面一个cls界面之上的所有界面（含当前界面），回到cls
	 */
	public void finishCurActivityTopAllActivitys(Class<?> cls) {
		dropFinished();
		// Walks from the top down and stops at the first cls it finds. For example, with Main,
		// List, Detail and cls set to List, only Detail is finished. If cls is absent, every
		// screen is finished.
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i);
			if (activity.getClass().equals(cls)) {
				break;
			}
			finishActivity(activity);
		}
	}

	private void dropFinished() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i);
			if (activity.isFinishing() || activity.isDestroyed()) {
				activities.remove(i);
			}
		}
	}
}
