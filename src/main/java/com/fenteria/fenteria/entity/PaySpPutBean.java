/*
 * Carries a url, an order number and a string named upMapStr together. The two-argument
 * constructor leaves url null, so callers that use it must call setUrl before relying on getUrl.
 */
package com.fenteria.fenteria.entity;

public class PaySpPutBean {
    /**
     * These fields have no access modifier, so code in the same package can read or change them
     * without going through the getters.
     */
    String url;
    String orderNoSky;
    String upMapStr;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOrderNoSky() {
        return orderNoSky;
    }

    public void setOrderNoSky(String orderNoSky) {
        this.orderNoSky = orderNoSky;
    }

    public String getUpMapStr() {
        return upMapStr;
    }

    public void setUpMapStr(String upMapStr) {
        this.upMapStr = upMapStr;
    }

    public PaySpPutBean(String orderNoSky, String upMapStr) {
        this.orderNoSky = orderNoSky;
        this.upMapStr = upMapStr;
    }

    public PaySpPutBean(String url, String orderNoSky, String upMapStr) {
        this.url = url;
        this.orderNoSky = orderNoSky;
        this.upMapStr = upMapStr;
    }
}
