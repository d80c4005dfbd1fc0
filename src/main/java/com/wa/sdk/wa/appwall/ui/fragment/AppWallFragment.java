/*
 * Shows the app wall as a pull-to-refresh list of apps with a banner header, fed page by page by
 * LoadAppsTask. Its listeners are small package-private helper classes that read and write its
 * package-private fields. That is how refresh reloads page 1 and load-more asks for page + 1. The
 * adapter and header view outlive view recreation, so only the first onCreateView starts a load.
 * An install observer registered in onCreate keeps row install flags current until onDestroy.
 */
package com.wa.sdk.wa.appwall.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.wa.sdk.wa.appwall.WAAppManager;
import com.wa.sdk.wa.appwall.adapter.AppListAdapter;
import com.wa.sdk.wa.appwall.adapter.OnAppItemClickListener;
import com.wa.sdk.wa.appwall.listener.AppStateListener;
import com.wa.sdk.wa.appwall.widget.BannerView;
import com.wa.sdk.wa.widget.pullview.OnLoadMoreListener;
import com.wa.sdk.wa.widget.pullview.OnRefreshListener;
import com.wa.sdk.wa.widget.pullview.PullListView;

public class AppWallFragment extends ApwBaseFragment {

    /**
     * Holds the last page number the server reported. LoadAppsTask updates it while parsing, and
     * LoadMoreListener reads it.
     */
    int page = 1;
    PullListView listView;
    BannerView headerView;
    AppListAdapter adapter;
    private LoadAppsTask loadTask;

    private OnRefreshListener refreshListener = new RefreshListener(this);

    private OnLoadMoreListener loadMoreListener = new LoadMoreListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    private OnAppItemClickListener appClickListener = new AppItemClickHandler(this);

    private AppStateListener stateListener = new InstallStateHandler(this);

    private void initViews(View rootView) {
        this.listView = (PullListView) rootView.findViewById(getResourceId("wa_sdk_lv_apw_apps", "id"));
        this.listView.setOnRefreshListener(this.refreshListener);
        this.listView.setOnLoadMoreListener(this.loadMoreListener);
        this.listView.setOnItemClickListener(this.itemClickListener);

        // The header is added before setAdapter below, as older ListView versions require.
        addHeader();

        // A null adapter means first creation, so the list shows the footer loading state and
        // fetches page 1. A recreated view reuses the kept adapter and its rows without a new
        // request.
        if (adapter == null) {
            this.adapter = new AppListAdapter(getActivity());
            this.listView.setAdapter(adapter);
            listView.onFootLoading();
            loadApps(1);
        } else {
            this.listView.setAdapter(adapter);
        }

        // Set on every view creation. The handler object is the same each time.
        adapter.setOnItemClickListener(appClickListener);
    }

    private void addHeader() {
        if (headerView == null) {
            this.headerView = new BannerView(getActivity());
        }
        // Passing false makes the header unselectable. A recreated list gets the kept header view
        // added again.
        this.listView.addHeaderView(headerView, null, false);
    }

    /**
     * Each call cancels and replaces loadTask, so at most one task runs and onDestroy cancels it
     * before the fragment detaches.
     */
    final void loadApps(int pageNo) {
        cancelTask(loadTask);
        loadTask = new LoadAppsTask(this);
        loadTask.execute(pageNo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getResourceId("wa_sdk_fragment_apw_apps", "layout"), container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with removeObserver in onDestroy, so the manager stops calling into this fragment
        // once it is destroyed.
        WAAppManager.getInstance().addObserver(stateListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops an in-flight load so its result is not applied after destruction.
        cancelTask(loadTask);

        WAAppManager.getInstance().removeObserver(stateListener);
    }
}
