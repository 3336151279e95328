package com.zenneno.gamecc.model.zhifu;

import org.json.JSONObject;

/**
 * Checks Alipay's signature on the result part of a raw pay result.
 */
public class ResultChecker {
	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private final String mContent;

	public ResultChecker(String content) {
		this.mContent = content;
	}

	/**
	 * The signed text is the result up to "&sign_type="; a result without a signature is an invalid param.
	 */
	int checkSign() {
		int retVal = RESULT_CHECK_SIGN_SUCCEED;
		try {
			JSONObject objContent = BaseHelper.string2JSON(mContent, ";");
			String result = objContent.getString("result");
			result = result.substring(1, result.length() - 1);
			String signContent = result.substring(0, result.indexOf("&sign_type="));
			JSONObject objResult = BaseHelper.string2JSON(result, "&");
			String signType = objResult.getString("sign_type").replace("\"", "");
			String sign = objResult.getString("sign").replace("\"", "");
			if (signType.equalsIgnoreCase("RSA")
					&& !Rsa.doCheck(signContent, sign, PartnerConfig.RSA_ALIPAY_PUBLIC))
				retVal = RESULT_CHECK_SIGN_FAILED;
		} catch (Exception e) {
			retVal = RESULT_INVALID_PARAM;
		}
		return retVal;
	}
}
