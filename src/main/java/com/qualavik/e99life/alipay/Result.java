package com.qualavik.e99life.alipay;

//支付宝返回 resultStatus={code};memo={text};result={...}，提示取 memo
public class Result {
	private String result;

	public Result(String raw) {
		String memo = field(raw, "memo");
		result = memo != null && memo.length() > 0 ? memo : "支付失败";
	}

	private static String field(String raw, String key) {
		if (raw == null)
			return null;
		int i = raw.indexOf(key + "={");
		if (i < 0)
			return null;
		int start = i + key.length() + 2;
		int end = raw.indexOf("}", start);
		return end < 0 ? raw.substring(start) : raw.substring(start, end);
	}

	public String getResult() {
		return result;
	}
}
