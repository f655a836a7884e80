/*
 * Runs statistics requests off the caller's thread by handing each request to one shared cached
 * thread pool, which calls its send.
 */
package com.zenlanor.sdk.statistics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统计行为发送
 * 
 */
public class StatisticsExecutor {

	/** 线程池 */
	private static ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * 提交任务统计
	 * 
	 * @param request
	 *            统计任务
	 */
	public static void submit(final StatisticsRequest request) {
		// A null request is dropped without error.
		if (request == null) {
			return;
		}

		executor.execute(new Runnable() {
			@Override
			public void run() {
				request.send();
			}
		});

	}

}
