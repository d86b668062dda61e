package com.fenteria.fenteria.entity;

/**
 * Fields every server answer carries: code 0 is success, any other code comes with a msg.
 */
public class HttpBaseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
