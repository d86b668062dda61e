package com.fenteria.fenteria.richsdk;

import java.util.Map;

/**
 * Order results of the payment flow (43: server order created).
 */
public interface FenteRiaSDKOrderListener {
    void onCallBack(int code, Map<String, String> paramMap);
}
