// Stand-in for the Alipay payment SDK (served by no registry): no payment is made. pay() answers
// the user's cancel, resultStatus={6001}; only a test's own call to answer() makes it answer paid.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
    private static boolean paid;

    /** For tests only: whether the next payments answer paid (resultStatus={9000}). */
    public static void answer(boolean isPaid) {
        paid = isPaid;
    }

    public AliPay(Activity activity, Handler handler) {
    }

    public String pay(String orderInfo) {
        if (paid) return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        return "resultStatus={6001};memo={用户中途取消支付操作};result={}";
    }
}
