/*
 * Sets a background image to a country flag, or to a map image when no flag applies, and tints an
 * overlay view with the matching color. The four-argument overload passes a null country name to
 * the five-argument one. That method maps the two-letter code, ignoring case, to a drawable. It
 * then applies the flag with the overlay_flag color, or hands off to setBackgroundMap().
 */
package com.raltatro.max.free.utilities;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.raltatro.max.free.R;

public class GraphicsHandler {

	/**
	 * Overload for callers that have no country name; the null name reaches the gb branch, which
	 * still picks the same flag.
	 */
	public static void setBackgroundFlag(ImageView bgView, View overlayView, String countryCode, 
			Context context) {
		setBackgroundFlag(bgView, overlayView, countryCode, null, context);
	}

	public static void setBackgroundFlag(ImageView bgView, View overlayView, String countryCode, 
			String countryName, Context context) {
		// -1 means "no flag found". It stays -1 when the code is blank or matches none of the
		// branches below; for example, "xx" ends in the map background.
		int flagId = -1;

		// A code that StringUtils.isBlank() reports as blank skips the whole lookup, leaving
		// flagId at -1.
		if (!StringUtils.isBlank(countryCode)) {
			// Each comparison uses equalsIgnoreCase, so "US" and "us" select the same drawable.
			// The chain stops at the first match, so the order of branches matters only if a code
			// were listed twice.
			if (countryCode.equalsIgnoreCase("us"))					flagId = R.drawable.us;
			else if (countryCode.equalsIgnoreCase("gb")) {
				// Every gb branch, including the final else, assigns R.drawable.gb, so the country
				// name does not change the result. Note that the names are compared
				// case-sensitively with equals.
				if (StringUtils.isBlank(countryName))				flagId = R.drawable.gb;
				else if (countryName.equals("England")) 			flagId = R.drawable.gb;
				else if (countryName.equals("Scotland")) 			flagId = R.drawable.gb;
				else if (countryName.equals("Northern Ireland")) 	flagId = R.drawable.gb;
				else if (countryName.equals("Wales")) 	            flagId = R.drawable.gb;
				else {
					flagId = R.drawable.gb;
				}
			}		
			else if (countryCode.equalsIgnoreCase("de")) 			flagId = R.drawable.de;
			else if (countryCode.equalsIgnoreCase("ar")) 			flagId = R.drawable.ar;
			else if (countryCode.equalsIgnoreCase("at")) 			flagId = R.drawable.at;
			else if (countryCode.equalsIgnoreCase("au")) 			flagId = R.drawable.au;
			else if (countryCode.equalsIgnoreCase("be")) 			flagId = R.drawable.be;
			else if (countryCode.equalsIgnoreCase("bg")) 			flagId = R.drawable.bg;
			else if (countryCode.equalsIgnoreCase("br")) 			flagId = R.drawable.br;
			else if (countryCode.equalsIgnoreCase("ca")) 			flagId = R.drawable.ca;
			else if (countryCode.equalsIgnoreCase("ch")) 			flagId = R.drawable.ch;
			else if (countryCode.equalsIgnoreCase("cl")) 			flagId = R.drawable.cl;
			else if (countryCode.equalsIgnoreCase("cm")) 			flagId = R.drawable.cm;
			else if (countryCode.equalsIgnoreCase("cn")) 			flagId = R.drawable.cn;
			else if (countryCode.equalsIgnoreCase("co")) 			flagId = R.drawable.co;
			else if (countryCode.equalsIgnoreCase("cr")) 			flagId = R.drawable.cr;
			else if (countryCode.equalsIgnoreCase("cz")) 			flagId = R.drawable.cz;
			else if (countryCode.equalsIgnoreCase("dk")) 			flagId = R.drawable.dk;
			else if (countryCode.equalsIgnoreCase("ee")) 			flagId = R.drawable.ee;
			else if (countryCode.equalsIgnoreCase("eg")) 			flagId = R.drawable.eg;
			else if (countryCode.equalsIgnoreCase("es")) 			flagId = R.drawable.es;
			else if (countryCode.equalsIgnoreCase("fi")) 			flagId = R.drawable.fi;
			else if (countryCode.equalsIgnoreCase("fr")) 			flagId = R.drawable.fr;
			else if (countryCode.equalsIgnoreCase("gr")) 			flagId = R.drawable.gr;
			else if (countryCode.equalsIgnoreCase("hu")) 			flagId = R.drawable.hu;
			else if (countryCode.equalsIgnoreCase("id")) 			flagId = R.drawable.id;
			else if (countryCode.equalsIgnoreCase("ie")) 			flagId = R.drawable.ie;
			else if (countryCode.equalsIgnoreCase("in")) 			flagId = R.drawable.in;
			else if (countryCode.equalsIgnoreCase("is")) 			flagId = R.drawable.is;
			else if (countryCode.equalsIgnoreCase("it")) 			flagId = R.drawable.it;
			else if (countryCode.equalsIgnoreCase("jm")) 			flagId = R.drawable.jm;
			else if (countryCode.equalsIgnoreCase("jp")) 			flagId = R.drawable.jp;
			else if (countryCode.equalsIgnoreCase("kp")) 			flagId = R.drawable.kp;
			else if (countryCode.equalsIgnoreCase("kw")) 			flagId = R.drawable.kw;
			else if (countryCode.equalsIgnoreCase("li")) 			flagId = R.drawable.li;
			else if (countryCode.equalsIgnoreCase("lt")) 			flagId = R.drawable.lt;
			else if (countryCode.equalsIgnoreCase("lu")) 			flagId = R.drawable.lu;
			else if (countryCode.equalsIgnoreCase("ma")) 			flagId = R.drawable.ma;
			else if (countryCode.equalsIgnoreCase("mc")) 			flagId = R.drawable.mc;
			else if (countryCode.equalsIgnoreCase("mk")) 			flagId = R.drawable.mk;
			else if (countryCode.equalsIgnoreCase("mx")) 			flagId = R.drawable.mx;
			else if (countryCode.equalsIgnoreCase("nl")) 			flagId = R.drawable.nl;
			else if (countryCode.equalsIgnoreCase("no")) 			flagId = R.drawable.no;
			else if (countryCode.equalsIgnoreCase("nz")) 			flagId = R.drawable.nz;
			else if (countryCode.equalsIgnoreCase("pl")) 			flagId = R.drawable.pl;
			else if (countryCode.equalsIgnoreCase("pt")) 			flagId = R.drawable.pt;
			else if (countryCode.equalsIgnoreCase("ru")) 			flagId = R.drawable.ru;
			else if (countryCode.equalsIgnoreCase("se")) 			flagId = R.drawable.se;
			else if (countryCode.equalsIgnoreCase("th"))            flagId = R.drawable.th;
			else if (countryCode.equalsIgnoreCase("za")) 			flagId = R.drawable.za;
		}
		
		// When a flag was found, the flag drawable and the overlay_flag tint are applied. Both
		// views and the context must be non-null here and in the fallback, since they are
		// dereferenced without checks.
		if (flagId != -1) {
			bgView.setImageDrawable(context.getResources().getDrawable(flagId));
			overlayView.setBackgroundColor(context.getResources().getColor(R.color.overlay_flag));
		} else {
			// No flag for this country code; fall back to the map background.
			setBackgroundMap(bgView, overlayView, context);
		}
	}


	/**
	 * Shows the map_back_2 image with the overlay_map tint. Callers use it directly, and the flag
	 * method uses it as the fallback when no code matches.
	 */
	public static void setBackgroundMap(ImageView bgView, View overlayView, Context context) {
		bgView.setImageDrawable(context.getResources().getDrawable(R.drawable.map_back_2));
		overlayView.setBackgroundColor(context.getResources().getColor(R.color.overlay_map));
	}
	
}
