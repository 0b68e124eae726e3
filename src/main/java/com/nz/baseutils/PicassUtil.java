/*
 * Static helpers that load an image from a URL string, a File or a resource id into an ImageView
 * through Picasso. Depending on the overload, the image can be resized, given rounded corners,
 * shown with a placeholder or error image, or reported to a completion callback. Every call starts
 * a new Picasso request through Picasso.with(context). getBitmap alone loads synchronously and
 * returns the bitmap instead of filling a view.
 */
package com.nz.baseutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.IOException;

public class PicassUtil {
    public static void loadImg(Context context, String url, ImageView imageView){
        Picasso.with(context).load(url).into(imageView);
    }
    /**
     * wid and high are dimension resource ids, not pixel sizes, because resizeDimen resolves them
     * through resources.
     */
    public static void loadImg(Context context, String url, ImageView imageView,int wid,int high){
        Picasso.with(context).load(url).resizeDimen(wid,high).into(imageView);
    }

    /**
     * pix is passed as the corner radius. resblur is one drawable id used both as the placeholder
     * while loading and as the image shown on failure.
     */
    public static void loadRoundImg(Context context, String url, ImageView imageView,int resblur,int pix){
        Transformation transformation =  new RoundedTransformationBuilder()
                .borderColor(0)
                .borderWidthDp(0)
                .oval(false)
                .cornerRadius(pix)
                .scaleType(ImageView.ScaleType.FIT_XY)
                .build();
        Picasso.with(context).load(url).transform(transformation).placeholder(resblur).error(resblur).into(imageView);
    }

    /**
     * Blocks the calling thread, and Picasso's get() refuses to run on the main thread. Returns
     * null when loading fails with an IOException.
     */
    public static Bitmap getBitmap(Context context, String url){
        try {
            return Picasso.with(context).load(url).get();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  null;
    }
    /**
     * loadPicCallBack must be non-null, because each Picasso outcome is forwarded straight to it.
     */
    public static void loadImg(Context context, String url, ImageView imageView,LoadPicCallBack loadPicCallBack){
        Picasso.with(context).load(url).into(imageView, new Callback() {
            @Override public void onSuccess() {
                loadPicCallBack.onSuccess();
            }

            @Override public void onError() {
                loadPicCallBack.onError();
            }
        });
    }
    public static void loadImg(Context context,  File file, ImageView imageView){
        Picasso.with(context).load(file).into(imageView);
    }
    public static void loadImg(Context context,  File file, ImageView imageView,int redourseId){
        Picasso.with(context).load(file).error(redourseId).into(imageView);
    }
    public static void loadImg(Context context,  String url, ImageView imageView,int redourseId){
        Picasso.with(context).load(url).error(redourseId).into(imageView);
    }
    /**
     * redourseIdError is shown when the first resource cannot be loaded.
     */
    public static void loadImg(Context context, int redourseId, ImageView imageView,int redourseIdError){
        Picasso.with(context).load(redourseId).error(redourseIdError).into(imageView);
    }
    public static void loadImg(Context context, int redourseId, ImageView imageView){
        Picasso.with(context).load(redourseId).into(imageView);
    }
    /**
     * As with the URL overload, wid and high are dimension resource ids.
     */
    public static void loadImg(Context context, File file, ImageView imageView,int wid,int high){
        Picasso.with(context).load(file).resizeDimen(wid,high).into(imageView);
    }


    /**
     * Package-private, so only code in com.nz.baseutils can implement it.
     */
    interface LoadPicCallBack{
        void onSuccess();
        void onError();
    }

}
