package com.zenlanor.download;

/**
 * 下载内核的配置
 */
public interface IConfig {
	/** 连接和读取的超时（毫秒） */
	public int getTimeout();
}
