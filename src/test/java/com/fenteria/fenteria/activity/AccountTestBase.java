package com.fenteria.fenteria.activity;

import apphost.AppTestBase;

import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Helpers for the account screens: the ways the player reaches them.
 */
abstract class AccountTestBase extends AppTestBase {

    /** SDK_login with no saved login, then the terms read once: LoginActivity, terms accepted. */
    protected void loginScreen() throws Exception {
        run("SDK_login", "tap tv_sign_deal_us", "back");
    }

    /** After a password login: logout, and back to the member screen through the quick login's other ways. */
    protected void memberScreenAgain() throws Exception {
        run("SDK_logout", "SDK_login", "tap ll_change_sign", "tap tv_sign_deal_us", "back", "tap ll_login_vip");
    }

    protected static String loginRes(String aid) {
        return "NaUtils.SDK_onLoginRes(0, {aid: \"" + aid + "\",";
    }

    protected String str(int id) {
        return top().getString(id);
    }

    protected void clearToast() {
        ShadowToast.reset();
    }

    protected static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }
}
