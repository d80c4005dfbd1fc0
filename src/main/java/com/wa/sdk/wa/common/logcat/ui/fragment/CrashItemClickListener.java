/*
 * Opens the crash file behind a tapped row, reads all of it into memory and shows the text in a
 * DetailDialog. The file comes from the fragment's FileListAdapter by position.
 */
package com.wa.sdk.wa.common.logcat.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.wa.sdk.wa.common.logcat.ui.widget.DetailDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class CrashItemClickListener implements AdapterView.OnItemClickListener {

    final CrashListFragment fragment;

    CrashItemClickListener(CrashListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView adapter, View view, int pos, long id) {
        // Without an adapter a tap does nothing.
        if (fragment.adapter != null) {
            File file = fragment.adapter.getFile(pos);
            FileInputStream inputStream = null;
            ByteArrayOutputStream outputStream = null;
            // If an IOException occurs, no dialog is shown and its trace is printed. Both streams
            // are still closed in finally.
            try {
                inputStream = new FileInputStream(file);
                outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int i;
                // Reads in 8 KiB chunks until read returns -1 at end of file.
                while ((i = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, i);
                }
                // Decoded with the platform default charset.
                String content = new String(outputStream.toByteArray());
                DetailDialog dialog = new DetailDialog(fragment.getActivity());
                dialog.setMessage(content);
                dialog.show();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // inputStream stays null if opening the file failed, such as with
                // FileNotFoundException, hence the null check.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outputStream != null){
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
