/*
 * Runs the base download service with DownloadInfoSaver as its record store and DownloadConfig as
 * its settings, with log saving turned off and no log path.
 */
package com.zenlanor.framework.download;

import com.zenlanor.download.IConfig;
import com.zenlanor.download.IOperator;

public class DownloadService extends BaseDownloadService {

	@Override
	protected IOperator createOperator() {
		return new DownloadInfoSaver(this);
	}

	@Override
	protected boolean needSaveLog() {
		return false;
	}
	
	@Override
	protected String getLogFilePath(){
	    return null;
	}

	@Override
	protected IConfig createConfig() {
		return new DownloadConfig(this);
	}

}
