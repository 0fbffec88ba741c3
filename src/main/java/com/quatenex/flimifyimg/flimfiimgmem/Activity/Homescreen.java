/*
 * Shows Home in the container at start, then sends all four tab clicks through one shared
 * listener. Before each decision the listener looks up the fragment now in the container. A reload
 * only happens when the tapped tab matches the fragment already shown; otherwise a new fragment
 * replaces it.
 */
package com.quatenex.flimifyimg.flimfiimgmem.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.quatenex.flimifyimg.flimfiimgmem.Fragment.Favourites;
import com.quatenex.flimifyimg.flimfiimgmem.Fragment.Profile;
import com.quatenex.flimifyimg.flimfiimgmem.Fragment.Trending;
import com.quatenex.flimifyimg.flimfiimgmem.R;

/**
 * Hosts Home, Trending, Favourites and Profile, one at a time, with a tab for each. Tapping the tab
 * of the fragment already shown reloads it from the server where it can.
 */
public class Homescreen extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homescreen);
        // Home fills the container first, so the first tab tap has a shown fragment to compare
        // against.
        show(new Home());
        View.OnClickListener tabs = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
                if (v.getId() == R.id.hometab) {
                    if (shown instanceof Home) ((Home) shown).alldata();
                    else show(new Home());
                } else if (v.getId() == R.id.favouritestab) {
                    if (shown instanceof Favourites) ((Favourites) shown).alldata();
                    else show(new Favourites());
                } else if (v.getId() == R.id.trendingtab) {
                    // Trending and Profile have no reload path here: tapping their tab again
                    // builds a new instance and replaces the shown one.
                    show(new Trending());
                } else {
                    // Any view other than the three checked ids lands here; of the four views
                    // given this listener, only profiletab does.
                    show(new Profile());
                }
            }
        };
        findViewById(R.id.hometab).setOnClickListener(tabs);
        findViewById(R.id.trendingtab).setOnClickListener(tabs);
        findViewById(R.id.favouritestab).setOnClickListener(tabs);
        findViewById(R.id.profiletab).setOnClickListener(tabs);
    }

    private void show(Fragment fragment) {
        // replace drops whatever fragment the container held, and nothing is added to the back
        // stack, so Back does not step through earlier tabs.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
