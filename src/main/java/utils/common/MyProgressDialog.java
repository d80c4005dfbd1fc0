/*
 * Progress dialog with a custom loading layout whose message can be set before or after the dialog
 * is created. Until onCreate finds the text view, setMessage only stores the text in mMsg.
 * onCreate then applies the stored text.
 */
package utils.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.peldenia.ddtank.R;

public class MyProgressDialog extends ProgressDialog{
	
	private TextView mView;
	
	/**
	 * Holds text set before onCreate; once the view exists, text goes to it directly.
	 */
	private String mMsg;

	public MyProgressDialog(Context context){
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setIndeterminate(true);
		setCancelable(false);
		setContentView(R.layout.ddt_dialog_loading);
		mView = (TextView) findViewById(R.id.loading_msg_text);
		// Applies any stored message; a null or empty one leaves the layout text.
		setMessage(mView, mMsg);
	}
	
	private void setMessage(TextView view, String msg){
		if(view != null && !TextUtils.isEmpty(msg)){
			view.setText(msg);
		}
	}
	
	public void setMessage(String msg) {
		if(mView != null){
			setMessage(mView, msg);	
		}else{
			// Only stored here; shown when onCreate runs.
			mMsg = msg;
		}		
	}	
}
