/*
 * Backs the login dialog's grid with an in-memory list of LoginType entries. Each cell shows the
 * icon that Picasso loads from the entry's URL, or the platform name when there is no URL or the
 * icon fails to load. A ViewHolder kept in each view's tag spares recycled cells the view lookups,
 * and layouts and ids are resolved by name at runtime.
 */
package com.wa.sdk.wa.user.task;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.wa.sdk.common.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LoginTypeAdapter extends BaseAdapter {
    private Context context;
    private List items = new ArrayList();

    public LoginTypeAdapter(Context context) {
        this.context = context;
    }

    /**
     * getIdentifier returns 0 for a missing resource, so this throws at once with the resource
     * name instead of passing 0 to inflate or findViewById.
     */
    private int getResourceId(String identifier, String type) {
        int resId = context.getResources().getIdentifier(identifier, type, context.getPackageName());
        if (resId == 0) {
            throw new IllegalStateException("'" + identifier + "'" + type + " resource dismissed, please put it to res/layout folder");
        }

        return resId;
    }

    /**
     * An index outside 0..getCount()-1 throws from List.get.
     */
    public com.wa.sdk.wa.user.model.LoginType getLoginType(int index) {
        return (com.wa.sdk.wa.user.model.LoginType) items.get(index);
    }

    /**
     * Null is ignored and duplicates are kept; passing immediate=false lets a caller add many
     * entries and notify once, as updateCachedTypes does.
     */
    public void addLoginType(com.wa.sdk.wa.user.model.LoginType loginType, boolean immediate) {
        if (loginType != null) {
            items.add(loginType);

            if (immediate) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getLoginType(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow an item if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // A cell is inflated only when there is no recycled view to reuse.
            convertView = View.inflate(context, getResourceId("wa_sdk_item_login_form", "layout"), null);
            viewHolder = new ViewHolder(this);
            viewHolder.icon = (ImageView) convertView.findViewById(getResourceId("wa_sdk_iv_item_login_form_icon", "id"));
            viewHolder.name = (TextView) convertView.findViewById(getResourceId("wa_sdk_tv_item_login_form_name", "id"));
            viewHolder.progress = (ProgressBar) convertView.findViewById(getResourceId("wa_sdk_pb_item_login_form_progress", "id"));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        com.wa.sdk.wa.user.model.LoginType loginType = getLoginType(position);
        // Each bind shows the progress bar first; it is hidden at once in the no-URL case, or
        // later by IconLoadCallback.
        viewHolder.progress.setVisibility(View.VISIBLE);
        if (StringUtil.isEmpty(loginType.getLogoUrl())) {
            viewHolder.icon.setVisibility(View.GONE);
            viewHolder.name.setVisibility(View.VISIBLE);
            // WINGA is shown as GUEST
            String platform = loginType.getPlatform();
            // WINGA is displayed as GUEST, the reverse of the GUEST-to-WINGA mapping LoginDialog
            // uses for logins.
            if ("WINGA".equals(platform)) {
                platform = "GUEST";
            }
            viewHolder.name.setText(platform);
            viewHolder.progress.setVisibility(View.GONE);
        } else {
            Picasso.with(context).load(loginType.getLogoUrl()).into(viewHolder.icon, new IconLoadCallback(this, viewHolder,
                    loginType));
        }

        return convertView;
    }

    @Override
    public boolean isEmpty() {
        // DialogShowListener uses this to decide whether to fetch login types when the dialog
        // appears.
        return items.isEmpty();
    }
}
