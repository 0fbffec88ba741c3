/*
 * Holds a video's name, category, tag and favourites as public strings set by the constructor.
 */
package com.quatenex.flimifyimg.flimfiimgmem.Others;

public class lancatdata {

    public String videoname;
    public String videocategory;
    public String videotag;
    public String favourites;

    public lancatdata(String videoname, String videocategory, String videotag, String favourites) {
        this.videoname = videoname;
        this.videocategory = videocategory;
        this.videotag = videotag;
        this.favourites = favourites;
    }
}
