/*
 * Wraps one error-log string as a statistics request: buildParams appends a single map carrying
 * command 601, id 2 and the log text to the caller's list, and getRequestType reports 2.
 */
package com.zenlanor.sdk.statistics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>
 * 文件名称：ErrorLogRequest.java
 * </p>
 * <p>
 * 文件描述：<b>[错误日志请求上传]</b>
 * </p>
 * <br>
 */
public class ErrorLogRequest extends StatisticsRequest {

	private String errorLog;

	/**
	 * 构造函数
	 * 
	 * @param errorLog
	 *            错误日志
	 */
	public ErrorLogRequest(String errorLog) {
		this.errorLog = errorLog;
	}

	@Override
	public void buildParams(ArrayList<HashMap<String, Object>> reqParams) {
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("cmd", 601);
		requestMap.put("id", 2);
		requestMap.put("errorlog", this.errorLog);
		// Appends to the list rather than replacing it, so one list can collect the maps of
		// several requests.
		reqParams.add(requestMap);
	}

	@Override
	public int getRequestType() {
		return 2;
	}
}
