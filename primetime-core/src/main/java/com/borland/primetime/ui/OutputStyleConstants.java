/*
 * Supplies the two attribute keys used to tag output text: one holds the OutputSource of the text,
 * and the other holds the object a link points to. The keys are instances of this class that keep
 * Object's identity equality, so each matches only itself. setLinkObject also sets the source to
 * STANDARD_LINK, which is how the kit recognizes link text.
 */
package com.borland.primetime.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;

public class OutputStyleConstants {

	public static final OutputStyleConstants TEXT_SOURCE;
	public static final OutputStyleConstants LINK_TEXT;

	public static void setLinkObject(MutableAttributeSet as, Object linkObject) {
		as.addAttribute(LINK_TEXT, linkObject);
		setTextSource(as, OutputSource.STANDARD_LINK);
	}

	public static Object getLinkObject(AttributeSet as) {
		return as.getAttribute(LINK_TEXT);
	}

	public static OutputSource getTextSource(AttributeSet as) {
		return (OutputSource) as.getAttribute(TEXT_SOURCE);
	}
	public static void setTextSource(MutableAttributeSet as, OutputSource textSource) {
		as.addAttribute(TEXT_SOURCE, textSource);
	}

	private String label;

	public String toString() {
		return label;
	}
	private OutputStyleConstants(String label) {
		this.label = label;
	}
	static {
		TEXT_SOURCE= new OutputStyleConstants("Source");
		LINK_TEXT= new OutputStyleConstants("LinkObject");
	}
}
