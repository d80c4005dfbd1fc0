/*
 * Turns a tap on a grid cell into a login with that cell's platform; getLoginType reads the
 * adapter list by position, so the position must lie within its current items.
 */
package com.wa.sdk.wa.user.dialog;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final LoginDialog dialog;

    ItemClickListener(LoginDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        com.wa.sdk.wa.user.model.LoginType type = this.dialog.adapter.getLoginType(position);
        if (type != null) {
            this.dialog.loginWithPlatform(type.getPlatform());
        }

    }
}
