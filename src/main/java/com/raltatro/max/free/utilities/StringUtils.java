package com.raltatro.max.free.utilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Blank checks and the HTML entity decoding that server texts need.
 */
public class StringUtils {
	private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);");

	/**
	 * True for null, "" or whitespace only.
	 */
	public static boolean isBlank(String string) {
		return string == null || string.trim().length() == 0;
	}

	public static boolean isNotBlank(String string) {
		return !isBlank(string);
	}

	/**
	 * Decodes numeric entities and the named ones amp, lt, gt, quot, apos and nbsp; an unknown
	 * entity is left as it is. Null stays null.
	 */
	public static String unescapeHTML(String source) {
		if (source == null) {
			return null;
		}
		Matcher m = ENTITY.matcher(source);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String entity = m.group(1);
			String replacement = m.group();
			if (entity.startsWith("#x") || entity.startsWith("#X")) {
				replacement = new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
			} else if (entity.startsWith("#")) {
				replacement = new String(Character.toChars(Integer.parseInt(entity.substring(1))));
			} else if (entity.equals("amp")) {
				replacement = "&";
			} else if (entity.equals("lt")) {
				replacement = "<";
			} else if (entity.equals("gt")) {
				replacement = ">";
			} else if (entity.equals("quot")) {
				replacement = "\"";
			} else if (entity.equals("apos")) {
				replacement = "'";
			} else if (entity.equals("nbsp")) {
				replacement = "\u00a0";
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
