/*
 * A comment record holding the author's user id, the text and the time it was added, in epoch
 * milliseconds. The two-argument constructor stamps addedOn with the current time. The empty one
 * leaves every field unset for the setters to fill.
 */
package com.fenvino.mixnames;

import java.util.Date;

public class Comment {
    String userID;
    String comment;
    long addedOn;

    public Comment() {
    }

    public Comment(String userID, String comment) {
        this.userID = userID;
        this.comment = comment;
        // Uses the clock at construction, so a comment built and written at once reads as just
        // added, as the Added now row in CommentsActivityTest shows.
        this.addedOn = new Date().getTime();
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getAddedOn() {
        return addedOn;
    }

    public void setAddedOn(long addedOn) {
        this.addedOn = addedOn;
    }
}
