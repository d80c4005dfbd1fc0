/*
 * Shows the SDK version and the stored patch version. onCreate loads the shared format string and
 * opens the "wa_sdk_config" preferences. onCreateView inflates the layout and binds both text
 * views, and onViewCreated fills them in. The fields are set only in that lifecycle order.
 */
package com.wa.sdk.wa.appwall.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.wa.SdkVersion;

import java.util.Locale;

public class InfoFragment extends ApwBaseFragment {

    private TextView sdkVersionText;
    private TextView patchVersionText;
    private String versionFormat;
    private WASharedPrefHelper prefHelper;

    public InfoFragment() {
    }

    private void bindViews(View contentView){
        sdkVersionText = (TextView) contentView.findViewById(getResourceId("wa_sdk_tv_apw_info_sdk_version", "id"));
        patchVersionText = (TextView) contentView.findViewById(getResourceId("wa_sdk_tv_apw_info_patch_version", "id"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One format string serves both SdkVersion.version and the int patch version, so its
        // placeholder must accept both.
        versionFormat = getString(getResourceId("wa_sdk_version_format", "string"));
        // MainFragment reads its guard flag from this same preference file.
        prefHelper = WASharedPrefHelper.newInstance(getActivity(), "wa_sdk_config");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(getResourceId("wa_sdk_fragment_apw_info", "layout"), container, false);
        bindViews(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sdkVersionText.setText(String.format(Locale.getDefault(), versionFormat, SdkVersion.version));
        // A missing key gives 0, and 0 or any negative value shows the "none" string; a stored 3
        // is instead formatted through versionFormat as the patch text.
        int patchVersion = prefHelper.getInt("wa_sdk_patch_version", 0);
        if(patchVersion > 0){
            patchVersionText.setText(String.format(Locale.getDefault(), versionFormat, patchVersion));
        } else {
            // Uses the resource-id overload of setText, so the text is looked up from string
            // resources.
            patchVersionText.setText(getResourceId("none", "string"));
        }
    }
}
