/*
 * Builds a custom message dialog with up to two buttons from the dialog_normal_layout resource.
 * The Builder collects the title, message or custom view, button texts, listeners and flags.
 * create() then inflates the layout, fills in or hides each part, wires the clicks and returns the
 * dialog without showing it. Only the values set before create() is called are used.
 */
package com.fenteria.fenteria.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenteria.fenteria.MyApp;
import com.fenteria.fenteria.R;
import com.fenteria.fenteria.utils.MStringUtils;
import com.fenteria.fenteria.utils.MViewUtils;

import java.util.List;

public class RichDialog extends Dialog {

	public RichDialog(Context context, int theme) {
		super(context, theme);
	}

	public RichDialog(Context context) {
		super(context);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {
		private Context context;
		private String message;// msg的String
		private List<String> msgs;
		private String positiveButtonText;
		/**
		 * An empty value makes create() show the app's cancel string on the negative button.
		 */
		private String negativeButtonText = "";
		private View contentView;
		private OnClickListener
				 positiveButtonClickListener,
				negativeButtonClickListener;
		/**
		 * False hides the negative button so the positive one stands alone.
		 */
		private boolean isNegative = true;
		private boolean isCancelable = true;
		/**
		 * Chooses left or centred alignment for a plain text message.
		 */
		private boolean isConLeft = false;
		private TextView mText;
		/**
		 * When true, a positive click dismisses the dialog after its listener runs.
		 */
		private boolean dismissDialogOnClickPositive = true;
		private String title;
		/**
		 * Type 1 hides the whole bottom button row and its separator line.
		 */
		private int type = 0;

		public Builder(final Context context) {
			this.context = context;
		}

		public Builder(final Context context, final String msg) {
			this.context = context;
			this.message = msg;
		}

		public Builder(final Context context, final String title, final String msg) {
			this.context = context;
			this.title = title;
			this.message = msg;
		}

		public Builder(final Context context, final String title, final String msg, final boolean isleft) {
			this.context = context;
			this.title = title;
			this.message = msg;
			this.isConLeft = isleft;
		}

		public Builder(final Context context, final String title, final List<String> msg) {
			this.context = context;
			this.title = title;
			this.msgs = msg;
		}

		public Builder setCancelable(final boolean isCancelable) {
			this.isCancelable = isCancelable;
			return this;
		}

		public Builder setType(final int type) {
			this.type = type;
			return this;
		}

		public Builder isNega(final boolean isNega) {
			this.isNegative = isNega;
			return this;
		}

		public Builder isConLeft(final boolean isLeft) {
			this.isConLeft = isLeft;
			return this;
		}

		/**
		 * Set a custom content view that replaces the message
		 *
		 * @param v
		 * @return
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setMessage(final String message) {
			this.message = message;
			return this;
		}

		public Builder setNegativeButtonText(final String negativeText) {
			this.negativeButtonText = negativeText;
			return this;
		}

		public Builder setPositiveButton(final String positiveButtonText, final OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(final String negativeButtonText, final OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Create the custom dialog
		 */
		public RichDialog create() {
			final RichDialog dialog = new RichDialog(context, R.style.Rich_Dialog);
			final View view = LayoutInflater.from(context).inflate(R.layout.dialog_normal_layout, null);
			dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			final LinearLayout ll_Msg = view.findViewById(R.id.ll_message);
			final TextView messageView = view.findViewById(R.id.message);
			final TextView positiveButton = view.findViewById(R.id.positiveButton);
			final TextView negativeButton = view.findViewById(R.id.negativeButton);
			// The title row is made visible only when a title is set; otherwise the layout's
			// default visibility holds.
			if (!MStringUtils.isNullOrEmpty(title)) {
				mText = view.findViewById(R.id.title);
				MViewUtils.setText(mText, title);
				view.findViewById(R.id.llTitle).setVisibility(View.VISIBLE);
			}
			// set the confirm button
			if (positiveButtonText != null) {
				// 设置positive按钮文字
				MViewUtils.setText(positiveButton, positiveButtonText);
				// 如果有点击事件,就设置点击事件
				if (positiveButtonClickListener != null) {
					positiveButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
							if (dismissDialogOnClickPositive) {
								dialog.dismiss();
							}
						}
					});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				positiveButton.setVisibility(View.GONE);
				// With the positive button gone, the negative one takes the bottom background,
				// presumably so it fills the footer alone.
				negativeButton.setBackgroundResource(R.drawable.dialog_bottom);
			}
			// The default negative action is a plain dismiss, so the negative button always has a
			// handler and the check below always passes.
			if (negativeButtonClickListener == null) {
				negativeButtonClickListener = new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};
			}
				
			
			// The negative button is hidden and the positive button takes the bottom background in
			// its place.
			if (!isNegative) {
				negativeButton.setVisibility(!isNegative ? View.GONE : View.VISIBLE);
				positiveButton.setBackgroundResource(R.drawable.dialog_bottom);
			}
			// 如果有点击事件,就设置点击事件
			if (negativeButtonClickListener != null) {
				MViewUtils.setText(negativeButton, MStringUtils.isNullOrEmpty(negativeButtonText) ? MyApp.getStr(R.string.str_cancel) : negativeButtonText);
				negativeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}
			if (this.type == 1) {
				MViewUtils.setVisibiGONE(view.findViewById(R.id.ll_bottom_btn));
				MViewUtils.setVisibiGONE(view.findViewById(R.id.v_bottom_line));
			}
			// set the content message
			if (contentView != null) {
				ll_Msg.removeAllViews();
				ll_Msg.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			} else {
				if (MStringUtils.isNullOrEmpty(message)) {
					MViewUtils.setVisibiGONE(ll_Msg);
					MViewUtils.setVisibiGONE(view.findViewById(R.id.v_bottom_line));
				} else {
					MViewUtils.setText(messageView, message);
					if (isConLeft) {
						messageView.setGravity(Gravity.LEFT);
					} else {
						messageView.setGravity(Gravity.CENTER);
					}
				}
			}
			dialog.setContentView(view);
			// Controls whether the back key can cancel the dialog.
			dialog.setCancelable(isCancelable);
			return dialog;
		}
	}
}
