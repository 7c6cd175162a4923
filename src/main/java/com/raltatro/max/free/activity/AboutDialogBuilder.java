/*
 * Fills the About dialog: it builds an HTML summary from string resources, renders it into the
 * dialog's text view, and turns each occurrence of the homepage label into a link to the
 * homepage-link resource. It plugs into AbstractDialogBuilder by naming the layout, the root and
 * text view ids, the title and the positive and negative button labels. The base class create()
 * inflates the layout and then calls setupView. The base class adds those two buttons only when a
 * listener or a result callback has been set on the builder.
 */
package com.raltatro.max.free.activity;

import android.content.Context;
import android.text.Html;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.raltatro.max.free.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AboutDialogBuilder extends AbstractDialogBuilder {

	@Override
	protected int getLayout() {
		return R.layout.about;
	}

	@Override
	protected int getLayoutId() {
		return R.id.about;
	}

	@Override
	protected int getViewId() {
		return R.id.about_text;
	}

	@Override
	protected void setupView(View view) {
		// The cast relies on getViewId naming a TextView inside the about layout.
		TextView textView = (TextView) view;
		final Context ctx = textView.getContext();

		// Html.fromHtml turns the b, i, br and nbsp markup from getAboutTextAsHtml into styled
		// text before Linkify scans it.
		textView.setText(Html.fromHtml(getAboutTextAsHtml(ctx)));

		final String homepageLabel = ctx.getString(R.string.about_homepage);

		// The label text itself is compiled as the regex, so any regex metacharacters in the label
		// change what matches. The empty scheme adds no prefix to the URL returned by the
		// transform filter.
		Linkify.addLinks(textView, Pattern.compile(homepageLabel), "",
				new Linkify.MatchFilter() {
					@Override
					public boolean acceptMatch(CharSequence s, int start, int end) {
						// Spans that fall outside the text are rejected, so no link is made for
						// them.
						if (s == null || start < 0 || end > s.length()) {
							return false;
						}
						CharSequence match = s.subSequence(start, end);
						// Only text exactly equal to the label becomes a link.
						return match != null && homepageLabel.equals(match.toString());
					}
				}, new Linkify.TransformFilter() {
					@Override
					public String transformUrl(Matcher match, String url) {
						// The visible label is swapped for the link resource as the URL; any other
						// matched text is used unchanged.
						return (homepageLabel.equals(url)) ? ctx
								.getString(R.string.about_homepage_link) : url;
					}
				});

		// Clicks and long presses on the view as a whole are turned off after Linkify has run.
		textView.setLongClickable(false);
		textView.setClickable(false);
	}

	@Override
	protected int getTitleStringId() {
		return R.string.about_title;
	}

	@Override
	protected int getPositiveButtonStringId() {
		// This only sets the label; what the button does comes from the listener or callback given
		// to the builder.
		return R.string.change_log;
	}

	@Override
	protected int getNegativeButtonStringId() {
		return R.string.tell_friend;
	}

	/**
	 * Strings are concatenated raw, so any markup inside a resource is interpreted by
	 * Html.fromHtml. The order is: label/value rows, the intro, the contact line, the homepage
	 * sentence, then the how-to section.
	 */
	private String getAboutTextAsHtml(Context ctx) {
		String html = "";
		html += "<b>" + ctx.getString(R.string.about_version_label) + "</b>&nbsp;";
		html += ctx.getString(R.string.about_version) + "<br />";

		html += "<b>" + ctx.getString(R.string.about_release_date_label)
				+ "</b>&nbsp;";
		html += ctx.getString(R.string.about_release_date) + "<br />";

		html += "<b>" + ctx.getString(R.string.about_copyright_label) + "</b>&nbsp;";
		html += ctx.getString(R.string.about_copyright) + "<br />";

		html += "<b>" + ctx.getString(R.string.about_compatibility_label)
				+ "</b>&nbsp;";
		html += ctx.getString(R.string.about_compatibility) + "<br />";

		html += "<b>" + ctx.getString(R.string.about_translation_label)
				+ "</b>&nbsp;";
		html += ctx.getString(R.string.about_translation) + "<br /><br />";

		html += "<i>" + ctx.getString(R.string.app_name) + "</i>&nbsp;";
		html += ctx.getString(R.string.about_intro) + "<br /><br />";

		html += ctx.getString(R.string.about_problems_contact_us) + "<br /><br />";
		html += ctx.getString(R.string.about_info1) + "&nbsp;";
		// The homepage label is inserted as plain text. setupView's Linkify pass makes it a link
		// only while this string equals the pattern it compiles from the same resource.
		html += ctx.getString(R.string.about_homepage);
		html += "&nbsp;" + ctx.getString(R.string.about_info2) + "<br /><br />";

		html += "<b>" + ctx.getString(R.string.about_how_to_title) + "</b><br /><br />";
		html += ctx.getString(R.string.about_how_to_intro) + "<br /><br />";

		return html;
	}
}
