/*
 * A SAX handler that records the text of each key element in order and, for each array element,
 * turns the text of its string children into CityBean objects collected in a list filed under the
 * most recent key. startElement sets currentTag and, for an array, opens a fresh list and sets
 * inArray. characters acts on text according to currentTag, and endElement clears the tag and
 * stores a finished array's list in arrayMap. Callers read getKeys and getArrayMap once parsing
 * ends.
 */
package com.lanberix.common.util;

import com.lanberix.common.bean.CityBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class SaxHandler extends DefaultHandler {
	private ArrayList keys = new ArrayList();
	private ArrayList cityBeans = new ArrayList();
	private String currentKey;
	private Map arrayMap = new HashMap();
	private boolean inArray = false;
	private String currentTag = "";

	/**
	 * Only the text before the first colon becomes the city code, so "A:B" gives "A"; text without
	 * a colon is used whole.
	 */
	private CityBean createCityBean(String cityName) {
		CityBean cityBean = new CityBean();

		String[] cityNames = cityName.split(":");

		cityBean.setCityCode(cityNames[0]);

		return cityBean;
	}

	public ArrayList getKeys() {
		return keys;
	}

	public Map getArrayMap() {
		return arrayMap;
	}

	public void characters(char[] ch, int start, int length) {

		String temp = new String(ch, start, length);
		if (currentTag.equals("key")) {
			currentKey = temp;
			keys.add(currentKey);
		}

		if (currentTag.equals("string")) {
			// String text outside an array is dropped, which also keeps the null list left by the
			// previous array's end from being touched.
			if (inArray) {
				cityBeans.add(createCityBean(temp));
			}
		}

	}

	public void endDocument() {
	}

	public void endElement(java.lang.String uri, java.lang.String localName,
			java.lang.String qName) {

		if (localName.equals("key")) {
			currentTag = "";
		}

		if (localName.equals("array")) {
			currentTag = "";
			// The list is filed under the last key seen, so a second array after the same key
			// replaces the first list.
			arrayMap.put(currentKey, cityBeans);
			cityBeans = null;
			inArray = false;
		}

		if (localName.equals("string")) {
			currentTag = "";
		}

	}

	public void startDocument() {
	}

	public void startElement(java.lang.String uri, java.lang.String localName,
			java.lang.String qName, Attributes attributes) {

		if (localName.equals("key")) {
			currentTag = localName;
		}

		if (localName.equals("array")) {
			cityBeans = new ArrayList();

			inArray = true;

			currentTag = localName;
		}

		if (localName.equals("string")) {
			currentTag = localName;
		}

	}
}
