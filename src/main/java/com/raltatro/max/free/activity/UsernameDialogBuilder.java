/*
 * Builds a dialog that asks for a username under a fixed label and text. The negative button
 * cancels it, and getResult hands the typed text to the caller through DialogResultable. No
 * positive listener is set here.
 */
package com.raltatro.max.free.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltatro.max.free.R;

public class UsernameDialogBuilder extends AbstractDialogBuilder implements DialogResultable {	

	public UsernameDialogBuilder(){
	
		setNegativeButtonListener(new DialogInterface.OnClickListener(){
   		@Override
   		public void onClick(DialogInterface dialog, int id){
   			dialog.cancel();
   		}
   	});		
	}
	
	@Override
	protected int getLayout() {
		return R.layout.username;
	}

	@Override
	protected int getLayoutId() {
		return R.id.username;
	}

	@Override
	protected int getViewId() {
		return R.id.username_label;
	}

	@Override
	protected void setupView(View view) {
		TextView textView = (TextView)view;
		textView.setText(R.string.username_dialog_text);
	}
	
	@Override
	public Object getResult(){
		// Reads the inherited dialog field, so the dialog must already exist; the current text is
		// returned as typed, possibly empty.
		EditText userNameField = (EditText)dialog.findViewById(R.id.username_field);
		return userNameField.getText().toString();
	}
			
	@Override
	protected int getTitleStringId() {
		return R.string.username_title;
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
	protected int getNegativeButtonStringId(){
		return R.string.no_thanks;
	}	
}
