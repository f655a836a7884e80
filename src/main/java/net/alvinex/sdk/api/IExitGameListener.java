/*
 * Exit callback: onExit receives either SDK_EXIT_CONTINUE or SDK_EXIT as its flag.
 */
package net.alvinex.sdk.api;

public interface IExitGameListener {

	/**
	 * 继续游戏，不退出。
	 */
	static final int SDK_EXIT_CONTINUE = 1;

	/**
	 * 退出游戏
	 */
	static final int SDK_EXIT = 2;

	void onExit(int flag);

}
