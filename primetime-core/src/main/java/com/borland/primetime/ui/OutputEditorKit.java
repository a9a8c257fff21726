/*
 * Acts as the view factory, scanner and lineWrap listener for an output pane, and builds the line
 * runs of an OutputDocument. setLastAttributeSet, which OutputDocument.insertString calls before
 * appending, records the source of the text and whether it continues the previous run. Given an
 * insert event, parse rebuilds the runs of the line where the text starts and gives each later
 * line a single run of that source. Link text also has its range registered with the document.
 */
package com.borland.primetime.ui;

import com.borland.primetime.editor.BasicStyleMap;
import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.Scanner;
import com.borland.primetime.editor.ScannerWithAttribution;
import com.borland.primetime.editor.TextEditorKit;
import com.borland.primetime.editor.WrappableEditorPane;
import com.borland.primetime.editor.WrappedEditorView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public class OutputEditorKit
extends TextEditorKit
implements ViewFactory, PropertyChangeListener, ScannerWithAttribution
{
	/**
	 * True when the next text has the same source as the previous text and is not a link, so it
	 * merges into the last run of the line.
	 */
	private boolean continuingRun;
	private boolean lineWrap;
	private OutputSource currentSource;
	private AttributeSet lastAttributes;

	/**
	 * Both cases use a WrappedEditorView; wrapping is switched off when lineWrap is false.
	 */
	public View create(Element elem)
	{
		if (lineWrap)
			return (View) new WrappedEditorView(elem, true);
		else {
			WrappedEditorView v = new WrappedEditorView(elem, true);
			v.setLineWrap(false);
			return v;
		}
	}

	public void propertyChange(PropertyChangeEvent pce)
	{
		Object o = pce.getSource();
		if (o instanceof WrappableEditorPane)
		{
			final WrappableEditorPane pane = (WrappableEditorPane )o;
			// If we are at the end of the current document, then scroll to end
			// after update
			final boolean atEnd = pane.getBottomLine() >= (pane.getLineCount() - 1);
			lineWrap = pane.getLineWrap();
			// Recreate the views for the new line-wrap setting.
			pane.updateUI();
			// The scroll is queued with invokeLater instead of done now, so it runs after updateUI
			// has replaced the views, and only if the pane is visible.
			if (atEnd)
				SwingUtilities.invokeLater(new Runnable()
					{
						public void run() {
							if (pane.isVisible()) pane.scrollToBottom();
						}
					}
				);
		}
	}

	public ViewFactory getViewFactory()
	{
		return this;
	}

	/**
	 * Each line from beginRowIndex to the end gets one run of the current source covering its
	 * whole text. The end is clamped to the document length, which leaves out the position past
	 * the last character.
	 */
	private void initRunInfoFrom(EditorDocument doc, int beginRowIndex) {
		Element root = doc.getDefaultRootElement();
		//give all the following rows a single run of the current source.
		for (int i = beginRowIndex; i < root.getElementCount(); i++) {
			EditorDocument.StyledLeafElement dstle = (EditorDocument.StyledLeafElement) root.getElement(i);
			int offset = dstle.getEndOffset();
			if (offset > doc.getLength()) {
				offset = doc.getLength();
			}
			EditorDocument.RunInfo info = new EditorDocument.RunInfo();
			info.addRun(offset - dstle.getStartOffset(), currentSource.getRunInfoType());
			dstle.setRunInfo(info);
		}
	}

	/**
	 * Rebuilds the runs of the row where an insert began. All old runs except the last are kept,
	 * the last is kept too unless continuingRun is set, and one run of the current source covers
	 * the rest of the line. Example: old runs of 5 output and 3 error with the line ending at 12
	 * give 5 output and 7 error when more error text is appended, and 5, 3 and 4 output when
	 * output is appended. Without old runs, the new run spans from offset to the line end.
	 */
	private void applyRunInfoToLine(EditorDocument doc, int offset, int rowIndex) {
		Element root = doc.getDefaultRootElement();
		Element target = root.getElement(rowIndex);
		if (!target.isLeaf()) {
			return;
		}
		EditorDocument.StyledLeafElement dstle = (EditorDocument.StyledLeafElement) target;
		int end = dstle.getEndOffset();
		if (end > doc.getLength()) {
			end = doc.getLength();
		}
		EditorDocument.RunInfo runInfo = new EditorDocument.RunInfo();
		int styleType = currentSource.getRunInfoType();
		int remaining = end - offset;
		EditorDocument.RunInfo oldInfo = EditorDocument.getRunData(dstle);
		if (oldInfo != null && oldInfo.getElementCount() > 0) {
			int size = dstle.getStartOffset();
			for (int i = 0; i < oldInfo.getElementCount() - 1; i++) {
				runInfo.addRun(oldInfo.lengthData[i], oldInfo.styleData[i]);
				size += oldInfo.lengthData[i];
			}
			if (!continuingRun) {
				int last = oldInfo.getElementCount() - 1;
				runInfo.addRun(oldInfo.lengthData[last], oldInfo.styleData[last]);
				size += oldInfo.lengthData[last];
			}
			remaining = end - size;
		}
		runInfo.addRun(remaining, currentSource.getRunInfoType());
		dstle.setRunInfo(runInfo);
	}

	/**
	 * Empty events are ignored, and lastAttributes is cleared after use, so a link object is read
	 * only from the attributes set for this insert. Rows from the start row through the last are
	 * repainted.
	 */
	public void parse(DocumentEvent de)
	{
		OutputDocument doc = (OutputDocument) de.getDocument();
		int offset = de.getOffset();
		int length = de.getLength();
		if (length == 0) {
			return;
		}
		if (currentSource == OutputSource.STANDARD_LINK) {
			doc.addLinkInfo(offset, offset + length, OutputStyleConstants.getLinkObject(lastAttributes));
		}
		Element root = doc.getDefaultRootElement();
		int rowIndex = root.getElementIndex(offset);
		applyRunInfoToLine(doc, offset, rowIndex);
		initRunInfoFrom(doc, rowIndex + 1);
		lastAttributes = null;
		doc.fireRowsChanged(rowIndex, root.getElementCount() - 1);
	}

	public Caret createCaret() {
		return new DefaultCaret();
	}

	public void deinstall(JEditorPane c)
	{
		// Mirrors install, which registers this kit for lineWrap changes on the pane.
		c.removePropertyChangeListener("lineWrap", this);
		super.deinstall(c);
	}

	public void install(JEditorPane jep)
	{
		super.install(jep);
		jep.addPropertyChangeListener("lineWrap", this);
	}

	public Document createDefaultDocument() {
		OutputDocument doc = new OutputDocument();
		doc.setStyleMap(getStyleMap());
		doc.setScanner(createScanner());
		return doc;
	}

	public BasicStyleMap getStyleMap() {
		return new OutputStyleMap();
	}

	public String getContentType() {
		return "text/output-java";
	}

	public Scanner createScanner() {
		return this;
	}

	/**
	 * Starts as standard output with continuingRun set, so the first output append extends the
	 * existing last run.
	 */
	public OutputEditorKit()
	{
		this.currentSource = OutputSource.STANDARD_OUTPUT;
		this.continuingRun = true;
		lineWrap = false;
	}

	/**
	 * Null attributes, or attributes without a source, count as standard input.
	 */
	public void setLastAttributeSet(AttributeSet as) {
		OutputSource style = (as == null)? null: OutputStyleConstants.getTextSource(as);
		if (style == null) {
			style = OutputSource.STANDARD_INPUT;
		}
		//links should never continue runs
		continuingRun = currentSource == style && currentSource != OutputSource.STANDARD_LINK;
		currentSource = style;
		lastAttributes = as;
	}
}
