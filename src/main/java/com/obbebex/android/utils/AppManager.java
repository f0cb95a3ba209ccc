/*
 * Process-wide singleton that keeps a stack of open screens in creation order. BaseActivity pushes
 * each screen on create and removes it on destroy.
 */
package com.obbebex.android.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 已打开界面的栈, 用于关闭当前界面或退出整个应用
 */
public class AppManager {

	private static AppManager instance = new AppManager();

	private Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** 关闭最后打开的界面 */
	public void finishActivity() {
		// Pops the newest entry and finishes it; the later onDestroy removal then finds nothing,
		// and an empty stack is a no-op.
		if (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}

	/** 关闭所有界面 */
	public void finishAllActivity() {
		// Walks a copy so the stack is not changed while being iterated, then empties it.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		activityStack.clear();
	}
}
