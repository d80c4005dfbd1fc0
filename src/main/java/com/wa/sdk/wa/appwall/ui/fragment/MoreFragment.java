/*
 * Tab page built in code as a large red TextView. A tap runs MoreClickListener, which pushes a new
 * DetailFragment, and a tap on that page pops back here.
 */
package com.wa.sdk.wa.appwall.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MoreFragment extends ApwBaseFragment {

    public MoreFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        view.setTextSize(40);
        view.setTextColor(Color.RED);
        view.setText("This is more pge");
        view.setClickable(true);
        view.setOnClickListener(new MoreClickListener(this));
        return view;
    }

}
