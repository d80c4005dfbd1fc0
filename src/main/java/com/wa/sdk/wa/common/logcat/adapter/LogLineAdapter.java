/*
 * Adapts one of WALogcat's two in-memory log buffers to a ListView without copying them. Every
 * count and line is read live from the singleton. Mode 1 reads plain log lines and mode 2 reads
 * spanned lines.
 */
package com.wa.sdk.wa.common.logcat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wa.sdk.wa.common.logcat.WALogcat;

public class LogLineAdapter extends BaseAdapter {

    private Context context;
    /**
     * The default of 1 is always replaced by the constructor argument.
     */
    private int mode = 0x1;

    public LogLineAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    public CharSequence getLine(int position) {
        CharSequence line = null;
        // Any mode other than 1 or 2 yields null lines.
        switch (mode) {
            case 1:
                line = WALogcat.getInstance().getLog(position);
                break;
            case 2:
                line = WALogcat.getInstance().getSpannedLog(position);
                break;
        }
        return line;
    }

    @Override
    public int getCount() {
        int count = 0;
        // Any mode other than 1 or 2 yields a count of 0, so the list shows nothing.
        switch (mode) {
            case 1:
                count = WALogcat.getInstance().getLogCount();
                break;
            case 2:
                count = WALogcat.getInstance().getSpannedLogCount();
                break;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getLine(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        TextView textView = null;
        // New rows are created only when no recycled view is offered.
        if (view == null) {
            textView = new TextView(context);
            textView.setTextColor(Color.BLACK);
            textView.setPadding(5, 5, 5, 5);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
            view = textView;
        } else {
            textView = (TextView) view;
        }

        // Passing the CharSequence as-is keeps the styling spans of mode 2 lines.
        textView.setText(getLine(position));
        return view;
    }
}
