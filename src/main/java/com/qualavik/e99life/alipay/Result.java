package com.qualavik.e99life.alipay;

//把支付宝返回的 resultStatus={code};memo={text};result={...} 变成可读的提示
public class Result {
	private String result;

	public Result(String raw) {
		String code = field(raw, "resultStatus");
		String memo = field(raw, "memo");
		if ("9000".equals(code))
			result = "支付成功";
		else if ("8000".equals(code))
			result = "正在处理中";
		else if ("4000".equals(code))
			result = "订单支付失败";
		else if ("6001".equals(code))
			result = "用户中途取消支付操作";
		else if ("6002".equals(code))
			result = "网络连接出错";
		else if (memo != null && memo.length() > 0)
			result = memo;
		else
			result = "支付失败";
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
