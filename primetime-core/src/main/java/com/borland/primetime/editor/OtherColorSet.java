/*
 * Color-settings page whose sample editor shows the element list's entries, one per line, each
 * drawn in the style whose display name matches the line's text. fillSampleText builds that text
 * and installs a style map over styleNames. It also installs a scanner that reads a whole line,
 * spaces included, as one name and returns that name's style index. Clicking a line maps it back
 * through the list to a style and selects it.
 */
package com.borland.primetime.editor;

import com.borland.primetime.ide.BrowserIcons;

import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ListModel;
import javax.swing.text.Style;
import javax.swing.text.StyleContext;

public class OtherColorSet extends ColorSet {

	public void mousePressed(MouseEvent event) {
		EditorDocument document = (EditorDocument) sampleEditor
				.getDocument();
		int position = sampleEditor.viewToModel(event.getPoint());
		int lineNumber = sampleEditor.getLineNumber(position);
		Object element = elementList.getModel().getElementAt(lineNumber - 1);
		int index = indexOfStyle(element.toString());
		if (index > -1)
			selectElement(styleNames[index]);
	}

	protected void addSampleText() {
		fillSampleText();
	}

	public StyleMap getStyleMap() {
		return new OtherStyleMap();
	}

	public String getPageTooltip() {
		return Res.otherPageTooltip;
	}

	public Icon getPageIcon() {
		return BrowserIcons.ICON_OPTIONS;
	}

	public String getPageName() {
		return Res.otherPageName;
	}

	/**
	 * Joins the entries with "\n" and no trailing newline, so entries "A" and "B" give "A\nB"; the
	 * style map and scanner are installed after the text is set.
	 */
	private void fillSampleText() {
		String s = "";
		ListModel listModel = elementList.getModel();
		for (int i = 0; i < listModel.getSize(); i++) {
			if (i > 0)
				s = (new StringBuilder()).append(s).append("\n").toString();
			s = (new StringBuilder()).append(s).append(listModel.getElementAt(i))
					.toString();
		}

		sampleEditor.setText(s);
		EditorDocument document = (EditorDocument) sampleEditor
				.getDocument();
		document.setStyleMap(new OtherStyleMap(context));
		document.setScanner(new OtherScanner(null));
	}

	/**
	 * Compares s with each style's DisplayName attribute in turn and returns the first match's
	 * index in styleNames, or -1.
	 */
	private int indexOfStyle(String s) {
		for (int i = 0; i < styleNames.length; i++)
			if (s.equals((String) context.getStyle(styleNames[i]).getAttribute(
					"DisplayName")))
				return i;

		return -1;
	}

	public OtherColorSet(String names[]) {
		styleNames = names;
	}

	private String styleNames[];

	private class OtherStyleMap extends BasicStyleMap {

		public String[] getAttributes() {
			return styleNames;
		}

		/**
		 * An index past the end of styleNames, for example 3 when there are three names, falls
		 * back to the base map's style 7.
		 */
		public Style getStyle(int i) {
			if (i >= styleNames.length)
				return super.getStyle(7);
			else
				return context.getStyle(styleNames[i]);
		}

		public OtherStyleMap(StyleContext styleContext) {
			super(styleContext);
		}

		public OtherStyleMap() {
		}
	}

	interface ScannerAccessTag {
	}

	private class OtherScanner extends AbstractScanner {

		/**
		 * Reads identifier parts and spaces until a non-part or '\0', so a name such as "Line
		 * Number" is read whole, then looks the text up by display name and returns its style
		 * index or -1.
		 */
		protected int checkIdentifier(int i) {
			if (isValidIdentifierStart(ch) && ch != '\0') {
				int start = bp;
				ch = buf[++bp];
				while (isValidIdentifierPart(ch) && ch != '\0')
					ch = buf[++bp];

				String s = new String(buf, start, bp - start);
				int index = OtherColorSet.findIndex(OtherColorSet.this, s);
				if (index > -1)
					return index;
			}
			return -1;
		}

		protected boolean isValidIdentifierPart(char c) {
			// style display names may contain spaces
			if (c == ' ')
				return true;
			else
				return super.isValidIdentifierPart(c);
		}

		/**
		 * Consumes a whole run of CR and LF chars as one token of kind 4; any other char returns
		 * -1 and leaves bp where it was.
		 */
		protected int checkWhitespace(int i) {
			if (ch == '\r' || ch == '\n') {
				ch = buf[++bp];
				while (ch == '\r' || ch == '\n')
					ch = buf[++bp];
				return 4;
			} else {
				return -1;
			}
		}

		protected boolean isSymbol(char c) {
			return false;
		}

		protected boolean isKeyword(String s) {
			return false;
		}

		protected boolean isExtendedKeyword(String s) {
			return false;
		}

		private OtherScanner() {
			super();
		}

		/**
		 * The tag only selects this constructor; fillSampleText passes null.
		 */
		OtherScanner(ScannerAccessTag tag) {
			this();
		}
	}

	static String[] getStyleNames(OtherColorSet colorSet) {
		return colorSet.styleNames;
	}

	/**
	 * Static bridge that the inner scanner uses to reach the private indexOfStyle.
	 */
	static int findIndex(OtherColorSet colorSet, String str) {
		return colorSet.indexOfStyle(str);
	}
}
