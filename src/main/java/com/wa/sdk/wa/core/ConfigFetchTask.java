/*
 * Runs ConfigManager.requestConfig on an AsyncTask worker thread and reports the outcome to an
 * optional WACallback on the UI thread. onPostExecute goes through deliverResult, which sends body
 * code 200 to onSuccess and every other code to onError, while a cancelled task goes to onCancel
 * instead.
 */
package com.wa.sdk.wa.core;

import android.os.AsyncTask;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.wa.core.model.ConfigResult;

class ConfigFetchTask extends AsyncTask<String, Void, ConfigResult> {

    final ConfigManager owner;

    private WACallback callback;

    public ConfigFetchTask(ConfigManager manager, WACallback callback) {
        owner = manager;
        this.callback = callback;
    }

    @Override
    protected ConfigResult doInBackground(String... params) {
        return owner.requestConfig();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(ConfigResult result) {
        deliverResult(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        if (callback != null) {
            callback.onCancel();
        }
    }

    protected void deliverResult(ConfigResult result) {
        super.onPostExecute(result);

        // Skipped once cancelled, so a cancelled task does not also report a result; requestConfig
        // always returns an object, so result is not null here.
        if (!isCancelled() && callback != null) {
            switch (result.getCode()) {
                case 200:
                    callback.onSuccess(result.getCode(), result.getMessage(), result);
                    break;
                default:
                    callback.onError(result.getCode(), result.getMessage(), result, null);
                    break;
            }
        }
    }

}
