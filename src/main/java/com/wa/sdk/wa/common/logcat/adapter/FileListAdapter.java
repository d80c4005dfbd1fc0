/*
 * Holds an in-memory list of regular files for a ListView and renders each as a TextView showing
 * the file name. Every read or write of the list is synchronized on the list itself. addFiles
 * filters its input, and both addFiles and clear refresh attached views.
 */
package com.wa.sdk.wa.common.logcat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class FileListAdapter extends BaseAdapter {

    private Context context;
    private final List files;

    public FileListAdapter(Context context) {
        files = new ArrayList();
        // Keeps the application context so the adapter does not pin an Activity.
        this.context = context.getApplicationContext();
    }

    public File getFile(int position) {
        synchronized (files) {
            // An out-of-range position throws IndexOutOfBoundsException.
            return (File) files.get(position);
        }
    }

    public void clear() {
        synchronized (files) {
            files.clear();
            notifyDataSetChanged();
        }
    }

    public void addFiles(Collection collection) {
        // A null or empty collection leaves the list and views untouched.
        if (collection == null || collection.isEmpty()) {
            return;
        }

        synchronized (files) {
            for (Iterator itr = collection.iterator(); itr.hasNext(); ) {
                File file = (File) itr.next();
                // Null entries, missing files and directories are skipped. Duplicates are not
                // filtered, so adding the same file twice lists it twice.
                if (file != null && file.exists() && !file.isDirectory()) {
                    files.add(file);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        synchronized (files) {
            return files.size();
        }
    }

    @Override
    public Object getItem(int pos) {
        return getFile(pos);
    }

    @Override
    public long getItemId(int pos) {
        synchronized (files) {
            // The row id is just the position, so ids shift when the list changes.
            return pos;
        }
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        TextView textView;
        // Recycled rows are reused and only get new text; new rows are styled once.
        if (convertView == null) {
            textView = new TextView(context);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F);
            textView.setPadding(8, 12, 8, 12);
            convertView = textView;
        } else {
            textView = (TextView) convertView;
        }
        textView.setText(getFile(pos).getName());
        return convertView;
    }

}
