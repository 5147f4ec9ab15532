/*
 * Holds who exports or imports a decision table and when, both fixed at construction, together
 * with the user's comments, which alone can be changed afterwards. The getters return the stored
 * values as they are.
 */
package com.quarilix.template.metaphor.dectable.csvsupport;

import java.util.Date;

/**
 * Who exports or imports a decision table, when, and the comments given for it.
 */
public class NdDecTableExImUserInfo {

    private final String userName;
    private final Date date;
    private String userComments;

    public NdDecTableExImUserInfo(String userName, Date date, String userComments) {
        this.userName = userName;
        this.date = date;
        this.userComments = userComments;
    }

    public String getUserName() {
        return userName;
    }

    public Date getDate() {
        return date;
    }

    public String getUserComments() {
        return userComments;
    }

    public void setUserComments(String userComments) {
        this.userComments = userComments;
    }
}
