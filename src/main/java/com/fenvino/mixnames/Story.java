/*
 * Holds one shared story: its image, caption, view count, sharing user and share time in epoch
 * milliseconds. The public no-argument constructor and getter/setter pairs let bean-mapping
 * libraries create and read it.
 */
package com.fenvino.mixnames;

import java.util.Date;

public class Story {
    String storyImage;
    String caption;
    int totalViews;
    String sharedByUser;
    long sharedOn;

    public Story() {
    }

    public Story(String storyImage, String caption, int totalViews, String sharedByUser) {
        this.storyImage = storyImage;
        this.caption = caption;
        this.totalViews = totalViews;
        this.sharedByUser = sharedByUser;
        // The share time is stamped at construction, and the empty constructor leaves it at 0.
        this.sharedOn = new Date().getTime();
    }

    public String getStoryImage() {
        return storyImage;
    }

    public void setStoryImage(String storyImage) {
        this.storyImage = storyImage;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getTotalViews() {
        return totalViews;
    }

    public void setTotalViews(int totalViews) {
        this.totalViews = totalViews;
    }

    public String getSharedByUser() {
        return sharedByUser;
    }

    public void setSharedByUser(String sharedByUser) {
        this.sharedByUser = sharedByUser;
    }

    public long getSharedOn() {
        return sharedOn;
    }

    public void setSharedOn(long sharedOn) {
        this.sharedOn = sharedOn;
    }
}
