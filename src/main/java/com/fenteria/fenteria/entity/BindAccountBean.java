/*
 * Answer whose data holds a single flag, bgFlag, read through isBgFlag.
 */
package com.fenteria.fenteria.entity;

public class BindAccountBean extends HttpBaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean bgFlag;//是否可以绑定

        public boolean isBgFlag() {
            return bgFlag;
        }
    }
}
