/*
 * Answer listing the friends invited with the player's code: data has one entry per friend with
 * role level, role name and zone name.
 */
package com.fenteria.fenteria.entity;

import java.util.List;

/**
 * Friends invited with the player's code.
 */
public class GetInviteNvitListBean extends HttpBaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The level arrives as a string, not a number.
         */
        private String roleLeve;
        private String roleName;
        private String zoneName;

        public String getRoleLeve() {
            return roleLeve;
        }

        public String getRoleName() {
            return roleName;
        }

        public String getZoneName() {
            return zoneName;
        }
    }
}
