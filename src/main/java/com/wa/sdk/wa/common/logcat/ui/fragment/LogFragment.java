/*
 * Shows one WALogcat buffer as a live list with an auto-scroll toggle and a clear button. The
 * "type" argument picks the buffer: 1 for plain lines and 2 for spanned lines. The observer is
 * registered in onCreate and removed in onDestroy, so it spans the fragment's lifetime rather than
 * its view's. It refreshes the list as lines arrive.
 */
package com.wa.sdk.wa.common.logcat.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.common.logcat.WALogcat;
import com.wa.sdk.wa.common.logcat.adapter.LogLineAdapter;
import com.wa.sdk.wa.common.logcat.observer.LogObserver;

public class LogFragment extends BaseFragment {

    ListView listView;
    LogLineAdapter adapter;
    private ToggleButton autoScrollToggle;
    private Button clearButton;
    /**
     * Read in onCreate, before onCreateView builds the adapter, so the adapter mode matches. The
     * listeners in this package also read it directly.
     */
    int type = 0x1;
    private LogObserver observer = new LogFragmentObserver(this);

    private void initViews(View view) {
        listView = (ListView) view.findViewById(getResourceId("wa_sdk_lv_log", "id"));
        // The adapter is kept when the view is recreated.
        if (adapter == null) {
            adapter = new LogLineAdapter(getActivity(), type);
        }
        listView.setAdapter(adapter);

        autoScrollToggle = (ToggleButton) view.findViewById(getResourceId("wa_sdk_tbtn_log_auto_scroll", "id"));
        clearButton = (Button) view.findViewById(getResourceId("wa_sdk_btn_log_clear", "id"));
        switch (type) {
            case 1:
                // The toggle is set before its listener is attached further down, so restoring the
                // saved state does not write the flag back or scroll again.
                autoScrollToggle.setChecked(WALogcat.getInstance().isLogAutoScroll());
                if (WALogcat.getInstance().isLogAutoScroll()) {
                    // Passing the row count, one past the last index, opens the list at its newest
                    // line.
                    listView.setSelection(adapter.getCount());
                }
                listView.setDividerHeight(1);
                break;
            case 2:
                autoScrollToggle.setChecked(WALogcat.getInstance().isSpannedLogAutoScroll());
                if (WALogcat.getInstance().isSpannedLogAutoScroll()) {
                    listView.setSelection(adapter.getCount());
                }
                listView.setDividerHeight(1);
                break;
        }
        autoScrollToggle.setOnCheckedChangeListener(new AutoScrollCheckListener(this));
        clearButton.setOnClickListener(new ClearLogClickListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            type = extras.getInt("type", 0x1);
        }
        // Log events can arrive before the view exists; the observer skips them while the adapter
        // is null.
        WALogcat.getInstance().registerObserver(observer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getResourceId("wa_sdk_fragment_log", "layout"), container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WALogcat.getInstance().unregisterObserver(observer);
    }

}
