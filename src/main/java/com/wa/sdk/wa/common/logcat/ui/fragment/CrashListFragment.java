/*
 * Lists the files in the log/crash folder under the app's external cache directory. Tapping a row
 * shows the file's text through CrashItemClickListener, and the delete-all button empties the
 * folder and the list. The adapter outlives view recreation and is refilled each time the view is
 * built.
 */
package com.wa.sdk.wa.common.logcat.ui.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wa.sdk.common.utils.FileUtil;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.common.logcat.adapter.FileListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CrashListFragment extends BaseFragment implements View.OnClickListener {

    private ListView listView;
    FileListAdapter adapter;

    private void initViews(View view) {
        listView = (ListView) view.findViewById(getResourceId("wa_sdk_lv_crash", "id"));
        view.findViewById(getResourceId("wa_sdk_btn_crash_delete_all", "id")).setOnClickListener(this);
        listView.setOnItemClickListener(new CrashItemClickListener(this));

        // Clearing a kept adapter before reloading prevents every file from appearing twice after
        // the view is rebuilt.
        if (adapter == null) {
            adapter = new FileListAdapter(getActivity());
        } else {
            adapter.clear();
        }
        listView.setAdapter(adapter);
        loadCrashFiles();
    }

    private void loadCrashFiles() {
        // Nothing is listed unless external storage is mounted.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        File dir = new File(FileUtil.getExternalCacheDir(getActivity()), "/log/crash");
        // A missing folder, or a plain file at that path, leaves the list empty.
        if (!dir.exists() || !dir.isDirectory()){
            return;
        }
        File[] files = dir.listFiles();
        List fileList = new ArrayList();
        // Entries are copied as-is; addFiles later drops subdirectories and vanished files.
        for (File file : files) {
            fileList.add(file);
        }
        if (adapter != null){
            adapter.addFiles(fileList);
        }
    }

    private void deleteAllCrashFiles() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        File dir = new File(FileUtil.getExternalCacheDir(getActivity()), "/log/crash");
        if (!dir.exists() || !dir.isDirectory()){
            return;
        }
        // The adapter is emptied after the folder so the list matches what is left on disk.
        FileUtil.clearDir(dir);
        if (adapter != null){
            adapter.clear();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The id is compared against a name-based resource lookup because the ids are resolved at
        // run time.
        if (viewId == getResourceId("wa_sdk_btn_crash_delete_all", "id")) {
            deleteAllCrashFiles();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getResourceId("wa_sdk_fragment_crash", "layout"), container, false);
        initViews(view);
        return view;
    }

}
