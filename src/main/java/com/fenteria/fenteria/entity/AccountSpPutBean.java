package com.fenteria.fenteria.entity;

/**
 * A saved account for the quick login; password is kept in the MD5 form user/platformLogin takes.
 */
public class AccountSpPutBean {
    private String loginName;
    private String password;

    public AccountSpPutBean(String loginName, String password) {
        this.loginName = loginName;
        this.password = password;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getPassword() {
        return password;
    }
}
