/*
 * Answer listing the activities: data holds one entry per tab, carrying its type, title, two
 * counts and the chList items shown in that tab. Each item has an id, title, rule, icon, link,
 * done flag and its own needPnum.
 */
package com.fenteria.fenteria.entity;

import java.util.List;

/**
 * Facebook activities, one entry per tab: type 1 like, 2 share, 3 invite friends.
 */
public class AllActivitysBean extends HttpBaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int type;
        private String title;
        private int needPnum;
        private int praiseNum;
        private List<ChListBean> chList;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public int getNeedPnum() {
            return needPnum;
        }

        public int getPraiseNum() {
            return praiseNum;
        }

        public List<ChListBean> getChList() {
            return chList;
        }

        public static class ChListBean {
            private int id;
            private String title;
            private String rule;
            private String icon;
            private String gpLinkUrl;
            private int isOver;//0 未完成
            /**
             * Each item carries its own needPnum, besides the one on its tab entry.
             */
            private int needPnum;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getRule() {
                return rule;
            }

            public String getIcon() {
                return icon;
            }

            public String getGpLinkUrl() {
                return gpLinkUrl;
            }

            public int getIsOver() {
                return isOver;
            }

            /**
             * The only setter in this answer, so an item's done flag can change in place (for
             * example from 0 to done) without fetching the list again.
             */
            public void setIsOver(int isOver) {
                this.isOver = isOver;
            }

            public int getNeedPnum() {
                return needPnum;
            }
        }
    }
}
