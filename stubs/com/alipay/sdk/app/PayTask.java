package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's PayTask (billing is not rebuilt here). No payment is ever taken: every
 * order answers unpaid ("6001", cancelled by the user), unless a test's own call to
 * {@link #answer(String)} sets the status that the next payments give.
 */
public class PayTask {
    private static volatile String status = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the following payments answer, e.g. "9000" paid. */
    public static void answer(String resultStatus) {
        status = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        // Alipay's real payV2 gives its own signed response here; this stub echoes orderInfo when
        // paid.
        result.put("result", "9000".equals(status) ? orderInfo : "");
        result.put("memo", "9000".equals(status) ? "" : "unpaid");
        return result;
    }
}
