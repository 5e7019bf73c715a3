/*
 * Holds app-wide static values: fixed strings for the app name, icon font file and share message,
 * plus mutable int, Bitmap and Uri slots any class may overwrite. share_string is built once at
 * class load, so later changes to app_name do not reach it.
 */
package com.belvalor.photomixer;

import android.graphics.Bitmap;
import android.net.Uri;

public class Helper {

    public static String app_name="Ultimate Photo Editor",FontStyle="materialdesignicons-webfont.ttf",photo_path,app_link = "https://play.google.com/store/apps/details?id=com.belvalor.photomixer",acc_link ="https://play.google.com/store/apps/developer?id=Sample+Developer";
    public static String share_string = "Hey! Check Out "+app_name+";"+"Photo Mixer is application with concept of photo blender mixup using bokeh effect." ;
    public static int gallerys, photo, frame;
    public static Bitmap bmp, bmpSavedPicture;
    public static Uri uri,uristart;

}
