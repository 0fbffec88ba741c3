/*
 * Plain holder for the session values SaveSharedPreference returns: intro flag, id, email and
 * password, as public fields.
 */
package com.quatenex.flimifyimg.flimfiimgmem.Others;

public class Userdatas {

    public String intro;
    public String id;
    public String email;
    public String password;

    public Userdatas(String intro, String id, String email, String password) {
        this.intro = intro;
        this.id = id;
        this.email = email;
        this.password = password;
    }
}
