package com.fenteria.fenteria.entity;

/**
 * One-click account: the password comes back in plain text so the player can note it.
 */
public class CreateUserBean extends HttpBaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String loginName;
        private String password;

        public String getLoginName() {
            return loginName;
        }

        public String getPassword() {
            return password;
        }
    }
}
