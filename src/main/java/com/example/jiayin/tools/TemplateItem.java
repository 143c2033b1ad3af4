package com.example.jiayin.tools;

import android.graphics.Bitmap;

/** A label template offered in the template list. */
public class TemplateItem {
    public Bitmap bitmap;
    /**
     * Shown as the row's check box.
     */
    public boolean ischeck;
    public String desc;
    public String name;
}
