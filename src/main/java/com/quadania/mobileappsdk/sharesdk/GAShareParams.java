/*
 * Plain holder of share content with no checks of its own: every field starts as null or 0 until
 * its setter is called. objMediaType says where the image is: 2 means file holds it, 3 means
 * netImgUrl points to it.
 */
package com.quadania.mobileappsdk.sharesdk;

import java.io.File;

/**
 * What to share: title and link, an image (objMediaType 2 a local file, 3 a network image) or a
 * local video file.
 */
public class GAShareParams {
    private String title;
    private String targetUrl;
    /**
     * Stays 0 until set, which is neither of the two image kinds.
     */
    private int objMediaType;
    private File file;
    private String netImgUrl;
    private String videoUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public int getObjMediaType() {
        return objMediaType;
    }

    public void setObjMediaType(int objMediaType) {
        this.objMediaType = objMediaType;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getNetImgUrl() {
        return netImgUrl;
    }

    public void setNetImgUrl(String netImgUrl) {
        this.netImgUrl = netImgUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
