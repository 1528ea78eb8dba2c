/*
 * Keeps one shared list of open activities so that exit can finish them all at once; activities
 * register themselves and may remove themselves when destroyed.
 */
package cn.braratec.main.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** 保存打开的Activity，退出时全部关闭 */
public class ExitApplication {
	private static final ExitApplication instance = new ExitApplication();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ExitApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		// The contains check keeps an activity from being listed twice if it registers again.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void deleteActivity(Activity activity) {
		activities.remove(activity);
	}

	public void exit(Activity activity) {
		for (Activity a : activities) {
			a.finish();
		}
		activities.clear();
		activity.finish();
	}
}
