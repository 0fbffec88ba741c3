package com.quatenex.flimifyimg.flimfiimgmem.Others;

import android.os.Environment;

public class CheckForSDCard {
    //Check If SD Card is present or not method
    public boolean isSDCardPresent() {
        // Only MEDIA_MOUNTED counts, so read-only or removed media return false.
        if (Environment.getExternalStorageState().equals(

                Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

}
