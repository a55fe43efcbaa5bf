// Stand-in for the Alipay SDK's PayTask: billing is not rebuilt. It answers unpaid (resultStatus
// 4000, payment failed); only a test's own call to answerPaid makes it answer 9000.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean answerPaid;

    public PayTask(Activity activity) {
    }

    public static void answerPaid(boolean paid) {
        answerPaid = paid;
    }

    public Map<String, String> pay(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answerPaid ? "9000" : "4000");
        result.put("memo", answerPaid ? "paid" : "Alipay is not available here");
        result.put("result", answerPaid ? orderInfo : "");
        return result;
    }
}
