/*
 * Share answer whose data object carries two strings, the share text and the share link.
 */
package com.fenteria.fenteria.entity;

public class GetShareBean extends HttpBaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String content;//分享文字
        private String linkUrl;//分享链接

        public String getContent() {
            return content;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
