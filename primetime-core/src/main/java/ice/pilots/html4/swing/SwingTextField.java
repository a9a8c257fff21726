/*
 * Binds a Swing text field to an HTML input element. Element state (read-only, disabled, max
 * length, value) flows into the widget through refreshFromElement at construction and on attribute
 * changes. Each document edit flows back through pushValue, which also schedules truncation to
 * maxLength. Caret moves that span a range are reported to the element as selections. Key events
 * pass through the context's preprocessEvent, the DOM returns them through handleEvent as the
 * default action, and a change event fires when permanent focus loss finds the text changed since
 * focus was gained.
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

import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

class SwingTextField extends JTextField implements EventListener, ObjectPainter, DocumentListener, CaretListener, SwingInputControl {
	private SwingContext context;
	private DInputElement element;
	private ObjectBox box;
	/**
	 * Limit on text length; only a positive element max length replaces the 10000 default.
	 */
	int maxLength = 10000;
	/**
	 * Snapshot of the text taken at the first focus gain of a session, and cleared on permanent
	 * loss.
	 */
	private String focusText;


	SwingTextField(SwingContext context, DElement domElement) {
		this.context = context;
		this.element = (DInputElement)domElement;
		// Runs before either listener is attached, so setting the initial value does not push it
		// back or report a selection.
		refreshFromElement();
		int size = domElement.getAttributeAsInt("size");
		// Zero or negative sizes both become 20, and one extra column is added, so 20 gives 21
		// columns.
		size = size <= 0?20:size;
		this.setColumns(size + 1);
		this.setFont(new Font("Monospaced", Font.PLAIN, 12));
		this.setOpaque(true);
		this.getDocument().addDocumentListener(this);
		this.addCaretListener(this);
	}
	
	private void refreshFromElement() {
		setEditable(!element.getReadOnly());
		setEnabled(!element.getDisabled());
		int elementMaxLength = element.getMaxLength();
		// A limit of 0 or less keeps whatever maxLength already held.
		if (elementMaxLength > 0) maxLength = elementMaxLength;
			String value = element.getValue();
		// The equality guard avoids document events, and so a redundant pushValue, when nothing
		// changed.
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
	
	public void caretUpdate(CaretEvent event) {
		int dot = event.getDot();
		int mark = event.getMark();
		// A collapsed caret, where dot equals mark, is not a selection and dispatches nothing.
		if (dot != mark) {
			int start;
			int end;
			// Orders the range whichever way the user dragged; for example, dot 7 and mark 3 give
			// start 3 and end 7.
			if (dot < mark) {
				start = dot;
				end = mark;
			}
			else {
				end = dot;
				start = mark;
			}
			element.dispatchSelection(start, end);
		}
	}

	private void pushValue() {
		// truncate to the maximum length later, outside the document notification
		context.getPilot().getStorm().runOnEventThreadLater(new Runnable() {
			public void run() {
				String text = SwingTextField.this.getText();
				if (text.length() > maxLength) {
					int caretPosition = SwingTextField.this.getCaretPosition();
					if (caretPosition > maxLength) caretPosition = maxLength;
						text = text.substring(0, maxLength);
					SwingTextField.this.setText(text);
					SwingTextField.this.setCaretPosition(caretPosition);
				}
		}}, 0L);
		// The element gets the current text at once, even if it is too long. The scheduled setText
		// re-fires document events with the cut text, and a caret past the limit is clamped to it;
		// with maxLength 3, "hello" becomes "hel".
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
	 * False lets Tab keys reach processEvent instead of being consumed for focus traversal.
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

	public void draw(Graphics graphics) {}
	
	public void syncDom(int x, int y, boolean visible) {
		this.setLocation(x, y);
		this.setVisible(visible);
	}

	protected void processEvent(AWTEvent event) { 
		SwingTextField arrowKeyTarget = null;
		int id = event.getID();
		// key pressed / released with one of the arrow keys
		if (id == 401 || id == 402) {
			int keyCode = ((KeyEvent)event).getKeyCode();
			if (keyCode == 38 || keyCode == 40 || keyCode == 39 || keyCode == 37) arrowKeyTarget = this;
		}
		// Arrow keys pass this field as the target; the rest pass null, and Swing handles the
		// event only if preprocessEvent returns true.
		if (context.preprocessEvent(this, event, arrowKeyTarget)) super.processEvent(event);
	}

	protected void processFocusEvent(FocusEvent event) {
		int id = event.getID();
		if (id == FocusEvent.FOCUS_GAINED) onFocusGained(event);
			else if (id == FocusEvent.FOCUS_LOST) onFocusLost(event);
			super.processFocusEvent(event);
	}

	private void onFocusGained(FocusEvent event) {
		// A temporary loss leaves the snapshot in place, so regaining focus does not overwrite it.
		if (focusText == null) this.focusText = getText();
	}

	private void onFocusLost(FocusEvent event) {
		if (event.isTemporary()) return;
		// With no snapshot, focusText is null and equals is false, so a change is dispatched.
		if (!this.getText().equals(focusText)) element.dispatchChange();
			focusText = null;
	}
	
	public void handleEvent(Event event) {
		DOMEvent domEvent = (DOMEvent)event;
		// The raw AWT event goes straight to Swing, skipping this class's preprocessing, and the
		// DOM event is then marked as handled by default.
		super.processEvent((AWTEvent)domEvent.getSystemEvent());
		domEvent.setDefaultDone();
	}
}
