/*
 * Adds one statistics entry with cmd 601, id 6 and an empty errorlog to the list that
 * StatisticsRequest serializes into jsonparam.
 */
package com.zenlanor.sdk.statistics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 统计请求类型6
 * 
 */
public class UnionPayFailRequest extends StatisticsRequest {

	@Override
	public void buildParams(
			ArrayList<HashMap<String, Object>> reqParams) {
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("cmd", 601);
		requestMap.put("id", 6);
		requestMap.put("errorlog", "");
		reqParams.add(requestMap);
	}
	
}
