/*
 * Answer of the login-state check: data.lgFlag is true while the saved session is still logged in.
 */
package com.fenteria.fenteria.entity;

public class LoginInitBean extends HttpBaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean lgFlag;//是否仍为登录状态

        public boolean isLgFlag() {
            return lgFlag;
        }
    }
}
