/*
 * Builds a rules dialog whose body joins several string resources into one HTML text, each with
 * its own typeface, an optional non-breaking space and an optional blank line after it. The
 * optional arrays are read in parallel with bodyStringIds, so any supplied array needs at least as
 * many entries. The OK button cancels the dialog.
 */
package com.raltatro.max.free.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.raltatro.max.free.R;

public class RulesDialogBuilder extends AbstractDialogBuilder{

	private int titleStringResourceId;	
	private int[] bodyStringResourceIds;
	private int[] bodyTypefaces;
	private boolean[] singleSpaceAfterStrings;
	private boolean[] bodyDoubleLineBreakAfterStrings;
	
	public RulesDialogBuilder(int titleStringId, int[] bodyStringIds){
		this(titleStringId, bodyStringIds, null, null, null);
	}

	public RulesDialogBuilder(int titleStringId, int[] bodyStringIds, int[] bodyTypefaces, 
			boolean[] singleSpaceAfterStrings, boolean[] bodyDoubleLineBreaks){
		this.titleStringResourceId = titleStringId;
		this.bodyStringResourceIds = bodyStringIds;
		
		// Missing typefaces default to Typeface.NORMAL for every entry.
		if (bodyTypefaces == null){
			bodyTypefaces = new int[bodyStringIds.length];
			for (int i = 0; i < bodyTypefaces.length; i++){
				bodyTypefaces[i] = Typeface.NORMAL;
			}
		} 
		this.bodyTypefaces = bodyTypefaces;
		
		if (singleSpaceAfterStrings == null){
			singleSpaceAfterStrings = new boolean[bodyStringIds.length];
			for (int i = 0; i < singleSpaceAfterStrings.length; i++){
				singleSpaceAfterStrings[i] = false;
			}
		}
		this.singleSpaceAfterStrings = singleSpaceAfterStrings;
		
		// Unlike the other defaults, every entry gets a blank line after it when no array is
		// given.
		if (bodyDoubleLineBreaks == null){
			bodyDoubleLineBreaks = new boolean[bodyStringIds.length];
			for (int i = 0; i < bodyDoubleLineBreaks.length; i++){
				bodyDoubleLineBreaks[i] = true;
			}
		}
		this.bodyDoubleLineBreakAfterStrings = bodyDoubleLineBreaks;		
		
		setPositiveButtonListener(new DialogInterface.OnClickListener(){
     		@Override
     		public void onClick(DialogInterface dialog, int id){
     			dialog.cancel();
     		}
     	});				
	}
	
	@Override
	protected int getLayout() {
		return R.layout.rules;
	}

	@Override
	protected int getLayoutId() {
		return R.id.rules;
	}

	@Override
	protected int getViewId() {
		return R.id.rules_text;
	}
	
	@Override
	protected void setupView(View view) {
		TextView textView = (TextView)view;			
		Context ctx = textView.getContext();
		// Html.fromHtml parses both the tags added here and any markup inside the string
		// resources.
		textView.setText(Html.fromHtml(getRulesTextAsHtml(ctx)));
	}	
		
	@Override
	protected int getTitleStringId() {
		return this.titleStringResourceId;
	}

	@Override
	protected int getIconDrawableId() {
		return android.R.drawable.ic_dialog_map;
	}

	@Override
	protected int getPositiveButtonStringId() {
		return R.string.ok;
	}

	/**
	 * For two ids with typefaces BOLD and NORMAL, spaces true and false, and breaks false and
	 * true, the text is "<b>A&nbsp;</b>B<br><br>".
	 */
	private String getRulesTextAsHtml(Context ctx){
		StringBuilder sb = new StringBuilder("");		
		for (int i=0; i < this.bodyStringResourceIds.length; i++){
			String text = ctx.getString(this.bodyStringResourceIds[i]);
			
			if (singleSpaceAfterStrings[i]){
				// The space is added before the typeface tags wrap the text, so it ends up inside
				// them.
				text += "&nbsp;";
			}
			
			// TYPEFACES: 0, 1, 2, 3 refer to NORMAL, BOLD, ITALIC, BOLD and ITALIC
			if (bodyTypefaces[i] == Typeface.NORMAL){
				writeTextAsHtmlNormal(sb, text);
			} else if (bodyTypefaces[i] == Typeface.BOLD){
				writeTextAsHtmlBold(sb, text);
			} else if (bodyTypefaces[i] == Typeface.ITALIC){
				writeTextAsHtmlItalic(sb, text);
			} else if (bodyTypefaces[i] == Typeface.BOLD_ITALIC){
				// A typeface value other than these four appends nothing for that entry, but its
				// line break is still added.
				writeTextAsHtmlBoldItalic(sb, text);
			}
			
			if (bodyDoubleLineBreakAfterStrings[i]){
				sb.append("<br><br>");
			}
		}
		return sb.toString();
	}
	
	private void writeTextAsHtmlNormal(StringBuilder sb, String text){
		sb.append(text);
	}
	
	private void writeTextAsHtmlBold(StringBuilder sb, String text){
		sb.append("<b>").append(text).append("</b>");
	}
	
	private void writeTextAsHtmlItalic(StringBuilder sb, String text){
		sb.append("<i>").append(text).append("</i>");		
	}
	
	private void writeTextAsHtmlBoldItalic(StringBuilder sb, String text){
		sb.append("<b><i>").append(text).append("</i></b>");		
	}	
}
