package com.wt.peidu.model;

/**
 * A carousel picture of the teacher list and the page it links to.
 */
public class PDLoopPicture {
    private String id;
    private String pictureUrl;//图片地址
    private String linkUrl;//链接地址

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
