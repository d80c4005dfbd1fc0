/*
 * Backs a ListView of app rows from an in-memory list of AppInfo, creating or recycling one
 * AppItemView per row and binding the entry at that row's position. Row clicks travel from each
 * AppItemView through an ItemClickBridge back to whichever OnAppItemClickListener is stored here
 * at click time. Entries are appended page by page or cleared, and install flags are flipped in
 * place by package name. Each change can be followed by notifyDataSetChanged.
 */
package com.wa.sdk.wa.appwall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.appwall.model.AppInfo;
import com.wa.sdk.wa.appwall.widget.AppItemView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AppListAdapter extends BaseAdapter {

    private Context context;
    private List<AppInfo> items;
    /**
     * Package-private so ItemClickBridge can read it when a click happens. While it is null,
     * clicks are dropped.
     */
    OnAppItemClickListener clickListener;

    public AppListAdapter(Context context) {
        this.items = new ArrayList<>();
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return getAppInfo(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable across clears or appends.
        return position;
    }

    public AppInfo getAppInfo(int position) {
        // An out-of-range position throws IndexOutOfBoundsException from the backing ArrayList.
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppItemView appItemView;
        // A new view is given its bridge once. A recycled view keeps the bridge it already has,
        // and that bridge still reads this adapter's current listener.
        if (convertView == null) {
            appItemView = new AppItemView(this.context);
            appItemView.setOnViewClickListener(new ItemClickBridge(this));
            convertView = appItemView;
        } else {
            appItemView = (AppItemView) convertView;
        }

        // The position is handed to the view so it can report it back on click.
        appItemView.bind(getAppInfo(position), position);
        return convertView;
    }

    public void setOnItemClickListener(OnAppItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void markInstalled(String packageName) {
        // Only the first row whose package name equals the argument changes, and the list is
        // redrawn once. An empty name or no match leaves everything as it is.
        if (!StringUtil.isEmpty(packageName)) {
            for (AppInfo appInfo: items) {
                if (packageName.equals(appInfo.getPackageName())) {
                    appInfo.setInstalled(true);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }


    public void addItems(Collection<AppInfo> collection, boolean isNotify) {
        // A null or empty collection is ignored and triggers no redraw, even when isNotify is
        // true.
        if (collection != null && !collection.isEmpty()) {
            this.items.addAll(collection);
            if (isNotify) {
                this.notifyDataSetChanged();
            }
        }
    }

    public void clearItems(boolean isNotify) {
        // Passing false lets a caller clear and then refill the list with a single redraw.
        this.items.clear();
        if (isNotify) {
            this.notifyDataSetChanged();
        }
    }

    public void markUninstalled(String packageName) {
        if (!StringUtil.isEmpty(packageName)) {
            for (AppInfo appInfo: items) {
                if (packageName.equals(appInfo.getPackageName())) {
                    appInfo.setInstalled(false);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
