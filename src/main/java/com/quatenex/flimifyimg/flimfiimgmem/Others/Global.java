/*
 * Holds app-wide mutable state as public static fields that any screen can read or overwrite: the
 * server base addresses, video lists split by language plus favourites and trending, the login
 * details, and the names and paths of the video or image currently being picked, downloaded or
 * edited. Values last only while the process lives.
 */
package com.quatenex.flimifyimg.flimfiimgmem.Others;

import java.util.ArrayList;

public class Global {

    /**
     * Ends with a slash, so a relative endpoint path can be concatenated directly.
     */
    public static String Server="https://api.example/filimify/Android/";
    public static String screen="";
    //Video Categories
    public static ArrayList<actcatdata> lancat=new ArrayList<>();
    public static ArrayList<actcatdata> tlancat=new ArrayList<>();
    public static ArrayList<actcatdata> english=new ArrayList<>();
    public static ArrayList<actcatdata> hindi=new ArrayList<>();
    public static ArrayList<actcatdata> tamil=new ArrayList<>();
    public static ArrayList<actcatdata> telegu=new ArrayList<>();
    public static ArrayList<actcatdata> malayalam=new ArrayList<>();
    public static ArrayList<actcatdata> kanada=new ArrayList<>();
    public static ArrayList<actcatdata> fav=new ArrayList<>();
    public static ArrayList<actcatdata> trending=new ArrayList<>();
    public static ArrayList<actcatdata> actcat=new ArrayList<>();
    //Common
    public static String chooselang="";
    public static ArrayList<String> category=new ArrayList<>();
    public static String email="";
    public static String password="";
    public static String userid="";
    public static String mainUrl="http://videos.example/";
    /**
     * The only final field; every other field here can be reassigned from anywhere.
     */
    public static final String downloadDirectory = "filmfyvideo";
    public static String selectedVideoPath = "";
    public static String videoname = "";
    public static String hdata="";
    /**
     * Unlike the other strings, this starts as null, not "", until something assigns it.
     */
    public static String duration;
    public static String downloadfilename="";
    public static String finalvideo="";
    public static String audioname="";
    public static String videofilename="";
    public static String selectedImagePath = "";
    public static String videoid="";
    public static String downloadvideofilename="";
    public static String localfilename="";
}
