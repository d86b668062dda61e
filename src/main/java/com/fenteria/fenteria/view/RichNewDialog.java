/*
 * Provides a centred progress-style dialog tied to an Activity. Both constructors cast the context
 * to Activity, so any other Context throws ClassCastException. The create factories apply the
 * progress style, a layout, cancel settings, centre gravity and a 0.2 dim. dismiss does nothing
 * when the parent activity is null or already destroyed.
 */
package com.fenteria.fenteria.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.fenteria.fenteria.R;

public class RichNewDialog  extends Dialog{
	/**
	 * Kept only so that dismiss can check whether the owning activity is still alive.
	 */
	Activity mParentActivity = null; 

	public RichNewDialog(Context context, int theme) {
		super(context, theme);
		mParentActivity = (Activity)context;
	}

	public RichNewDialog(Context context) {
		super(context);
		mParentActivity = (Activity)context;
	}

	/**
	 * Creates a centered progress dialog
	 */
	public static RichNewDialog create(Context context, boolean cancelable, OnCancelListener cancelListener) {
		
		RichNewDialog dialog = new RichNewDialog(context, R.style.Rich_Custom_Progress);
		dialog.setContentView(R.layout.fenteria_progress_layout);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		// Gravity and dimAmount are changed on the window attributes, and setAttributes pushes
		// them back to the window.
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.2f;
		dialog.getWindow().setAttributes(lp);
		// Blocks touches outside the dialog from dismissing it; the custom-layout factory below
		// leaves this setting unchanged.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	/**
	 * Same as the factory above, but it uses the given layout resource and does not change the
	 * outside-touch setting.
	 */
	public static RichNewDialog create(Context context, boolean cancelable, int resid, OnCancelListener cancelListener) {
		
		RichNewDialog dialog = new RichNewDialog(context, R.style.Rich_Custom_Progress);
		dialog.setContentView(resid);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.2f;
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}
	
	@Override
	public void dismiss(){
		// Skips dismissing when the owning activity is gone, so no call reaches a window that no
		// longer exists.
		if(mParentActivity == null || mParentActivity.isDestroyed())
			return;
		super.dismiss();
	}
}
