/*
 * Holds a console-style transcript that only grows at its end, giving each line a list of style
 * runs (output, error, input, link) and a per-line table of link ranges. Text tagged as standard
 * output or standard error is also copied into one of two BufferSegment side buffers, which
 * remember where each copied chunk sits in the document, so a range of that stream can later be
 * turned into a link. When the head of the document is cut, trimBuffer and remove shift the link
 * offsets and buffer segments to match while holding the shared lock. Insert events reapply the
 * saved runs of the last line before parsing and capture them again afterward.
 */
package com.borland.primetime.ui;

import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.NullScannerWithAttribution;
import com.borland.primetime.editor.Scanner;
import com.borland.primetime.editor.ScannerWithAttribution;
import com.borland.primetime.editor.TextUtilities;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

public class OutputDocument extends EditorDocument {

	/**
	 * A link range in document offsets, with the begin inclusive and the end exclusive as
	 * getLinkObjectInfo tests them, together with the object it points to.
	 */
	static public class LinkInfo {
		private int beginOffset;
		private int endOffset;
		private Object linkObject;
		public Object getLinkObject() {
			return linkObject;
		}
		public int getEndOffset() {
			return endOffset;
		}
		public int getBeginOffset() {
			return beginOffset;
		}

		/**
		 * Moves both ends left after text before the link is cut, so the length of the range is
		 * kept.
		 */
		private void shiftBy(int lengthRemoved) {
			beginOffset -= lengthRemoved;
			endOffset -= lengthRemoved;
		}
		static int getEndOffsetOf(LinkInfo info) {
			return info.endOffset;
		}
		static void shiftOffsets(LinkInfo info, int lengthRemoved) {
			info.shiftBy(lengthRemoved);
		}

		static int getBeginOffsetOf(LinkInfo info) {
			return info.beginOffset;
		}
		public LinkInfo(int beginOffset, int endOffset, Object linkObject) {
			this.beginOffset = beginOffset;
			this.endOffset = endOffset;
			this.linkObject = linkObject;
		}
	}

	private Object lock;

	private ScannerWithAttribution attributeScanner;

	public BufferSegment getErrorBufferSegment() {
		return errorSegment;
	}
	public BufferSegment getOutputBufferSegment() {
		return outputSegment;
	}

	/**
	 * One chunk of a stream buffer: sourceOffset is where it starts in the BufferSegment buffer,
	 * displayOffset is where the same text starts in the document, and length is its size.
	 */
	private static class Segment
	{
		private int displayOffset;
		private int sourceOffset;
		private int length;
		static int getSourceOffset(Segment segment) {
			return segment.sourceOffset;
		}
		static int setSourceOffset(Segment segment, int offset) {
			segment.sourceOffset = offset;
			return offset;
		}
		static int getLength2(Segment segment) {
			return segment.length;
		}
		static int getDisplayOffset(Segment segment) {
			return segment.displayOffset;
		}
		static int shiftDisplayOffset(Segment segment, int lengthRemoved) {
			return segment.displayOffset += lengthRemoved;
		}
		static int shiftSourceOffset(Segment segment, int lengthRemoved) {
			return segment.sourceOffset -= lengthRemoved;
		}
		static int setDisplayOffset(Segment segment, int offset) {
			segment.displayOffset = offset;
			return offset;
		}
		static int growLength(Segment segment, int lengthRemoved) {
			return segment.length += lengthRemoved;
		}
		static int shrinkLength(Segment segment, int lengthRemoved) {
			return segment.length -= lengthRemoved;
		}
		static int shrinkDisplayOffset(Segment segment, int lengthRemoved) {
			return segment.displayOffset -= lengthRemoved;
		}

		/**
		 * Maps a buffer offset inside this chunk to a document offset; for example, with display
		 * 100 and source 20, buffer offset 25 gives 105.
		 */
		public int translate(int documentOffset) {
			return documentOffset + displayOffset - sourceOffset;
		}

		public Segment(int displayOffset, int sourceOffset, int length) {
			this.displayOffset = displayOffset;
			this.sourceOffset = sourceOffset;
			this.length = length;
		}
	}

	static void appendToSegment(BufferSegment buffer, int displayOffset, String text) {
		buffer.appendText(displayOffset, text);
	}
	static void trimSegment(BufferSegment buffer, int lengthRemoved) {
		buffer.trimBeginning(lengthRemoved);
	}

