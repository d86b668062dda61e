/*
 * Server answer holding how many people the user has invited so far.
 */
package com.fenteria.fenteria.entity;

public class InvitationNumBean extends HttpBaseBean {
    private int num;//已邀请人数

    public int getNum() {
        return num;
    }
}
