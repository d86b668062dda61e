/*
 * Loads images into ImageViews with Picasso, from URLs or drawable resource ids. Every method
 * skips a null view and an empty URL or id.
 */
package com.fenteria.fenteria.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class PicassoUtils {

    /**
     * 有地址时加载并显示，无地址时隐藏
     */
    public static void setImageAmway(Context context, ImageView iv, String href) {

        if (iv != null) {
            // An empty href hides the view with INVISIBLE, which keeps its layout space, and
            // leaves its old image in place.
            if (!MStringUtils.isNullOrEmpty(href)) {
                Picasso.with(context).load(href).into(iv);
                MViewUtils.setVisibiVISIBLE(iv);
            } else {
                MViewUtils.setVisibiINVISIBLE(iv);
            }
        }
    }

    /**
     * 加载资源图片
     */
    public static void setImageAmwayBtn(Context context, ImageView iv, int id) {

        if (iv != null) {
            if (!MStringUtils.isNullOrEmpty(id)) {
                Picasso.with(context).load(id).into(iv);
            }
        }
    }

    /**
     * 图片  加载
     */
    public static void setImage(Context context, ImageView iv, String url) {
        if (iv != null && !MStringUtils.isNullOrEmpty(url))
            Picasso.with(context).load(url).into(iv);
    }

    /**
     * 图片  加载
     *
     * @param id 占位及出错时显示的图片
     */
    public static void setImage(Context context, ImageView iv, String url, int id) {
        // The same resource shows while loading and after a failure. With an empty URL nothing is
        // loaded and the view keeps its current content.
        if (iv != null && !MStringUtils.isNullOrEmpty(url)) {
            //placeholder(id)占位符   .error(id)占位符
            Picasso.with(context).load(url).placeholder(id).error(id).into(iv);
        }
    }

    /**
     * 图片  加载
     */
    public static void setImage(Context context, ImageView iv, int id) {
        if (iv != null && !MStringUtils.isNullOrEmpty(id))
            Picasso.with(context).load(id).into(iv);
    }
}
