/*
 * Answer of system init, carrying the address of the user agreement page.
 */
package com.fenteria.fenteria.entity;

public class SysInitBean extends HttpBaseBean {
    private String protocolUrl;//用户协议地址

    public String getProtocolUrl() {
        return protocolUrl;
    }
}
