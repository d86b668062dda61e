package com.fenteria.fenteria.entity;

/**
 * Captcha for a password change: idToken names it, imgsrc is its picture as a base64 data URL.
 */
public class ChangePasswordBean extends HttpBaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String idToken;
        private String imgsrc;

        public String getIdToken() {
            return idToken;
        }

        public String getImgsrc() {
            return imgsrc;
        }
    }
}
