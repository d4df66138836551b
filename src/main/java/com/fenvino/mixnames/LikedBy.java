/*
 * Bean holding one uid, with an empty constructor and its accessors.
 */
package com.fenvino.mixnames;

public class LikedBy {
    String uid;

    public LikedBy() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
