/*
 * Inflates R.layout.introthree unattached, leaving the fragment manager to add the view to its
 * container; nothing else happens here, with no state kept and no listeners set.
 */
package com.quatenex.flimifyimg.flimfiimgmem.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quatenex.flimifyimg.flimfiimgmem.R;

public class introthree extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.introthree, container, false);
    }
}
