/*
 * Lists the accounts the user can switch to and performs the switch. onCreateView inflates the
 * layout, and setupView sizes the list, attaches a LoginTypeAdapter and loads accounts: cached
 * ones from WAAccountManager go straight to refreshAccountList, otherwise checkLogin runs with
 * AccountListCallback. A row tap reaches switchAccount through AccountItemClickListener, which
 * shows a loading dialog and asks WAUserProxy to switch; SwitchLoginCallback then closes the host
 * with the login result or shows an error toast. The components map, filled from the USR module,
 * decides which platforms may appear.
 */
package com.wa.sdk.wa.user.ui.switchaccount;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.user.WAAccountManager;
import com.wa.sdk.wa.user.task.LoginTypeAdapter;
import com.wa.sdk.wa.user.model.LoginType;
import com.wa.sdk.wa.user.ui.activity.WAAccountActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SwitchAccountFragment extends BaseFragment {

    /**
     * Platforms configured for the user module, keyed by platform name; a row is shown only if its
     * platform is a key here.
     */
    private final Map components = new HashMap();
    /**
     * One callback instance serves every switch attempt made from this fragment.
     */
    private WACallback switchCallback = new SwitchLoginCallback(this);

    /**
     * Package-private so AccountListCallback can hide it once the account check ends.
     */
    ProgressBar progressBar;

    /**
     * Package-private so AccountItemClickListener can read the tapped row.
     */
    LoginTypeAdapter accountAdapter;

    public static SwitchAccountFragment newInstance(Bundle extras) {
        SwitchAccountFragment fragment = new SwitchAccountFragment();
        // extras may be null, which is what WAAccountActivity passes.
        fragment.setArguments(extras);
        return fragment;
    }

    void finishWithResult(int resultCode, Bundle data) {
        FragmentActivity parent = getActivity();
        // Does nothing unless hosted by WAAccountActivity; there it sets the result, then exit
        // finishes with the slide-out.
        if (parent instanceof WAAccountActivity) {
            ((WAAccountActivity)parent).setResult(resultCode, data);
            ((WAAccountActivity)parent).exit();
        }
    }

    private void setupView(View root) {
        updateTitle();
        ListView listView = (ListView) root.findViewById(getResourceId("wa_sdk_lv_change_account_list", "id"));
        progressBar = (ProgressBar) root.findViewById(getResourceId("pb_switch_account_loading", "id"));
        // The list is 14 times the level-3 text size wide but keeps a 50 px margin from the screen
        // width: with 40 px text the width is 560, and on a 600 px screen 600 <= 610, so it
        // shrinks to 550.
        int textLevel3 = getResourceId("wa_sdk_textSize_level3", "dimen");
        int textSize = getResources().getDimensionPixelSize(textLevel3);
        int width = textSize * 14;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int padding = 50;
        if (screenWidth <= (width + padding)) {
            width = screenWidth - padding;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // New LayoutParams are made only when the list has none; otherwise just the width changes
        // and the height is kept.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = width;
        }
        listView.setLayoutParams(params);
        // The adapter must exist before loadAccounts, which skips all loading without it.
        accountAdapter = new LoginTypeAdapter(getActivity());
        listView.setAdapter(accountAdapter);
        listView.setOnItemClickListener(new AccountItemClickListener(this));
        loadAccounts();
    }

    void switchAccount(String platform) {
        // The dialog goes up before the request, and SwitchLoginCallback dismisses it on every
        // outcome.
        showLoadingDialog(null, true, false, new SwitchCancelListener(this));
        WAUserProxy.switchAccount(getActivity(), platform, switchCallback);
    }

    void refreshAccountList(List accountInfos) {
        // A null list changes nothing, not even a redraw.
        if (accountInfos != null) {
            for (Iterator iterator = accountInfos.iterator(); iterator.hasNext();) {
                LoginType loginType = (LoginType) iterator.next();
                String platform = loginType.getPlatform();
                // Third-party platforms are added only when configured in components. WINGA and
                // GUEST rows are added only when the login flow type is 1, and both are checked
                // under the WINGA key, matching the GUEST-to-WINGA mapping used on tap.
                if (!("WINGA".equals(platform) || "GUEST".equals(platform))) {
                    if (components.containsKey(platform)) {
                        accountAdapter.addLoginType(loginType, false);
                    }
                } else if (1 == WASdkProperties.getInstance().getLoginFlowType()){
                    platform = "WINGA";
                    if (components.containsKey(platform)) {
                        accountAdapter.addLoginType(loginType, false);
                    }
                }
            }
            // Rows are added in a batch, and the list redraws once at the end.
            accountAdapter.notifyDataSetChanged();
        }
    }

    private void loadAccounts() {
        // Filled before any refresh because refreshAccountList filters by it; putAll keeps earlier
        // entries, so repeated calls only add.
        components.putAll(WASdkProperties.getInstance().getComponentsByModule("USR"));
        if (accountAdapter != null) {
            List loginTypes = WAAccountManager.getInstance().getAccounts();
            // With no cached accounts, a check starts only when the adapter is still empty; if it
            // already has rows, the spinner is just hidden.
            if ((loginTypes == null) || loginTypes.isEmpty()) {
                if (accountAdapter.isEmpty()) {
                    progressBar.setVisibility(View.VISIBLE);
                    WAAccountManager.getInstance().checkLogin(new AccountListCallback(this));
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                // Cached accounts fill the list directly, and the progress bar is left as the
                // layout sets it.
                refreshAccountList(loginTypes);
            }
        }
    }

    private void updateTitle() {
        FragmentActivity activity = getActivity();
        // The title is set only when the host is WAAccountActivity.
        if (activity instanceof WAAccountActivity) {
            ((WAAccountActivity) activity).setTitleText(getResourceId("wa_sdk_switch_account", "string"));
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(getResourceId("wa_sdk_fragment_switch_account", "layout"), container, false);
        // setupView also starts the account load, so each newly created view triggers one load.
        setupView(view);
        return view;
    }
}
