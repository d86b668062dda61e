package com.fenteria.fenteria.entity;

/**
 * CDN lookup: data is the API base URL, ending in "/".
 */
public class GetCdnban extends HttpBaseBean {
    private String data;

    public String getData() {
        return data;
    }
}
