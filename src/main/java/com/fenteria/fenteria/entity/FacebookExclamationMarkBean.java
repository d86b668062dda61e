/*
 * Pairs an ImageView with an int type, a visibility flag and a position, all changeable through
 * setters; no constructor sets position, so it stays 0 until setPosition is called.
 */
package com.fenteria.fenteria.entity;

import android.widget.ImageView;

public class FacebookExclamationMarkBean {
    private ImageView imageView;
    private int type;
    private boolean isVisi;
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public FacebookExclamationMarkBean(ImageView imageView, boolean isVisi, int type) {
        this.imageView = imageView;
        this.isVisi = isVisi;
        this.type = type;
    }

    /**
     * Leaves isVisi at its default of false.
     */
    public FacebookExclamationMarkBean(ImageView imageView, int type) {
        this.imageView = imageView;
        this.type = type;
    }

    /**
     * Leaves type at 0, so getType cannot tell this case apart from an explicit type of 0.
     */
    public FacebookExclamationMarkBean(ImageView imageView, boolean isVisi) {
        this.imageView = imageView;
        this.isVisi = isVisi;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public boolean isVisi() {
        return isVisi;
    }

    public void setVisi(boolean visi) {
        isVisi = visi;
    }
}
