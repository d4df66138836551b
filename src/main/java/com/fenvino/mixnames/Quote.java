/*
 * Record for one shared quote: an image location, an optional caption, a view count, the sharing
 * user and a share time in milliseconds. LoveQuotesActivity loads quoteImage with Picasso and
 * hides the caption view when caption is null. totalViews is an int, so it reads 0 when never set.
 */
package com.fenvino.mixnames;

public class Quote {
    String quoteImage;
    String caption;
    int totalViews;
    String sharedByUser;
    long sharedOn;

    public Quote() {
    }

    public String getQuoteImage() {
        return quoteImage;
    }

    public void setQuoteImage(String quoteImage) {
        this.quoteImage = quoteImage;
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
