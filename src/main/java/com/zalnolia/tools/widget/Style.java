/*
 * Parses a small CSS subset into Style objects. parseStyles splits text into "selector { body }"
 * blocks, and parse turns each body into one Style. Helpers decode border shorthands and a
 * gradient filter into the public fields. Every declaration with a colon is also stored by name in
 * the attributes map and read back through getAttribute. Per-side border values live in four-slot
 * arrays indexed by LEFT, TOP, RIGHT and BOTTOM.
 */
package com.zalnolia.tools.widget;

import com.zalnolia.tools.util.CommonUtil2;

import java.util.HashMap;

public class Style {

	/**
	 * LEFT to BOTTOM index borderWidths and borderColors; ZERO and ONE are plain constants in
	 * parse.
	 */
	static int ZERO = 0, ONE = 1, LEFT = 0, TOP = 1, RIGHT = 2, BOTTOM = 3;

	public static HashMap styles;

	public String position;
	/**
	 * These keep -1 and Integer.MIN_VALUE until a "border" declaration parses.
	 */
	public int borderWidth = -1;
	public int borderColor = Integer.MIN_VALUE;
	String fontFamily = null;

	int[] borderWidths;
	int[] borderColors;

	public int gradientType = 0;
	public int startColor = 0;
	public int endColor = 0;
	public float alpha = 0;

	private HashMap attributes = new HashMap();

	String cssText;

	Style() {
	}

	/**
	 * Entry point to parsing of styles, takes string with one or many class
	 * clauses and returns map, with class name (without preceding period) as
	 * key For values - Style objects If text couldn't be parsed then return
	 * null
	 */
	public static final HashMap parseStyles(String styleText) {
		HashMap result = null;
		HashMap resultMap = new HashMap(2);
		// Null or blank text gives null, not an empty map.
		if (styleText == null || styleText.trim().equals("")) {
			return result;
		}
		String[] blocks = CommonUtil2.splitString(styleText, "}");
		if (blocks == null) {
			return result;
		}
		String[] parsedStyle;
		
		for (String block : blocks) {
			parsedStyle = CommonUtil2.splitString(block, "{");
			// A block is used only when splitting on '{' gives exactly two parts, the selector
			// list and the body.
			if (parsedStyle.length != 2) {
				continue;
			}
			String[] keys = CommonUtil2.splitString(parsedStyle[0], ",");
			if (keys == null) {
				continue;
			}
			Style s = parse(parsedStyle[1]);
			if (s == null) {
				continue;
			}
			// Each selector starting with '.' maps, without its period, to the same Style object,
			// and other selectors are skipped. A name repeated in a later block replaces the
			// earlier entry.
			for (int i = 0, ilength = keys.length; i < ilength; i++) {
				keys[i] = keys[i].trim();
				if (!keys[i].startsWith(".")) {
					continue;
				}
				keys[i] = keys[i].substring(1);
				resultMap.put(keys[i], s);
			}
		}
		return resultMap;
	}

	private static void initBorderColors(Style style) {
		if (style.borderColors == null) {
			style.borderColors = new int[4];
		}
	}

	/**
	 * An exception, such as for a side outside 0 to 3, is dropped without logging.
	 */
	private static void setBorderColor(Style style, int width, int side) {
		try {
			style.borderColors[side] = width;
		} catch (Exception e) {

		}
	}

	private void setAttributes(HashMap attributes) {
		this.attributes = attributes;
	}

	/**
	 * Reads comma-separated name=value pairs and writes recognised ones straight into style,
	 * matching names case-insensitively. For example, startColorStr='#FF0000' yields the value
	 * #FF0000 once quotes are removed. A pair without exactly one '=' is skipped.
	 */
	private static Object[] parseFilter(String filterText, Style style) {
		Object[] result = null;
		String[] filter = filterText.split(",");
		for (String filterElement : filter) {
			if (filterElement == null) {
				continue;
			}
			String[] filterValue = filterElement.trim().split("=");
			if (filterValue.length != 2) {
				continue;
			}

			filterValue[1] = filterValue[1].replaceAll("'", "");

			if (filterValue[0].equalsIgnoreCase("startColorStr")) {
				style.startColor = CommonUtil2.parseColor(filterValue[1]);
			} else if (filterValue[0].equalsIgnoreCase("endColorStr")) {
				style.endColor = CommonUtil2.parseColor(filterValue[1]);
			} else if (filterValue[0].equalsIgnoreCase("gradientType")) {
				// A non-numeric value throws here and ends the filter parse; parse catches it and
				// moves to the next declaration.
				style.gradientType = Integer.parseInt(filterValue[1]);
			} else if (filterValue[0].equalsIgnoreCase("alpha")) {
				style.alpha = Float.parseFloat(filterValue[1]);

			}
		}

		return result;
	}

	/**
	 * Widths start at -1. The array is created once, so sides set earlier keep their values.
	 */
	private static void initBorderWidths(Style style) {
		if (style.borderWidths == null) {
			style.borderWidths = new int[4];
			style.borderWidths[LEFT] = -1;
			style.borderWidths[TOP] = -1;
			style.borderWidths[RIGHT] = -1;
			style.borderWidths[BOTTOM] = -1;
		}
	}

	private static void setBorderWidth(Style style, int width, int side) {
		try {
			style.borderWidths[side] = width;
		} catch (Exception ex) {
			CommonUtil2.logException(ex);
		}
	}

