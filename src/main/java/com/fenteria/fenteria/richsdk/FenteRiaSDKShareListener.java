package com.fenteria.fenteria.richsdk;

import java.util.Map;

/**
 * Share results of the Facebook activities screen (51 success, 52 failure).
 */
public interface FenteRiaSDKShareListener {
    void onCallBack(int code, Map<String, String> paramMap);
}
