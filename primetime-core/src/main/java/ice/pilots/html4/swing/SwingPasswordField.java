/*
 * Binds a Swing password field to an HTML input element so that the widget and the element stay in
 * step in both directions. The constructor and attribute changes run refreshFromElement, which
 * copies the element's read-only, disabled, max-length and value settings into the widget. Every
 * document edit pushes the text back into the element and schedules a truncation on the event
 * thread. Key events pass through the context's preprocessEvent first. The DOM later hands the raw
 * event back through handleEvent as the default action, and a change event fires when permanent
 * focus loss finds different text.
 */
package ice.pilots.html4.swing;

import ice.pilots.html4.DAttr;
import ice.pilots.html4.DElement;
import ice.pilots.html4.DInputElement;
import ice.pilots.html4.DOMEvent;
import ice.pilots.html4.ObjectBox;
import ice.pilots.html4.ObjectPainter;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

class SwingPasswordField extends JPasswordField implements EventListener, ObjectPainter, DocumentListener, SwingInputControl {
	private SwingContext context;
	private DInputElement element;
	private ObjectBox box;
	/**
	 * Limit on text length; it stays 10000 unless the element reports a positive max length.
	 */
	int maxLength = 10000;
	/**
	 * Text as it was when the current focus session began; null between sessions.
	 */
	private String focusText;


	SwingPasswordField(SwingContext context, DElement domElement) {
		this.context = context;
		this.element = (DInputElement)domElement;
		this.setFont(new Font("Monospaced", Font.PLAIN, 12));
		int size = domElement.getAttributeAsInt("size");
		// Only a negative size falls back to 20, so a size of 0 gives setColumns(1); size 8 gives
		// 9 columns.
		if (size < 0) size = 20;
			this.setColumns(size + 1);
		setOpaque(true);
		// Runs before the document listener is attached, so loading the element's initial value
		// does not push it straight back.
		refreshFromElement();
		this.getDocument().addDocumentListener(this);
	}
	
	private void refreshFromElement() {
		setEditable(!element.getReadOnly());
		setEnabled(!element.getDisabled());
		int elementMaxLength = element.getMaxLength();
		// A max length of 0 or less leaves the previous limit in place.
		if (elementMaxLength > 0) maxLength = elementMaxLength;
			String value = element.getValue();
		// Calling setText only when the text differs avoids firing document events, and the
		// pushValue they trigger, when the element already matches.
		if (value != null && !value.equals(this.getText())) this.setText(value);
	}
	
	public void insertUpdate(DocumentEvent event) {
		pushValue();
	}

	public void removeUpdate(DocumentEvent event) {
		pushValue();
	}

	public void changedUpdate(DocumentEvent event) {
		pushValue();
	}
	
	private void pushValue() {
		// truncate to the maximum length later, outside the document notification
		context.getPilot().getStorm().runOnEventThreadLater(new Runnable() {
			public void run() {
				String text = SwingPasswordField.this.getText();
				if (text.length() > maxLength) {
					int caretPosition = SwingPasswordField.this.getCaretPosition();
					if (caretPosition > maxLength) caretPosition = maxLength;
						text = text.substring(0, maxLength);
					SwingPasswordField.this.setText(text);
					SwingPasswordField.this.setCaretPosition(caretPosition);
				}
		}}, 0L);
		// The element receives the untruncated text now; the later setText fires fresh document
		// events that push the shortened value. For example, with maxLength 5, "abcdefg" with the
		// caret at 7 becomes "abcde" with the caret at 5.
		element.setValue(this.getText());
	}

	public void onElementAttrChange(DElement changedElement, DAttr attr) {
		refreshFromElement();
	}

	public void dispose() {
		Container parent = getParent();
		if (parent != null) parent.remove(this);
	}

	public void setBox(ObjectBox box) {
		this.box = box;
		context.checkAwtTree(box, this);
	}

	public ObjectBox getBox() {
		return box;
	}

	public int getPrefWidth() {
		return this.getPreferredSize().width;
	}

	public int getPrefHeight() {
		return this.getPreferredSize().height;
	}
	
	public void setPainterSize(int width, int height) {
		this.setSize(width, height);
	}

	/**
	 * Returning false keeps Tab and Shift+Tab from being taken by the focus manager, so they
	 * arrive here as ordinary key events.
	 */
	public boolean getFocusTraversalKeysEnabled() {
		return false;
	}

	public boolean isFocusable() {
		return true;
	}
	
	public boolean isFocusTraversable() {
		return false;
	}
	
	public boolean isManagingFocus() {
		return true;
	}

	/**
	 * Nothing to draw, because the Swing component paints itself once syncDom has placed it.
	 */
	public void draw(Graphics graphics) {}
	
	public void syncDom(int x, int y, boolean visible) {
		this.setLocation(x, y);
		this.setVisible(visible);
	}

	protected void processEvent(AWTEvent event) { 
		SwingPasswordField arrowKeyTarget = null;
		int id = event.getID();
		// key pressed / released with one of the arrow keys
		if (id == 401 || id == 402) {
			int keyCode = ((KeyEvent)event).getKeyCode();
			if (keyCode == 38 || keyCode == 40 || keyCode == 39 || keyCode == 37) arrowKeyTarget = this;
		}
		// Swing's own handling runs only when preprocessEvent returns true; only arrow keys pass
		// this field as the target.
		if (context.preprocessEvent(this, event, arrowKeyTarget)) super.processEvent(event);
	}

	protected void processFocusEvent(FocusEvent event) {
		int id = event.getID();
		if (id == FocusEvent.FOCUS_GAINED) onFocusGained(event);
			else if (id == FocusEvent.FOCUS_LOST) onFocusLost(event);
			super.processFocusEvent(event);
	}

	private void onFocusGained(FocusEvent event) {
		// Keeps the first snapshot if focus returns after a temporary loss, so the comparison
		// spans the whole edit.
		if (focusText == null) this.focusText = getText();
	}

	private void onFocusLost(FocusEvent event) {
		// A temporary loss, such as to another window, keeps the session open.
		if (event.isTemporary()) return;
		// If no snapshot was taken, focusText is null, equals returns false, and a change is
		// dispatched.
		if (!this.getText().equals(focusText)) element.dispatchChange();
			focusText = null;
	}
	
	public void handleEvent(Event event) {
		DOMEvent domEvent = (DOMEvent)event;
		// Calling super skips this class's processEvent override, so the event is not preprocessed
		// again before Swing applies it.
		super.processEvent((AWTEvent)domEvent.getSystemEvent());
		domEvent.setDefaultDone();
	}
}
