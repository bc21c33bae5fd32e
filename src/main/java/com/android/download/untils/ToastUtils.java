/*
 * Shows short toasts with the application context. Both int overloads resolve the string resource
 * and end in the String overload.
 */
package com.android.download.untils;

import android.widget.Toast;

import app.application.AppContext;

public class ToastUtils {

    public static void show(int resId) {
        showToast(resId);
    }

    public static void showToast(int resId) {
        showToast(AppContext.getInstance().getString(resId));
    }

    public static void showToast(String text) {
        Toast.makeText(AppContext.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
