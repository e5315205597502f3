/*
 * Static shortcuts to the application's resources, package name and screen width scale, each read
 * once when this class is first loaded.
 */
package com.fenrenix.salon.app.lib;

import android.content.res.Resources;

import com.fenrenix.salon.app.base.Salon;

/**
 * lib 使用的应用信息：资源、包名和相对 720 像素宽设计稿的屏幕缩放比
 */
public class Library {

    public static Resources resource = Salon.instance().getResources();

    public static String pkgName = Salon.instance().getPackageName();

    public static float screenWidthScale = Salon.screenWidthScale;
}
