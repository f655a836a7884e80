package com.zenlanor.download;

/**
 * 下载记录存取的基类，由 DownloadInfoSaver 实现
 */
public abstract class DefaultOperator implements IOperator {
}
