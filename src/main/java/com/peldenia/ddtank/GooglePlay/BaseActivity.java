/*
 * Shows and hides one blocking progress dialog over the shared game activity, which
 * setCurrentActivity must set before any dialog call. The no-argument show posts to the UI thread
 * and reuses an open dialog, while hideLoading cancels the dialog and forgets it.
 */
package com.peldenia.ddtank.GooglePlay;

import android.app.Activity;
import android.app.ProgressDialog;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BaseActivity extends Activity
{
	/**
	 * Static, so every instance shares it. It must be a Cocos2dxActivity, because showLoading
	 * casts it.
	 */
	protected static Activity _gameActivity;
	private ProgressDialog progressDialog = null;
	
	public static void setCurrentActivity(Activity activity)
	{
        _gameActivity = activity;
    }
	
	protected void showLoading(){
		// loading中的提示
	    ((Cocos2dxActivity)_gameActivity).runOnUiThread(new Runnable() {
	        public void run() {
	            try {
	            	if (progressDialog == null){
	            		progressDialog = new ProgressDialog(_gameActivity);
	            	    progressDialog.setMessage("loading...");
	            	    progressDialog.setIndeterminate(true);
	            	    progressDialog.setCancelable(false);
	            	    progressDialog.show();
	            	}
	            } catch (Throwable e) {
	                e.printStackTrace();
	            }
	        }     
	    });
	}
	
	protected void showLoading(String tips){
		// loading中的提示
	    progressDialog = new ProgressDialog(_gameActivity);
	    progressDialog.setMessage(tips);
	    progressDialog.setIndeterminate(true);
	    progressDialog.setCancelable(false);
	    progressDialog.show();
	}
	
	protected void hideLoading(){
		if (progressDialog != null){
			progressDialog.cancel();
			progressDialog = null;
		}
	}
}
