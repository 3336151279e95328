package com.zenneno.gamecc.model.zhifu;

import org.json.JSONObject;

public class BaseHelper {

	/**
	 * "k=v&k=v" into a JSONObject. A value keeps everything after its first "=", quotes included.
	 */
	public static JSONObject string2JSON(String src, String split) {
		JSONObject json = new JSONObject();
		try {
			String[] arrStr = src.split(split);
			for (String item : arrStr) {
				String key = item.split("=")[0];
				json.put(key, item.substring(key.length() + 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
