/*
 * Pulls the memo text out of a payment result string such as
 * "resultStatus={code};memo={text};result={...}", which gives "text".
 */
package com.qualavik.e99life.alipay;

//支付宝返回 resultStatus={code};memo={text};result={...}，提示取 memo
public class Result {
	private String result = "";

	public Result(String raw) {
		int start = raw.indexOf("memo={");
		int end = raw.indexOf("}", start);
		// If "memo={" is absent the result stays empty; the start check also guards against
		// indexOf("}", -1), which would search from the beginning.
		if (start >= 0 && end >= 0)
			result = raw.substring(start + "memo={".length(), end);
	}

	public String getResult() {
		return result;
	}
}
