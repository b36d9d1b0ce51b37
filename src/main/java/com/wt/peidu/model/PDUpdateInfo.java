package com.wt.peidu.model;

/**
 * The server's answer to the update check: the package address, the update type and its notes.
 */
public class PDUpdateInfo {
    private String url;//安装包地址
    private String updateType;//1、2、3
    private String content;//更新内容

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUpdateType() {
        return updateType;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
