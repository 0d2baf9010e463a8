/*
 * Tracks the app's live activities in one process-wide list of weak references, with the newest at
 * the end, so they can be found by class name, finished one by one or all at once, and the process
 * ended. Callers push an activity onto the list and pop it off again. The finish-all methods and
 * the top-down scans treat the end of the list as the top. A separately set weak reference records
 * the current activity and is not tied to the list, and static helpers resolve or relaunch an
 * activity by component name.
 */
package com.prisazo.game.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @description：管理app activity列表，用于关闭app
 */

public class ActivityListManager {


	/**
	 * Created eagerly when the class loads; the private constructor makes this the only instance.
	 */
	private static final ActivityListManager activityListManager = new ActivityListManager();
	/**
	 * Weak references let finished activities be collected; an entry whose referent is gone stays
	 * until topActivity passes over it or the list is cleared.
	 */
	private final ArrayList<WeakReference<Activity>> mActivities = new ArrayList<WeakReference<Activity>>();
	private static final String TAG = "ActivityListManager";
	private WeakReference<Activity> mCurrentActivity;

	private ActivityListManager() {

	}

	public static ActivityListManager getInstance() {
		return activityListManager;
	}

	/**
	 * 获取任务栈中activities列表
	 *
	 * @return 返回activities
	 */
	public ArrayList<WeakReference<Activity>> getListActivity() {
		return mActivities;
	}

	/**
	 * Push后进者
	 *
	 * @param activity 放进第一个activity
	 */
	public void pushActivity(Activity activity) {
		// Duplicates are found with equals against live entries only, so pushing the same activity
		// twice still leaves one entry.
		WeakReference<Activity> ref = new WeakReference<Activity>(activity);
		//判断 activity 是否已经存在，若存在不再添加。
		for (WeakReference<Activity> activityItem : mActivities) {
			Activity activityTem = activityItem.get();
			if (activityTem != null && activityTem.equals(activity)) {
				return;
			}
		}
		mActivities.add(ref);
	}

	/**
	 * pop出 tragetActivity
	 *
	 * @param activity 类向的activity
	 */
	public void popActivity(Activity activity) {
		// The break right after remove means the iterator is never used again once the list has
		// changed.
		for (WeakReference<Activity> ref : mActivities) {
			Activity temp = ref.get();
			if (temp != null && temp.equals(activity)) {
				mActivities.remove(ref);
				break;
			}
		}
	}

	private void endActivity(Activity activity) {
		if (activity != null) {
			// Finishes first, then drops the entry, so the activity is no longer tracked once it
			// is told to close.
			activity.finish();
			popActivity(activity);
		}
	}

	/**
	 * 返回当前的Activity
	 *
	 * @return 返回当前第一个activity
	 */
	public Activity currentActivity() {
		// Set only through setCurrentActivity; push and pop never change it.
		if (mCurrentActivity != null && mCurrentActivity.get() != null) {
			return mCurrentActivity.get();
		} else {
			return null;
		}
    }

	/**
	 * 删除该class之前的activity，不包括class
	 *
	 * @param cls clazz
	 */
	public void popAllActivityExceptOne(Class<? extends Activity> cls) {
		// Pops from the top until an instance whose exact class is cls sits there; activities
		// removed this way are only untracked, not finished. With [A, B, C] and cls A, C and B are
		// removed and [A] remains; if cls is absent the list ends empty.
		while (true) {
			Activity activity = topActivity();
			if (activity == null) {
				break;
			}
			if (activity.getClass().equals(cls)) {
				break;
			}
			popActivity(activity);
		}
	}

	/**
	 * 获取class的activity
	 *
	 * @param clazz clazz
	 * @return 返回 activity
	 */
	public Activity getActivity(Class<? extends Activity> clazz) {
		// Matches by simple name, so classes with the same simple name in different packages count
		// as the same; the earliest pushed match is returned.
		for (WeakReference<Activity> item : mActivities) {
			if (item.get() != null
					&& TextUtils.equals(item.get().getClass().getSimpleName(), clazz.getSimpleName())) {
				return item.get();
			}
		}
		return null;

	}

	/**
	 * 按类名获取activity
	 *
	 * @param className 类的简单名
	 * @return 返回 activity
	 */
	public Activity getActivity(String className) {
		for (WeakReference<Activity> item : mActivities) {
			if (item.get() != null
					&& TextUtils.equals(item.get().getClass().getSimpleName(), className)) {
				return item.get();
			}
		}
		return null;

	}



	/**
	 * 结束指定类名的Activity
	 */
	public void finishActivity(Class<? extends Activity> clazz) {
		// Only finish is called; the entry stays in the list until it is popped, swept or cleared.
		for (WeakReference<Activity> item : mActivities) {
			if (item.get() != null
					&& TextUtils.equals(item.get().getClass().getSimpleName(), clazz.getSimpleName())) {

				item.get().finish();
				break;
			}
		}
	}

