/*
 * Fills the change-log dialog with five titled entries read from string resources, rendered from
 * HTML into a text view. It supplies its own icon and labels only the neutral button with the
 * close string. As with every button in the base class, that button appears only when a neutral
 * listener or a result callback is set.
 */
package com.raltatro.max.free.activity;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.raltatro.max.free.R;

public class ChangeLogDialogBuilder extends AbstractDialogBuilder {

	@Override
	protected int getLayout() {
		return R.layout.changelog;
	}

	@Override
	protected int getLayoutId() {
		return R.id.changelog;
	}

	@Override
	protected int getViewId() {
		return R.id.changelog_text;
	}

	@Override
	protected void setupView(View view) {
		TextView textView = (TextView) view;
		Context ctx = textView.getContext();
		// The cast and text assume getViewId names a TextView in the changelog layout.
		textView.setText(Html.fromHtml(getChangeLogTextAsHtml(ctx)));
	}

	@Override
	protected int getTitleStringId() {
		return R.string.change_log_title;
	}

	@Override
	protected int getIconDrawableId() {
		return R.drawable.ic_dialog_time;
	}

	@Override
	protected int getNeutralButtonStringId() {
		return R.string.close;
	}

	/**
	 * Entries are concatenated from 5 down to 1, so entry 5 appears at the top. Each entry is a
	 * bold title, then its text, with blank lines after both.
	 */
	private String getChangeLogTextAsHtml(Context ctx) {
		String html = "";

		html += "<b>" + ctx.getString(R.string.changelog_title5) + "</b><br/><br/>";
		html += ctx.getString(R.string.changelog_text5) + "<br/><br/>";

		html += "<b>" + ctx.getString(R.string.changelog_title4) + "</b><br/><br/>";
		html += ctx.getString(R.string.changelog_text4) + "<br/><br/>";

		html += "<b>" + ctx.getString(R.string.changelog_title3) + "</b><br/><br/>";
		html += ctx.getString(R.string.changelog_text3) + "<br/><br/>";

		html += "<b>" + ctx.getString(R.string.changelog_title2) + "</b><br/><br/>";
		html += ctx.getString(R.string.changelog_text2) + "<br/><br/>";

		html += "<b>" + ctx.getString(R.string.changelog_title1) + "</b><br/><br/>";
		html += ctx.getString(R.string.changelog_text1) + "<br/><br/>";

		return html;
	}
}
