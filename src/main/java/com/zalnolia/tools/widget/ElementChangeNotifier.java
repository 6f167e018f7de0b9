package com.zalnolia.tools.widget;

/**
 * Tells the page that an element's value changed: runs the element's onchange script, as
 * EditTextView does for text fields.
 */
class ElementChangeNotifier {

	static void notifyChanged(HtmlElement element) {
		String onchange = element.getPropertyByName("onchange");
		if (onchange != null && !"".equals(onchange)) {
			element.runScript(onchange);
		}
	}
}
