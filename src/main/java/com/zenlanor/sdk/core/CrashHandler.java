/*
 * Reports an uncaught exception and then shuts the process down: it builds a text report from the
 * device report, the full stack trace with every cause and the process id, logs it, submits it as
 * an error-log task to the statistics executor and pauses one second. Only after that does it pass
 * the exception on to the previous default handler, clear the default handler and finish
 * activities before exiting.
 */
package com.zenlanor.sdk.core;

import android.text.TextUtils;

import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.sdk.statistics.ErrorLogRequest;
import com.zenlanor.sdk.statistics.StatisticsExecutor;
import com.zenlanor.sdk.util.DeviceInfo;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler defaultHandler;
	
	public CrashHandler() {
		// Whatever handler is the default at this moment is the one the crash is later handed on
		// to.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
	    if (ex == null) {
	        return;
	    }
		try {
		    reportCrash(ex);
		    
			defaultHandler.uncaughtException(thread, ex);
			Thread.setDefaultUncaughtExceptionHandler(null);
			
			DeviceInfo.finishStoppedActivities();
			SdkCore.exitProcess(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void reportCrash(Throwable ex) {
	    if (ex != null) {
	        String errorlog = buildCrashReport(ex);
	        // An empty report, including the empty string returned when building fails, skips both
	        // logging and upload.
	        if (!TextUtils.isEmpty(errorlog)) {
	            LogUtil.d("crash", errorlog);
	            
	            ErrorLogRequest task = new ErrorLogRequest(errorlog);
	            StatisticsExecutor.submit(task);
	            // give the upload a moment before the process goes down
	            try {
	                Thread.sleep(1000);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	    }
	}
	
	private String buildCrashReport(Throwable ex) {
		try {
			if (ex == null) {
				return "";
			}
			
			StringBuffer sb = new StringBuffer("");
			sb.append(DeviceInfo.getDeviceReport(SdkCore.getContext()));
			
			StringWriter writer = new StringWriter();
			PrintWriter pw = new PrintWriter(writer);
			ex.printStackTrace(pw);
			Throwable cause = ex.getCause();
			while (cause != null) {
				cause.printStackTrace(pw);
				cause = cause.getCause();
			}
			pw.close();
			
			String stackTrace = writer.toString();
			sb.append("--崩溃日志--\n").append(stackTrace);

			sb.append("\nPID=").append(android.os.Process.myPid());
			
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
