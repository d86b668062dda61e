package com.fenteria.fenteria.richsdk;

import java.util.Map;

/**
 * SDK results (init, login, logout, pay, share, bind ...), by code.
 */
public interface FenteRiaSDKListener {
    void onCallBack(int code, Map<String, String> paramMap);
}
