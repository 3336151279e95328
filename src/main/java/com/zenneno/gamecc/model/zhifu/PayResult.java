package com.zenneno.gamecc.model.zhifu;

import android.text.TextUtils;

/**
 * Alipay's raw result: resultStatus={..};memo={..};result={..}
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult))
			return;
		for (String param : rawResult.split(";")) {
			if (param.startsWith("resultStatus"))
				resultStatus = getValue(param, "resultStatus");
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
