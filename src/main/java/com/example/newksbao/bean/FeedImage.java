/*
 * Pairs an image path with its base64 text. The two fields are set separately and have no getters.
 */
package com.example.newksbao.bean;

/**
 * 意见反馈的图片，转成json发给H5
 */
public class FeedImage {
    private String path;
    private String base64Image;

    public void setPath(String path) {
        this.path = path;
    }

    public void setBase64Image(String base64Image) {
        this.base64Image = base64Image;
    }
}
