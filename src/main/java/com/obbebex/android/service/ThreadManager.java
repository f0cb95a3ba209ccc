/*
 * One shared cached thread pool: idle threads are reused, and new threads are created without
 * limit whenever all are busy.
 */
package com.obbebex.android.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池: 网络请求和图片加载都在这里执行
 */
public class ThreadManager {

	private static ExecutorService pool = Executors.newCachedThreadPool();

	public static ExecutorService getPool() {
		return pool;
	}
}
