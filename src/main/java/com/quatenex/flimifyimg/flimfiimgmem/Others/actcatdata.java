/*
 * A video record with the same nine fields as ToSort, but no ordering.
 */
package com.quatenex.flimifyimg.flimfiimgmem.Others;

public class actcatdata {

    public String id;
    public String videoname;
    public String videocategory;
    public String videotag;
    public String userid;
    public String duration;
    public String count;
    public String favourites;
    public int trendingkey;
    /**
     * These three are not constructor parameters, so they stay null until a caller assigns them
     * after construction.
     */
    public String hdata,videolink,thumbnail;
    public actcatdata(String id, String videoname, String videocategory,
                      String videotag, String userid, String duration, String count, String favourites, int trendingkey)
    {
        this.id = id;
        this.videoname = videoname;
        this.videocategory = videocategory;
        this.videotag = videotag;
        this.userid = userid;
        this.duration = duration;
        this.count = count;
        this.favourites = favourites;
        this.trendingkey=trendingkey;
    }
}