	private BufferSegment outputSegment;
	private BufferSegment errorSegment;
	/**
	 * Called after the first beginningRemoved characters of the document are deleted, so both
	 * stream buffers drop the chunks that fell off the document and shift the rest.
	 */
	public void removedDocumentBeginning(int beginningRemoved) {
		trimSegment(outputSegment, beginningRemoved);
		trimSegment(errorSegment, beginningRemoved);
	}

	/**
	 * Consumes the first beginningRemoved characters from the chosen stream's buffer without
	 * touching the document; the source must be standard output or standard error.
	 */
	public void removeBufferInBufferSegment(OutputSource source, int beginningRemoved) {
		BufferSegment seg = null;
		if (source == OutputSource.STANDARD_OUTPUT) {
			seg = outputSegment;
		}
		else
			if (source == OutputSource.STANDARD_ERROR) {
				seg = errorSegment;
			}
		seg.removeBufferBeginning(beginningRemoved);
	}

	/**
	 * This lock is held by trimBuffer and by whole-document remove while they change both the
	 * document and the buffers.
	 */
	public Object getLockToKeepBufferSegmentAndDocumentSync() {
		return lock;
	}

	/**
	 * Text of one stream, appended in order, with a Segment list in the same order; chunks sit
	 * back to back in the buffer, so source offsets grow along the list.
	 */
	public static class BufferSegment {
		/**
		 * Turns the buffer range beginOffset to endOffset into document links. It finds the first
		 * and last chunk touching the range, then links from beginOffset to the end of the first
		 * chunk, the whole of each middle chunk, and the start of the last chunk up to endOffset.
		 * When one chunk holds the whole range, only the head case runs, and it already clamps to
		 * endOffset.
		 */
		public void updateTextWithLink(OutputDocument doc, AttributeSet attrs, int beginOffset, int endOffset) {
			int segmentStart = findSegmentIndex(segments, beginOffset, 0);
			// endOffset - 1 is the last linked character; the search starts at segmentStart
			// because the chunks are in order.
			int segmentEnd = findSegmentIndex(segments, endOffset - 1, segmentStart);
			for (int i = segmentStart; i <= segmentEnd; i++) {
				Segment segment = (Segment) segments.get(i);
				if (i == segmentStart) {
					applyLinkToHead(doc, attrs, segment, beginOffset, endOffset);
				}
				else
					if (i == segmentEnd) {
						applyLinkToTail(doc, attrs, segment, beginOffset, endOffset);
					}
					else {
						int start = Segment.getDisplayOffset(segment);
						int end = Segment.getDisplayOffset(segment) + Segment.getLength2(segment);
						// Middle chunks lie wholly inside the range, so their full document span
						// is linked.
						doc.updateTextWithLink(start, end, OutputStyleConstants.getLinkObject(attrs));
					}
			}
		}

		private void applyLinkToTail(OutputDocument doc, AttributeSet attrs, Segment segment, int beginOffset, int endOffset) {
			// we are applying the run from beginning of the segment to
			// the endoffset.
			int start = Math.max(Segment.getSourceOffset(segment), beginOffset);
			int end = endOffset;
			doc.updateTextWithLink(segment.translate(start), segment.translate(end), OutputStyleConstants.getLinkObject(attrs));
		}

		private void applyLinkToHead(OutputDocument doc, AttributeSet attrs, Segment segment, int beginOffset, int endOffset) {
			// we are applying the run from the beginoffset to the end of
			// the segment or the endoffset, whichever comes first.
			int start = beginOffset;
			int end = Math.min(Segment.getSourceOffset(segment) + Segment.getLength2(segment), endOffset);
			doc.updateTextWithLink(segment.translate(start), segment.translate(end), OutputStyleConstants.getLinkObject(attrs));
		}

		/**
		 * Returns the index of the first chunk from start whose buffer end lies past the offset,
		 * meaning the chunk that contains it. It returns the list size when the offset is at or
		 * past the end of the last chunk.
		 */
		private int findSegmentIndex(ArrayList segments, int beginOffset, int start) {
			for (int i = start; i < segments.size(); i++) {
				Segment segment = (Segment) segments.get(i);
				if (Segment.getSourceOffset(segment) + Segment.getLength2(segment) > beginOffset) {
					return i;
				}
			}
			return segments.size();
		}

