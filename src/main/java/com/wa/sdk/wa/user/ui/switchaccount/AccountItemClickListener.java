/*
 * Turns a tap on an account row into a switch request: it reads the LoginType at that position,
 * maps GUEST to WINGA and passes the platform to switchAccount.
 */
package com.wa.sdk.wa.user.ui.switchaccount;

import android.view.View;
import android.widget.AdapterView;

import com.wa.sdk.wa.user.model.LoginType;

class AccountItemClickListener implements AdapterView.OnItemClickListener {
    final SwitchAccountFragment fragment;

    AccountItemClickListener(SwitchAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        LoginType account = fragment.accountAdapter.getLoginType(position);
        // A position with no LoginType is ignored, and no loading dialog appears.
        if (account != null) {
            String platform = account.getPlatform();
            if ("GUEST".equals(platform)) {
                platform = "WINGA";
            }
            fragment.switchAccount(platform);
        }
    }
}
