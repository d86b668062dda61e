/*
 * Keeps one shared progress dialog in a static field and shows or hides it for callers anywhere in
 * the app. Each show call dismisses and drops any existing dialog before RichNewDialog.create
 * builds a new one, so only one is referenced at a time. The dismiss methods clear the field. The
 * overload that takes an exception first logs the line number and method name from that
 * exception's top stack frame.
 */
package com.fenteria.fenteria.view;

import android.app.Activity;

import com.fenteria.fenteria.MyApp;
import com.fenteria.fenteria.utils.MLog;

public class NewRichDialogUtils {

	/**
	 * Null when no dialog is held, including after a dismiss or an exception.
	 */
	private static RichNewDialog dialog;

	public static void setNewDialog() {
		try {
			// The app's top activity owns the dialog; if there is none, nothing is shown.
			Activity act = MyApp.getMyApp().getTopActivity();
			if (act == null) {
				return;
			}
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			if (dialog == null) {
				dialog = RichNewDialog.create(act, false, null);
			}
			// If the activity is finishing, the new dialog is created but not shown, and it stays
			// in the field until the next call replaces it.
			if (!act.isFinishing()) {
				dialog.show();
			}
		} catch (Exception e) {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		}
	}
	
	
	/**
	 * The caller supplies the owner activity, and unlike the overload above, this one does not
	 * check whether it is finishing.
	 */
	public static void setNewDialog(Activity act) {
		try {
			if (act == null) {
				return;
			}
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			if (dialog == null) {
				dialog = RichNewDialog.create(act, false, null);
			}
			dialog.show();
		} catch (Exception e) {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		}
	}

	public static int getLineNumber(Exception e) {
		StackTraceElement[] stacks = e.getStackTrace();
		// Returns -1 when the exception carries no stack frames.
		if (stacks == null || stacks.length == 0) {
			return -1;
		}
		return stacks[0].getLineNumber();
	}

	public static String getMethodName(Exception e){
		StackTraceElement[] stacks = e.getStackTrace();
		if( stacks == null ){
			return "";
		}else{
			return stacks[0].getMethodName() + "()";
		}

	}

	
	public static void dismissNewDialog(){
		try {
			// Only a showing dialog is dismissed and cleared; one that was never shown stays
			// referenced.
			if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
		} catch (Exception e) {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		}
	}
	
	public static void dismissNewDialog(Exception ep) {
		try {
			// The line number and method name are joined with no separator, for example
			// "42doWork()".
			MLog.e((getLineNumber(ep) + getMethodName(ep)));
			if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
		} catch (Exception e) {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		}
	}

}
