/*
 * Detail page built in code as a large red TextView, with no layout resource. Tapping it runs
 * DetailClickListener, which pops this page off the WAApwActivity stack.
 */
package com.wa.sdk.wa.appwall.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DetailFragment extends ApwBaseFragment {

    public DetailFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        view.setTextSize(40);
        view.setTextColor(Color.RED);
        view.setText("This is a detail page");
        view.setClickable(true);
        view.setOnClickListener(new DetailClickListener(this));
        return view;
    }

}
