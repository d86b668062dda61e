/*
 * Login answer as parsed from the server: firstFlag tells a new account from an old one, and the
 * nested data holds the user id, the session token and the login name.
 */
package com.fenteria.fenteria.entity;

/**
 * Answer of every login; firstFlag 1 marks an account created by this login.
 */
public class LoginBean extends HttpBaseBean {
    private int firstFlag;
    private DataBean data;

    public int getFirstFlag() {
        return firstFlag;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private long userId;
        private String token;
        private String loginName;

        public long getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }

        public String getLoginName() {
            return loginName;
        }
    }
}
