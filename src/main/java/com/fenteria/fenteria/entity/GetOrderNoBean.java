/*
 * Order answer whose orderNo, time and orderSign sit at the top level beside code and msg, not
 * inside a data object.
 */
package com.fenteria.fenteria.entity;

public class GetOrderNoBean extends HttpBaseBean {
    private String orderNo;
    private String time;
    private String orderSign;

    public String getOrderNo() {
        return orderNo;
    }

    public String getTime() {
        return time;
    }

    public String getOrderSign() {
        return orderSign;
    }
}
