/*
 * Answer for the invite screen: data holds one firstRow and a list of reward rows. firstRow
 * carries the player's gameCode, the rules text and four images, and each list row carries a title
 * and five images. Both kinds of row have an id and a status, and status is the only field with a
 * setter, so the client can update a row in place.
 */
package com.fenteria.fenteria.entity;

import java.util.List;

/**
 * Invite activities: firstRow is the player's own code and its reward, list the rewards for
 * friends. status 0 not activated, 1 not claimed, 2 claimed.
 */
public class GetInviteActivitysBean extends HttpBaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private FirstRowBean firstRow;
        private List<ListBean> list;

        public FirstRowBean getFirstRow() {
            return firstRow;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Row for the player's own invite code: gameCode, the rules text and img1 to img4.
         */
        public static class FirstRowBean {
            private int id;
            private int status;
            private String gameCode;
            private String rules;
            private String img1;
            private String img2;
            private String img3;
            private String img4;

            public int getId() {
                return id;
            }

            public int getStatus() {
                return status;
            }

            /**
             * Lets status change in place, for example from 1 (not claimed) to 2 (claimed),
             * without a new request.
             */
            public void setStatus(int status) {
                this.status = status;
            }

            public String getGameCode() {
                return gameCode;
            }

            public String getRules() {
                return rules;
            }

            public String getImg1() {
                return img1;
            }

            public String getImg2() {
                return img2;
            }

            public String getImg3() {
                return img3;
            }

            public String getImg4() {
                return img4;
            }
        }

        /**
         * One friend reward: a title, a status, and five images from img1 to img5.
         */
        public static class ListBean {
            private int id;
            private String title;
            private int status;
            private String img1;
            private String img2;
            private String img3;
            private String img4;
            private String img5;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public int getStatus() {
                return status;
            }

            /**
             * Like the firstRow setter, lets a reward row's status move, for example from 1 to 2,
             * without a new request.
             */
            public void setStatus(int status) {
                this.status = status;
            }

            public String getImg1() {
                return img1;
            }

            public String getImg2() {
                return img2;
            }

            public String getImg3() {
                return img3;
            }

            public String getImg4() {
                return img4;
            }

            public String getImg5() {
                return img5;
            }
        }
    }
}