		/**
		 * Keeps the buffer in step after the document loses its first lengthRemoved characters.
		 * Each chunk's display offset drops by that amount, and the first chunk that still reaches
		 * 0 or beyond is kept, with its head cut if it now starts below 0. Example: display 90,
		 * source 30, length 20, cut 100 gives display -10, so length becomes 10 and startRemove
		 * becomes 40. Buffer text before 40 is then deleted, and the chunk ends with source 0 and
		 * display 0.
		 */
		private void trimBeginning(int lengthRemoved) {
			for (int i = 0; i < segments.size(); i++) {
				Segment.shrinkDisplayOffset((Segment) segments.get(i), lengthRemoved);
			}
			// If every chunk fell off the document, the whole buffer is deleted and all segments
			// are removed.
			int startRemove = buffer.length();
			int segmentStart = 0;
			for (segmentStart = 0; segmentStart < segments.size(); segmentStart++) {
				Segment segment = (Segment) segments.get(segmentStart);
				if (Segment.getDisplayOffset(segment) + Segment.getLength2(segment) >= 0) {
					startRemove = Segment.getSourceOffset(segment);
					if (Segment.getDisplayOffset(segment) < 0) {
						Segment.growLength(segment, Segment.getDisplayOffset(segment));
						startRemove -= Segment.getDisplayOffset(segment);
						Segment.setDisplayOffset(segment, 0);
						Segment.setSourceOffset(segment, startRemove);
					}
					break;
				}
			}
			if (segmentStart >= 0) {
				for (int j = segmentStart - 1; j >= 0; j--) {
					segments.remove(j);
				}
				buffer.delete(0, startRemove);
				for (int j = 0; j < segments.size(); j++) {
					Segment.shiftSourceOffset((Segment) segments.get(j), startRemove);
				}
			}
		}

		/**
		 * Drops the first lengthRemoved buffer characters and removes the chunks wholly inside
		 * them. It cuts the head of the chunk that straddles the cut and moves that chunk's
		 * display offset forward by the same amount, so it still points at the same document text.
		 * Example: chunks at source 0 (length 10) and source 10 (length 15), cut 15: the first
		 * chunk goes, and the second gets toTrim 5, length 10 and source 0.
		 */
		public void removeBufferBeginning(int lengthRemoved) {
			buffer.delete(0, lengthRemoved);
			int index = findSegmentIndex(segments, lengthRemoved, 0);
			for (int i = 0; i < index; i++) {
				segments.remove(0);
			}
			if (segments.size() > 0) {
				Segment segment = (Segment) segments.get(0);
				if (Segment.getSourceOffset(segment) + Segment.getLength2(segment) == lengthRemoved) {
					segments.remove(0);
				}
				else {
					int toTrim = lengthRemoved - Segment.getSourceOffset(segment);
					Segment.shiftDisplayOffset(segment, toTrim);
					Segment.shrinkLength(segment, toTrim);
					Segment.setSourceOffset(segment, 0);
				}
				for (int i = 1; i < segments.size(); i++) {
					Segment s = (Segment) segments.get(i);
					Segment.shiftSourceOffset(s, lengthRemoved);
				}
			}
		}

		private StringBuffer buffer;
		private ArrayList segments;

		public String getBufferContent() {
			return buffer.toString();
		}
		public int getLength() {
			return buffer.length();
		}

		/**
		 * The chunk is recorded before the append, so its source offset is the buffer length
		 * before the text is added.
		 */
		private void appendText(int displayOffset, String text) {
			segments.add(new Segment(displayOffset, buffer.length(), text.length()));
			buffer.append(text);
		}

		private BufferSegment(StringBuffer buffer, ArrayList segments) {
			this.buffer = buffer;
			this.segments = segments;
		}

		private BufferSegment() {
			this(new StringBuffer(), new ArrayList());
		}
	}

	/**
	 * One LinkInfo array per document line, indexed by line, with each array sorted by begin
	 * offset; lines without links hold NO_LINKS.
	 */
	private ArrayList linkInfos = new ArrayList();

	private RunInfo runInfo;

