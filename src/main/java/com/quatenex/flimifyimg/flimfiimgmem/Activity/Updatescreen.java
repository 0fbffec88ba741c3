/*
 * Only inflates the update layout, with no listeners, fields or logic of its own.
 */
package com.quatenex.flimifyimg.flimfiimgmem.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.quatenex.flimifyimg.flimfiimgmem.R;

public class Updatescreen extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatescreen);
    }
}
