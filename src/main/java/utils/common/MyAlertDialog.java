/*
 * Wraps an AlertDialog in a custom layout with a title, a message and confirm/cancel buttons. The
 * constructor shows the dialog at once, then sets the content view and looks up the child views.
 * Setters can then be called in any order and skip views the layout lacks. Each button runs the
 * caller's listener first and then closes the dialog.
 */
package utils.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.peldenia.ddtank.R;

/**
 * 
 * @ClassName: MyAlertDialog
 * @Description: 自定义提示窗口
 */
public class MyAlertDialog{
	private AlertDialog ad; // AlertDialog

	private Button confirmBtn; // 确认按钮

	private Button cancelBtn; // 取消按钮

	private TextView titleView; // 提示标题

	private TextView contentView; // 提示内容

	private Context mContext; // 上下文

	/**
	 * 构造
	 * @param context 上下文
	 */
	public MyAlertDialog(Context context) {
		mContext = context;
		ad = new AlertDialog.Builder(context).create();
		// The dialog is shown before its window content is replaced, so the custom layout is what
		// ends up displayed.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.ddt_alert_dialog);
		confirmBtn = (Button) window.findViewById(R.id.ddt_alertdialog_confirm_btn);
		cancelBtn = (Button) window.findViewById(R.id.ddt_alertdialog_cancel_btn);
		titleView = (TextView) window.findViewById(R.id.ddt_alertdialog_title);
		contentView = (TextView) window.findViewById(R.id.ddt_alertdialog_content);
	}

	/**
	 * 确认按钮
	 * @param textId 字符资源ID
	 * @param listener 监听器
	 */
	public void setPositiveButton(int textId, final DialogInterface.OnClickListener listener) { 
		// Does nothing if the layout has no confirm button.
		if(confirmBtn != null){
			confirmBtn.setText(textId);
			confirmBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener gets a null dialog and 0 as which, so it cannot tell the
					// buttons apart from its arguments.
					listener.onClick(null, 0);
					ad.dismiss();									
				}
			});
		}
	}

	/**
	 * 取消按钮
	 * @param textId 字符资源ID
	 * @param listener 监听器
	 */
	public void setNegativeButton(int textId,
			final DialogInterface.OnClickListener listener) { 
		if(cancelBtn != null){
			cancelBtn.setText(textId);
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onClick(null, 0);
                    // cancel, unlike the dismiss used by the confirm button, also fires any cancel
                    // listener set on the dialog.
                    ad.cancel();					
				}
			});
		}
	}

	/**
	 * 对话框中的显示标题
	 * 
	 * @param textId
	 */
	public void setTitle(int textId) {
		// The resource is resolved and routed through the String overload, so the empty check
		// applies there too.
		setTitle(mContext.getString(textId));
	}

	/**
	 * 对话框中的显示内容
	 * 
	 * @param textId
	 */
	public void setMessage(int textId) {
		setMessage(mContext.getString(textId));
	}
	
	public void setTitle(String title){
		// A null or empty title leaves the layout's default text in place.
		if(titleView != null && !TextUtils.isEmpty(title)){
			titleView.setText(title);
		}
	}
	
	public void setMessage(String msg){
		// A null or empty message leaves the layout's default text in place.
		if(contentView != null && !TextUtils.isEmpty(msg)){
			contentView.setText(msg);
		}
	}
}
