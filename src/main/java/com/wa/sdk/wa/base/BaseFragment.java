/*
 * Base fragment that gives subclasses shared helpers: one loading dialog kept in a field, toasts,
 * resource lookup by name, async task cancelling, Picasso image loading, colour lookup and leaving
 * the app through the host activity. The lifecycle overrides only call super and onClick does
 * nothing, so subclasses override what they need. Most helpers go through getActivity(), so they
 * should be called only while the fragment is attached.
 */
package com.wa.sdk.wa.base;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.widget.LoadingDialog;

public class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * 加载中dialog
     */
    protected LoadingDialog loadingDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * 获取资源ID
     */
    public int getResourceId(String name, String defType) {
        // Looks the name up in the host activity's package and yields 0 when no resource of that
        // name and type exists; getActivity() must be non-null, so the fragment has to be
        // attached.
        return getResources().getIdentifier(name, defType, getActivity().getPackageName());
    }

    /**
     * 显示加载中dialog，已在显示时直接返回
     *
     * @param message 显示消息
     */
    public LoadingDialog showLoadingDialog(String message, boolean cancelable, boolean focusable, DialogInterface.OnCancelListener onCancelListener) {
        // A dialog that is still showing is reused, which keeps one dialog per fragment; the new
        // message, flags and cancel listener are then ignored.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return loadingDialog;
        }

        loadingDialog = LoadingDialog.showLoadingDialog(getActivity(), message, cancelable, focusable, onCancelListener);

        return loadingDialog;
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next showLoadingDialog always
        // builds a fresh one.
        loadingDialog = null;
    }


    /**
     * 显示 Toast
     */
    public void showToast(int resMsg) {
        // Takes a string resource id, not text, and needs an attached fragment for getActivity().
        Toast.makeText(getActivity(), resMsg, Toast.LENGTH_SHORT).show();
    }


    /**
     * 取消异步任务
     */
    @SuppressWarnings("rawtypes")
    protected void cancelTask(AsyncTask task) {
        // A null task or one already cancelled is left alone; cancel(true) also interrupts the
        // task's thread if it is running.
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
    }

    protected void loadImage(String url, ImageView target, int width, int height, Callback callback) {
        // When StringUtil reports the url empty, nothing is loaded and the callback is never
        // called.
        if (!StringUtil.isEmpty(url)) {
            // Scales the image to width by height, then crops the centre so it fills those bounds
            // without distortion.
            Picasso.with(getActivity())
                    .load(Uri.parse(url))
                    .resize(width, height)
                    .centerCrop()
                    .into(target, callback);
        }
    }

    protected int getColor(int color) {
        return getResources().getColor(color);
    }

    /**
     * Exits the hosting BaseActivity
     */
    protected void exitApp() {
        FragmentActivity activity = getActivity();
        // Only a BaseActivity host is asked to exit; any other host, or a detached fragment whose
        // getActivity() is null, makes this a no-op.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).exit();
        }
    }

}
