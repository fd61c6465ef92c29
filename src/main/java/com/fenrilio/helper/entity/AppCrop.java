/*
 * Mutable crop options copied into the crop intent; the aspect ratio defaults to 1:1 and the
 * output to 480 by 480 pixels.
 */
package com.fenrilio.helper.entity;

/**
 * Crop settings of AppV4PictureActivity; no crop unless setCrop(true).
 */
public class AppCrop {

    public boolean crop;
    public int aspectX = 1;
    public int aspectY = 1;
    public int outputX = 480;
    public int outputY = 480;

    public AppCrop setCrop(boolean crop) {
        this.crop = crop;
        return this;
    }
}
