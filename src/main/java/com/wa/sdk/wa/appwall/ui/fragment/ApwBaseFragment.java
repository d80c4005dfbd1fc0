/*
 * Base for the app-wall fragments that adds pushFragment, which hands a fragment to the hosting
 * WAApwActivity's animated back stack.
 */
package com.wa.sdk.wa.appwall.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.wa.sdk.wa.appwall.ui.activity.WAApwActivity;
import com.wa.sdk.wa.base.BaseFragment;

public class ApwBaseFragment extends BaseFragment {

    protected void pushFragment(Fragment fragment){
        FragmentActivity activity = getActivity();
        // Does nothing when the fragment is detached, because the activity is then null, or when
        // another activity hosts it.
        if(activity instanceof WAApwActivity){
            ((WAApwActivity)activity).addFragmentToStackWithAnimation(fragment);
        }
    }
}
