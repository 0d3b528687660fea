package com.velmero.walker.data;

/**
 * Gson model of the invite page to share: its link, title and desc (the text under the title).
 */
public class ShareData {
    private String url;
    private String title;
    private String desc;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
