/*
 * Template for AlertDialogs built from a layout. Subclasses name the layout, a root id and the
 * view to fill, and fill that view in setupView; optional hooks give the icon, title, button
 * labels, blur and theme. create() inflates the layout, lets the subclass set up the view, then
 * adds each button only when its label id is not -1 and either a plain listener or a result
 * callback is registered. With a DialogResultCallback set, a click first hands getResult() to the
 * callback and then calls the plain listener, if there is one. The built dialog is kept in the
 * protected field dialog.
 */
package com.raltatro.max.free.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.raltatro.max.free.R;

public abstract class AbstractDialogBuilder {

	private OnClickListener mPositiveButtonListener;
	private OnClickListener mNeutralButtonListener;
	private OnClickListener mNegativeButtonListener;
	/**
	 * Wrappers made by setDialogResultCallback; create() uses them in place of the plain listeners
	 * whenever a callback is set.
	 */
	private OnClickListener mResultCallbackPositiveButtonListener;
	private OnClickListener mResultCallbackNeutralButtonListener;
	private OnClickListener mResultCallbackNegativeButtonListener;

	private DialogResultCallback mDialogResultCallback;

	/**
	 * The dialog from the latest create() call; null before the first call.
	 */
	protected Dialog dialog;

	protected abstract int getLayout();

	/**
	 * Looked up on the activity and passed to inflate as the root view.
	 */
	protected abstract int getLayoutId();

	protected abstract int getViewId();

	protected abstract void setupView(View view);

	/**
	 * create() decides which buttons exist from these fields, so listeners must be set before it
	 * runs. The callback wrappers read the fields at click time, so a later change still reaches
	 * them.
	 */
	public void setNeutralButtonListener(OnClickListener neutralButtonListener) {
		this.mNeutralButtonListener = neutralButtonListener;
	}

	public void setPositiveButtonListener(OnClickListener positiveButtonListener) {
		this.mPositiveButtonListener = positiveButtonListener;
	}

	public void setNegativeButtonListener(OnClickListener negativeButtonListener) {
		this.mNegativeButtonListener = negativeButtonListener;
	}

	/**
	 * All three wrappers are rebuilt on each call and read mDialogResultCallback when clicked, not
	 * when created.
	 */
	public void setDialogResultCallback(DialogResultCallback dialogResultCallback) {
		this.mDialogResultCallback = dialogResultCallback;
		this.mResultCallbackPositiveButtonListener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// The callback gets the result before the caller's own positive listener runs.
				mDialogResultCallback.onPositiveButtonResult(getResult());
				if (mPositiveButtonListener != null) {
					mPositiveButtonListener.onClick(dialog, id);
				}
			}
		};
		this.mResultCallbackNeutralButtonListener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				mDialogResultCallback.onNeutralButtonResult(getResult());
				if (mNeutralButtonListener != null) {
					mNeutralButtonListener.onClick(dialog, id);
				}
			}
		};
		this.mResultCallbackNegativeButtonListener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				mDialogResultCallback.onNegativeButtonResult(getResult());
				if (mNegativeButtonListener != null) {
					mNegativeButtonListener.onClick(dialog, id);
				}
			}
		};
	}

	/**
	 * The default result is null; subclasses override this to hand a value to the callback.
	 */
	protected Object getResult() {
		return null;
	}

	public Dialog create(Activity activity) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root, inflate(int, ViewGroup) attaches the layout to that root and
		// returns the root. When the activity has no view with that id, the root is null and the
		// inflated layout itself is returned.
		View dialogLayout = inflater.inflate(getLayout(),
				(ViewGroup) activity.findViewById(getLayoutId()));

		// The view to fill is searched for within whatever view inflate returned.
		setupView(dialogLayout.findViewById(getViewId()));

		Builder dialogBuilder = new AlertDialog.Builder(activity);
		// -1 means no icon; the default here is the system info icon.
		if (getIconDrawableId() != -1) {
			dialogBuilder.setIcon(getIconDrawableId());
		}
		if (getTitleStringId() != -1) {
			dialogBuilder.setTitle(getTitleStringId());
		}
		dialogBuilder.setView(dialogLayout);

		// For example, ChangeLogDialogBuilder labels only the neutral button, yet it gets no
		// button unless a neutral listener or a result callback was set.
		if (getPositiveButtonStringId() != -1
				&& (mPositiveButtonListener != null || mDialogResultCallback != null)) {
			// If a callback is set, its wrapper wins; the plain listener is then reached only
			// through the wrapper.
			OnClickListener listener = (mDialogResultCallback != null) ? mResultCallbackPositiveButtonListener
					: mPositiveButtonListener;
			dialogBuilder.setPositiveButton(getPositiveButtonStringId(), listener);
		}

		if (getNeutralButtonStringId() != -1
				&& (mNeutralButtonListener != null || mDialogResultCallback != null)) {
			OnClickListener listener = (mDialogResultCallback != null) ? mResultCallbackNeutralButtonListener
					: mNeutralButtonListener;
			dialogBuilder.setNeutralButton(getNeutralButtonStringId(), listener);
		}

		if (getNegativeButtonStringId() != -1
				&& (mNegativeButtonListener != null || mDialogResultCallback != null)) {
			OnClickListener listener = (mDialogResultCallback != null) ? mResultCallbackNegativeButtonListener
					: mNegativeButtonListener;
			dialogBuilder.setNegativeButton(getNegativeButtonStringId(), listener);
		}

		dialog = dialogBuilder.create();
		// The blur flag goes on the window of the dialog that was just created.
		if (isBlurredBehind()) {
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		}
		// The theme is applied to the window's context after the dialog has been built.
		if (getThemeStyle() != -1) {
			dialog.getWindow().getContext()
					.setTheme(getThemeStyle());
		}
		return dialog;
	}

	protected int getIconDrawableId() {
		return android.R.drawable.ic_dialog_info;
	}

	/**
	 * -1 in any of these id hooks means the item is left out.
	 */
	protected int getTitleStringId() {
		return -1;
	}

	protected int getPositiveButtonStringId() {
		return -1;
	}

	protected int getNeutralButtonStringId() {
		return -1;
	}

	protected int getNegativeButtonStringId() {
		return -1;
	}

	protected boolean isBlurredBehind() {
		return true;
	}

	protected int getThemeStyle() {
		return R.style.Theme_Dialog_Transparent_AnimateEnterFromBottomExitToBottom;
	}

	/**
	 * Each method receives the value of getResult() at the moment its button is clicked.
	 */
	interface DialogResultCallback {
		void onPositiveButtonResult(Object result);

		void onNeutralButtonResult(Object result);

		void onNegativeButtonResult(Object result);
	}
}
