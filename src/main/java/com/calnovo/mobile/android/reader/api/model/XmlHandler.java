/*
 * Turns SAX callbacks into two hooks: handleElement for each opening and closing tag, and
 * handleText with the text collected for the element.
 */
package com.calnovo.mobile.android.reader.api.model;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public abstract class XmlHandler extends DefaultHandler {

	private boolean inElement = false;
	private StringBuilder textBuffer;

	public XmlHandler() {
		textBuffer = new StringBuilder();
	}

	@Override
	public final void startElement(String namespaceURI, String name, String qName, Attributes atts) {
		inElement = true;
		// The buffer is reset only at opening tags, so at a parent's closing tag handleText gets
		// its last child's text again, and subclasses must gate on their own flags.
		textBuffer.setLength(0);
		handleElement(name, atts, true);
	}

	@Override
	public final void endElement(String namespaceURI, String name, String qName) {
		inElement = false;
		// Text is delivered before the closing handleElement, so the flags set for this element
		// are still true when the text arrives.
		handleText(textBuffer.toString());
		handleElement(name, null, false);
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		if (inElement) {
			textBuffer.append(ch, start, length);
		}
	}

	protected abstract void handleElement(String name, Attributes atts, boolean b);
	protected abstract void handleText(String text);

}
