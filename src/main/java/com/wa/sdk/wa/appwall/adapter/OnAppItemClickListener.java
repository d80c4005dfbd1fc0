/*
 * Callback for a click on an app row, given the clicked view and the row's adapter position.
 */
package com.wa.sdk.wa.appwall.adapter;

import android.view.View;

public interface OnAppItemClickListener {

    void onItemClick(View v, int position);
}
