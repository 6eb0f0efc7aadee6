// Stand-in for the UnionPay payment plug-in (served by no registry): no payment is made. It
// finishes at once with extra pay_result "cancel"; only a test's own call to answer() changes that.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    private static String payResult = "cancel";

    /** For tests only: the pay_result the next payments answer ("success", "fail" or "cancel"). */
    public static void answer(String result) {
        payResult = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", payResult);
        setResult(RESULT_OK, data);
        finish();
    }
}