	private static final Style parse(String cssText) {
		Style style = null;
		if (cssText == null || cssText.trim().equals("")) {
			return style;
		}
		String[] decls = CommonUtil2.splitString(cssText, ";");
		if (decls == null) {
			return style;
		}
		style = new Style();
		style.cssText = cssText;
		HashMap attributes = new HashMap();
		int semiColonIndex = ZERO;
		String propertyName = null;
		String propertyValue = null;
		for (int i = ZERO, length = decls.length; i < length; i++) {
			// The split is at the first ':', so values may contain colons. Declarations without
			// one are skipped.
			semiColonIndex = decls[i].indexOf(':');
			if (semiColonIndex != ZERO - ONE) {
				try {
					propertyName = decls[i].substring(ZERO, semiColonIndex)
							.trim();

					propertyValue = decls[i].substring(
							semiColonIndex + 1).trim();
					// The raw value is stored before any special handling, so it stays even if
					// that handling fails. An empty name, as in ":red", is stored too before being
					// skipped.
					attributes.put(propertyName, propertyValue);

				} catch (Exception e) {
					CommonUtil2.logException(e);
					continue;
				}
			} else {
				continue;
			}
			if (propertyName == null || propertyName.equals("")) {
				continue;
			}
			try {
				// If the value has no '(', indexOf gives -1, so the whole value minus its last
				// character is parsed.
				if (propertyName.equalsIgnoreCase("filter")) {
					// Keeps what lies between the first '(' and the final character, e.g. the pairs of
					// "progid:DXImageTransform.Microsoft.gradient(startColorStr='#FF0000', ...)".
					Object[] filterPorperty = parseFilter(propertyValue
							.substring(propertyValue.indexOf('(') + 1, propertyValue.length() - 1), style);
					if (filterPorperty != null && filterPorperty.length == 4) {
						style.gradientType = (Integer) filterPorperty[0];
						style.startColor = (Integer) filterPorperty[1];
						style.endColor = (Integer) filterPorperty[2];
						style.alpha = (Float) filterPorperty[3];
					}

				} else if (propertyName.equalsIgnoreCase("background-image")) {
					// "url(a.png)" keeps characters 4 up to the last, giving "a.png".
					attributes.put(propertyName, propertyValue.substring(4,
							propertyValue.length() - 1));
				} else if (propertyName.equalsIgnoreCase("color")) {
					attributes.put(propertyName, propertyValue);
				} else if (propertyName.equalsIgnoreCase("border")) {
					int[] border = parseBorder(propertyValue);
					if (border != null && border.length == 2) {
						style.borderWidth = border[0];
						style.borderColor = border[1];
					}
				} else if (propertyName.equalsIgnoreCase("border-left")) {
					int[] border = parseBorder(propertyValue);
					if (border != null && border.length == 2) {
						initBorderWidths(style);
						setBorderWidth(style, border[0], LEFT);
						initBorderColors(style);
						setBorderColor(style, border[1], LEFT);
					}
				} else if (propertyName.equalsIgnoreCase("border-top")) {
					int[] border = parseBorder(propertyValue);
					if (border != null && border.length == 2) {
						initBorderWidths(style);
						setBorderWidth(style, border[0], TOP);
						initBorderColors(style);
						setBorderColor(style, border[1], TOP);
					}
				} else if (propertyName.equalsIgnoreCase("border-right")) {
					int[] border = parseBorder(propertyValue);
					if (border != null && border.length == 2) {
						initBorderWidths(style);
						setBorderWidth(style, border[0], RIGHT);
						initBorderColors(style);
						setBorderColor(style, border[1], RIGHT);
					}
				} else if (propertyName.equalsIgnoreCase("border-bottom")) {
					int[] border = parseBorder(propertyValue);
					if (border != null && border.length == 2) {
						initBorderWidths(style);
						setBorderWidth(style, border[0], BOTTOM);
						initBorderColors(style);
						setBorderColor(style, border[1], BOTTOM);
					}
				} else if (propertyName.equalsIgnoreCase("font-family")) {
					style.fontFamily = propertyValue;
				} else if (propertyName.equalsIgnoreCase("position")) {
					style.position = propertyValue;
				} else if (propertyName.equalsIgnoreCase("margin-top")) {
					attributes.put(propertyName, propertyValue.substring(0,
							propertyValue.length()));
				} else if (propertyName.equalsIgnoreCase("background-color")) {
					attributes.put(propertyName, propertyValue);
				} else if (propertyName.equalsIgnoreCase("align")) {
					attributes.put(propertyName, propertyValue);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		style.setAttributes(attributes);
		return style;
	}

	/**
	 * Expects "width color more", e.g. "2px #FF0000 solid". The two characters before the first
	 * space are dropped, leaving "2" for stripPx and parseInt, and the next token is the color.
	 * With no second space, as in "2px #FF0000", the result is null and the border is ignored.
	 */
	private static int[] parseBorder(String decl) {
		int[] result = null;
		int spaceIndex = decl.indexOf(' ');
		if (spaceIndex != -1) {
			int width = Integer.parseInt(HtmlElement.stripPx((Object)decl.substring(0, spaceIndex - 2)));
			decl = decl.substring(spaceIndex + 1).trim();
			int sp = decl.indexOf(' ');
			if (sp != -1) {
				result = new int[] { width,
						CommonUtil2.parseColor(decl.substring(0, sp)) };
			}
		}
		return result;
	}

	/**
	 * After clear, getAttribute returns "" for every key until setAttribute makes a new map. With
	 * a map, a missing key returns null.
	 */
	public void clear() {
		if (attributes != null && !attributes.isEmpty()) {
			attributes.clear();
		}
		attributes = null;
	}

	public void setAttribute(String key, String value) {
		if (attributes == null) {
			attributes = new HashMap();
		}
		attributes.put(key, value);
	}

	public String getAttribute(String key) {
		return attributes == null ? ""
				: (String) attributes.get(key);
	}

}
