/*
 * Builds an info dialog that shows one title and one text, both given as string resource ids, with
 * an OK button that cancels it and a theme that enters and exits from the bottom.
 */
package com.raltatro.max.free.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.raltatro.max.free.R;

public class TextDialogBuilder extends AbstractDialogBuilder {
	
	private int mTitleStringId;
	private int mTextStringId;
	
	public TextDialogBuilder(int titleStringId, int textStringId){		
		mTitleStringId = titleStringId;
		mTextStringId = textStringId;
		
		// OK only cancels the dialog, and no result is read from it.
		setPositiveButtonListener(new DialogInterface.OnClickListener(){
     		@Override
     		public void onClick(DialogInterface dialog, int id){
     			dialog.cancel();
     		}
     	});		
	}
	
	@Override
	protected int getLayout() {
		return R.layout.textdialog;
	}

	@Override
	protected int getLayoutId() {
		return R.id.text_layout;
	}

	@Override
	protected int getViewId() {
		return R.id.text;
	}

	@Override
	protected void setupView(View view) {
		TextView textView = (TextView)view;
		// The int overload of setText treats the value as a string resource id.
		textView.setText(mTextStringId);					
	}

	@Override
	protected int getTitleStringId() {
		return mTitleStringId;
	}

	@Override
	protected int getIconDrawableId() {
		return android.R.drawable.ic_dialog_info;
	}
	
	@Override
	protected int getPositiveButtonStringId(){
		return R.string.ok;
	}
	
	@Override
	protected int getThemeStyle(){
		return R.style.Theme_Dialog_NoWindowBorder_AnimateEnterFromBottomExitToBottom;
	}
}
