package cn.braratec.main.activity;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** 保存打开的Activity，退出时全部关闭 */
public class ExitApplication {
	private static final ExitApplication instance = new ExitApplication();
	private final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

	public static ExitApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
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
