/*
 * Stores the given context and has no other members.
 */
package com.quatenex.flimifyimg.flimfiimgmem.Others;

import android.content.Context;

public class ImageLoader {

    private Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }
}