	/**
	 * 结束指定类名的Activity
	 *
	 * @param className 类的简单名
	 */
	public void finishActivity(String className) {
		for (WeakReference<Activity> item : mActivities) {
			if (item.get() != null
					&& TextUtils.equals(item.get().getClass().getSimpleName(), className)) {

				item.get().finish();
				break;
			}
		}
	}

	public void finishAllActivity() {
		// Activities already finishing are skipped, and the list is emptied whatever was finished.
		for (WeakReference<Activity> item : mActivities) {
			Activity activity = item.get();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		mActivities.clear();
	}

	/**
	 * The last pushed activity still alive; cleared entries met on the way are dropped.
	 */
	private Activity topActivity() {
		for (int i = mActivities.size() - 1; i >= 0; i--) {
			Activity activity = mActivities.get(i).get();
			if (activity != null) {
				return activity;
			}
			// Walking down from the end, removing index i leaves every lower index still valid.
			mActivities.remove(i);
		}
		return null;
	}


	/**
	 * 除了指定 Activity 所有的Activity 被finish
	 */
	public void finishAllActivityExceptOne(Class<? extends Activity> aClass) {
		try {
			// The kept activity is the earliest pushed one whose simple name matches; every other
			// live entry is finished by reference comparison, and after clearing only the kept one
			// is pushed back.
			Activity curActivity = getActivity(aClass);
			for (WeakReference<Activity> item : mActivities) {
				if (item.get() != null && !item.get().isFinishing() && item.get() != curActivity) {
					item.get().finish();
				}
			}

			mActivities.clear();
			this.pushActivity(curActivity);//push back curActivity
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 除了指定 Activity 所有的Activity 被finish
	 */
	public void finishAllActivityExceptList(Class<Activity>[] aClassList) {
		List<Activity> cvList = new ArrayList<>();
		for (Class<Activity> aClass : aClassList) {
			if (getActivity(aClass) != null) {
				cvList.add(getActivity(aClass));
			}
		}

		// Each live entry that is not already finishing is finished unless it is the same object
		// as one kept in cvList.
		for (WeakReference<Activity> item : mActivities) {
			Activity curActivity = item.get();
			boolean canFinish = curActivity != null && !curActivity.isFinishing();
			if (canFinish && curActivity != null) {
				for (Activity changeActivity : cvList) {
					if (curActivity == changeActivity) {
						canFinish = false;
						break;
					}
				}

			}
			if (canFinish && curActivity != null && !curActivity.isFinishing()) {
				curActivity.finish();
			}

		}

		// After clearing, the kept activities are pushed back in the order of aClassList.
		mActivities.clear();
		for (Activity ac : cvList) {
			this.pushActivity(ac);//push back curActivity
		}

	}

	/**
	 * 除了指定 Activity 所有的Activity 被finish
	 */
	public Activity finishAllActivityExceptOne(String aClassName) {
		// Works from the top down: each non-matching activity is finished and popped, and each
		// match is popped and remembered, until the list is empty. With [A, B, A2, C], where A2
		// shares A's simple name, C and B are finished, A2 is dropped without being finished, and
		// A is kept and returned; the result is null when nothing matched.
		Activity curActivity = null;
		while (!mActivities.isEmpty()) {
			Activity activity = topActivity();
			if (activity == null) {
				break;
			}
			if (activity.getClass().getSimpleName().equals(aClassName)) {
				popActivity(activity);
				curActivity = activity;
			} else {
				endActivity(activity);
			}
		}

		this.pushActivity(curActivity);//push back curActivity

		return curActivity;

	}

	/**
	 * 杀掉app的所有进程
	 */
	public void killAppProcess() {

		// Ends every process the system lists for this app other than this one, then this one,
		// then exits; a null list returns without ending anything.
		ActivityManager activityManager = (ActivityManager) GameApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> mList = activityManager.getRunningAppProcesses();

		if (mList == null) {
			return;
		}
		for (ActivityManager.RunningAppProcessInfo runningProcesses : mList) {
			if (runningProcesses.pid != android.os.Process.myPid()) {
				android.os.Process.killProcess(runningProcesses.pid);
			}
		}

		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}


	/**
	 * A null argument clears the reference; otherwise a new weak reference replaces the old one.
	 */
	public void setCurrentActivity(Activity currentActivity) {
		if (currentActivity == null) {
			mCurrentActivity = null;
		} else {
			mCurrentActivity = new WeakReference<Activity>(currentActivity);
		}
	}

	public static boolean isActivityExists(Context context, String packageName,
										   String className) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(packageName, className));
		// True when the package manager resolves the explicit component with MATCH_DEFAULT_ONLY.
		ActivityInfo info = intent.resolveActivityInfo(context.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
		if (info != null) {
			return true;
		}
		return false;
	}

	public static void closeActivityIfExists(Context context, String packageName,
											 String className) {
		if (isActivityExists(context, packageName, className)) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(packageName, className));
			//打开已运行的Activity
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// CLEAR_TOP brings the existing instance forward and clears the activities above it in
			// its task, and the isExit extra marks this launch.
			intent.putExtra("isExit", true);
			// Starting an activity from a context that is not an Activity needs
			// FLAG_ACTIVITY_NEW_TASK.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}
}
