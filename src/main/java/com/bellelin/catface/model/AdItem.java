package com.bellelin.catface.model;

/**
 * One promoted app of the feed: its name, its image and the store link a tap opens.
 */
public class AdItem {
    private String appName;
    private String imageUrl;
    private String linkUrl;

    public AdItem(String appName, String imageUrl, String linkUrl) {
        this.appName = appName;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
