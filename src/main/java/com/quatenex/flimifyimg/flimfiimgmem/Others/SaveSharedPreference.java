/*
 * Saves and reloads the login details (intro, id, email, password) in the app's default
 * SharedPreferences under four fixed keys. setDatas writes all four in one edit, and getDatas
 * reads them back into a Userdatas.
 */
package com.quatenex.flimifyimg.flimfiimgmem.Others;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SaveSharedPreference
{
    static final String PREF_INTRO = "intro";
    static final String PREF_ID = "id";
    static final String PREF_EMAIL = "email";
    static final String PREF_PASSWORD = "password";

    static SharedPreferences getSharedPreferences(Context ctx)
    {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public static void setDatas(Context ctx, String intro,String id, String email,String password)
    {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString(PREF_INTRO, intro);
        editor.putString(PREF_ID, id);
        editor.putString(PREF_EMAIL, email);
        editor.putString(PREF_PASSWORD, password);
        // commit writes synchronously and returns whether it succeeded; that result is ignored
        // here.
        editor.commit();
    }

    public static Userdatas getDatas(Context ctx)
    {
        // Keys never saved come back as "", so before the first setDatas every field is an empty
        // string, not null.
        Userdatas data=new Userdatas(getSharedPreferences(ctx).getString(PREF_INTRO, ""),
                getSharedPreferences(ctx).getString(PREF_ID, ""),
                getSharedPreferences(ctx).getString(PREF_EMAIL, ""),
                getSharedPreferences(ctx).getString(PREF_PASSWORD, ""));
        return data;
    }

}
