/*
 * Bean for a friend request, holding the requesting user's uid and a time in milliseconds; the
 * empty constructor leaves both unset for the setters.
 */
package com.fenvino.mixnames;

public class FriendRequest {
    String uid;
    long time;

    public FriendRequest() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