	private static final LinkInfo[] NO_LINKS = new LinkInfo[0];
	/**
	 * Finds the link covering offset on its line. Links are sorted and checked in order, so the
	 * first link ending after offset is the only candidate; if that link starts after offset, null
	 * is returned.
	 */
	public LinkInfo getLinkObjectInfo(int offset) {
		int line = getDefaultRootElement().getElementIndex(offset);
		if (line < linkInfos.size()) {
			LinkInfo[] links = (LinkInfo[]) linkInfos.get(line);
			for (int i = 0; i < links.length; i++) {
				if (LinkInfo.getEndOffsetOf(links[i]) > offset) {
					if (LinkInfo.getBeginOffsetOf(links[i]) <= offset) {
						return links[i];
					}
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Rebuilds the runs of a line so that beginOffset to endoffset becomes one link run of style
	 * 3. Example: a line starting at 0 with runs of 10 style 0 and 20 style 1, and a link from 5
	 * to 15, gives 5 style 0, 10 style 3 and 15 style 1, keeping the total of 30.
	 */
	private void applyLinkRuns(int beginOffset, int endoffset, StyledLeafElement leaf) {
		int linkLength = endoffset - beginOffset;
		RunInfo oldRuns = getRunData(leaf);
		RunInfo newRuns = createRunInfo();
		int offset = leaf.getStartOffset();
		int oldIndex;
		for (oldIndex = 0; oldIndex < oldRuns.getElementCount(); oldIndex++) {
			// The run holding beginOffset is cut to the part before it; offset is not advanced, so
			// the next loop rescans from that run.
			if (offset + oldRuns.lengthData[oldIndex] > beginOffset) {
				newRuns.addRun(beginOffset - offset, oldRuns.styleData[oldIndex]);
				break;
			}
			else {
				newRuns.addRun(oldRuns.lengthData[oldIndex], oldRuns.styleData[oldIndex]);
				offset += oldRuns.lengthData[oldIndex];
			}
		}
		newRuns.addRun(linkLength, 3);
		// Skips runs that end at or before endoffset, since the link run covers them.
		for (; oldIndex < oldRuns.getElementCount(); oldIndex++) {
			if (offset + oldRuns.lengthData[oldIndex] > endoffset) {
				break;
			}
			offset += oldRuns.lengthData[oldIndex];
		}
		if (oldIndex < oldRuns.getElementCount()) {
			// Keeps only the part of the straddling run that lies after endoffset.
			newRuns.addRun(offset + oldRuns.lengthData[oldIndex] - endoffset, oldRuns.styleData[oldIndex]);
			for (oldIndex = oldIndex + 1; oldIndex < oldRuns.getElementCount(); oldIndex++) {
				newRuns.addRun(oldRuns.lengthData[oldIndex], oldRuns.styleData[oldIndex]);
			}
		}
		leaf.setRunInfo(newRuns);
	}

	/**
	 * Records the link, rewrites the runs of the line holding beginOffset, and repaints that line.
	 * If that line is the last one, its runs are saved in runInfo so reparse reapplies them after
	 * later appends.
	 */
	public void updateTextWithLink(int beginOffset, int endOffset, Object linkObject) {
		addLinkInfo(beginOffset, endOffset, linkObject);
		Element root = getDefaultRootElement();
		int rowIndex = root.getElementIndex(beginOffset);
		StyledLeafElement leaf = (StyledLeafElement) root.getElement(rowIndex);
		applyLinkRuns(beginOffset, endOffset, leaf);
		if (leaf.getEndOffset() >= getLength()) {
			runInfo = EditorDocument.getRunData(leaf);
		}
		fireRowsChanged(rowIndex, rowIndex);
	}

	/**
	 * rowsRemoved is the index of the last deleted line, so the lines after it move to the front
	 * and their links move left by lengthRemoved.
	 */
	private void shiftLinks(int rowsRemoved, int lengthRemoved) {
		ArrayList newLinks = new ArrayList(linkInfos.size());
		for (int i = rowsRemoved + 1; i < linkInfos.size(); i++) {
			LinkInfo[] links = (LinkInfo[]) linkInfos.get(i);
			for (int j = 0; j < links.length; j++) {
				LinkInfo.shiftOffsets(links[j], lengthRemoved);
			}
			newLinks.add(i - rowsRemoved - 1, links);
		}
		linkInfos = newLinks;
	}
	/**
	 * Cuts whole lines from the start once the length exceeds maxLength, and returns how many
	 * characters went, or 0 when nothing was cut. Example: maxLength 1000, maxLineCount 100 and
	 * length 1200 give beginRemoved = max(100, 1200 - 900) = 300, so lines through the one holding
	 * offset 299 are deleted.
	 */
	int trimBuffer(int maxLength, int maxLineCount) {
		synchronized (getLockToKeepBufferSegmentAndDocumentSync()) {
			int lengthRemoved = 0;
			while (getLength() > maxLength) {
				int beginRemoved = Math.max(maxLineCount, getLength() - (maxLength - maxLineCount));
				int rowsRemoved = getDefaultRootElement().getElementIndex(beginRemoved - 1);
				// At most 51 lines (indexes 0 to 50) go per call, because the loop returns after
				// the first successful removal.
				if (rowsRemoved > 50) {
					rowsRemoved = 50;
				}
				Element removeThruRow = getDefaultRootElement().getElement(rowsRemoved);
				lengthRemoved = Math.min(removeThruRow.getEndOffset(), getLength());
				try {
					// The links and both buffers are updated with the same length under the lock,
					// so they stay aligned with the document.
					super.remove(0, lengthRemoved);
					shiftLinks(rowsRemoved, lengthRemoved);
					trimSegment(outputSegment, lengthRemoved);
					trimSegment(errorSegment, lengthRemoved);
					return lengthRemoved;
				}
				catch (BadLocationException ble) {
				}
			}
			return 0;
		}
	}

	/**
	 * Adds a link to the list of the line holding beginOffset, first padding any missing lines
	 * with NO_LINKS. The new entry goes after every link with the same or a smaller begin. The
	 * array for that line is replaced by a new copy rather than changed in place.
	 */
	void addLinkInfo(int beginOffset, int endOffset, Object linkObject) {
		Element root = getDefaultRootElement();
		int rowIndex = root.getElementIndex(beginOffset);
		if (rowIndex >= linkInfos.size()) {
			LinkInfo[][] emptySet = new LinkInfo[rowIndex - linkInfos.size() + 1][];
			for (int i = 0; i < emptySet.length; i++) {
				emptySet[i] = NO_LINKS;
			}
			linkInfos.addAll(Arrays.asList(emptySet));
		}
		LinkInfo[] links = (LinkInfo[]) linkInfos.get(rowIndex);
		int insertIndex = 0;
		for (insertIndex = 0; insertIndex < links.length; insertIndex++) {
			if (LinkInfo.getBeginOffsetOf(links[insertIndex]) > beginOffset) {
				break;
			}
		}
		LinkInfo[] newLinks = new LinkInfo[links.length + 1];
		System.arraycopy(links, 0, newLinks, 0, insertIndex);
		newLinks[insertIndex] = new LinkInfo(beginOffset, endOffset, linkObject);
		System.arraycopy(links, insertIndex, newLinks, insertIndex + 1, links.length - insertIndex);
		linkInfos.set(rowIndex, newLinks);
	}

	public OutputDocument() {
		this.attributeScanner = new NullScannerWithAttribution();
		this.runInfo = new RunInfo();
		this.outputSegment = new BufferSegment();
		this.errorSegment = new BufferSegment();
		lock = new Object();
		// Detaches the inherited undoManager listener, so edits here are not recorded by it.
		removeUndoableEditListener(undoManager);
	}

	/**
	 * Remembers the run info of the last line of the document, so it can be
	 * reapplied after the next insertion.
	 */
	private void captureRunInfo() {
		Element root = getDefaultRootElement();
		int lastElementIndex = root.getElementCount() - 1;
		Element lastElement = root.getElement(lastElementIndex);
		if (!lastElement.isLeaf()) {
			return;
		}
		if (lastElement.getEndOffset() - lastElement.getStartOffset() == 1 && root.getElementCount() > 1) {
			//it is just a new line, so get the second to last.
			lastElement = root.getElement(lastElementIndex - 1);
		}
		runInfo = getRunData((StyledLeafElement) lastElement);
	}

	/**
	 * Restores the remembered run info on the line containing the given offset.
	 */
	private void applyRunInfoAt(int offset) {
		Element root = getDefaultRootElement();
		int lastElementIndex = root.getElementIndex(offset);
		Element lastElement = root.getElement(lastElementIndex);
		if (!lastElement.isLeaf()) {
			// For a non-leaf line with exactly two children nothing is restored; otherwise the
			// first child gets the saved runs.
			if (lastElement.getElementCount() == 2) {
				return;
			}
			lastElement = lastElement.getElement(0);
		}
		((StyledLeafElement) lastElement).setRunInfo(runInfo);
	}
	protected void fireRemoveUpdate(DocumentEvent e)
	{
		super.fireRemoveUpdate(e);
	}
	/**
	 * Only insert events are handled. The saved runs are put back on the line before the insert
	 * point, the parent then reparses, and the runs of the new last line are saved for next time.
	 */
	public void reparse(DocumentEvent de) {
		if (de.getType().equals(DocumentEvent.EventType.INSERT)) {
			if (de.getOffset() > 0 && runInfo != null) {
				applyRunInfoAt(de.getOffset() - 1);
			}
			super.reparse(de);
			captureRunInfo();
		}
	}
	/**
	 * runInfo is cleared so runs from an earlier scanner are not reapplied; the scanner must also
	 * implement ScannerWithAttribution, or the cast fails.
	 */
	public void setScanner(Scanner scanner) {
		runInfo = null;
		super.setScanner(scanner);
		attributeScanner = (ScannerWithAttribution) scanner;
	}

	/**
	 * Only appends are honored; an insert at any other offset does nothing.
	 */
	public void insertString(int offset, String s, AttributeSet a)
	throws BadLocationException {
		if (offset == getLength()) {
			// The scanner learns the attributes before the insert, because the parse the insert
			// triggers reads them; composed input-method text leaves them unchanged.
			if (!TextUtilities.isComposedTextAttributeDefined(a)) {
				attributeScanner.setLastAttributeSet(a);
			}
			super.insertString(offset, s, a);
			// Only standard output and standard error text is copied into a buffer, along with the
			// document offset where it landed; input and link text is not.
			OutputSource source = a == null? null: OutputStyleConstants.getTextSource(a);
			if (source == OutputSource.STANDARD_OUTPUT) {
				appendToSegment(outputSegment, offset, s);
			}
			else
				if (source == OutputSource.STANDARD_ERROR) {
					appendToSegment(errorSegment, offset, s);
				}
		}
	}

	public void appendString(String s, AttributeSet a) throws BadLocationException {
		insertString(getLength(), s, a);
	}

	/**
	 * Only a pure append, meaning zero length at the end, is carried out.
	 */
	public void replace(int offset, int length, String s, AttributeSet a) throws BadLocationException {
		if (offset == getLength() && length == 0) {
			attributeScanner.setLastAttributeSet(a);
			super.replace(offset, length, s, a);
		}
	}
	/**
	 * Two removals are honored: clearing the whole document, which also empties both buffers and
	 * all links, and removing text from the end.
	 */
	public void remove(int offset, int length) throws BadLocationException {
		if (offset == 0 && length == getLength()) {
			synchronized (getLockToKeepBufferSegmentAndDocumentSync()) {
				super.remove(0, length);
				removedDocumentBeginning(length);
			}
			linkInfos.clear();
		}
		else
			if (offset + length == getLength()) {
				Element root = getDefaultRootElement();
				Element lastElement = root.getElement(root.getElementCount() - 1);
				// When the last root child is not a leaf, the text is removed as asked, and the
				// new last line gets the saved runs if it has none.
				if (!lastElement.isLeaf()) {
					super.remove(offset, length);
					lastElement = root.getElement(root.getElementCount() - 1);
					if (lastElement.isLeaf()) {
						StyledLeafElement le = (StyledLeafElement) lastElement;
						RunInfo rinfo = getRunData(le);
						if (rinfo == null && runInfo != null) {
							le.setRunInfo(runInfo);
						}
					}
					return;
				}
				RunInfo runData = getRunData((StyledLeafElement) lastElement);
				int index = (runData == null) ? (-1) : runData.getElementCount() - 1;
				// only text of a trailing input run may be removed
				if ((index < 0) || (runData.styleData[index] != 2)) {
					return;
				}
				// Removal is clamped to the trailing input run and taken from the document end;
				// for example, an input run of 3 with length 5 removes only those 3 characters and
				// leaves the run at 0.
				if (length >= runData.lengthData[index]) {
					length = runData.lengthData[index];
				}
				super.remove(getLength() - length, length);
				runData.lengthData[index] -= length;
			}
	}
}
