package com.borland.primetime.editor;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import javax.swing.Action;
import javax.swing.SwingConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;

/**
 * This class contains definitions for each of the Editor actions.
 */

public class EditorActions implements EditorActionNames {

	static ArrayList actionList;
	private static EditorAction currentAction;

	public static final String GROUP_CARET_MOVEMENT;
	public static final String GROUP_SELECTION;

	/******************************************************************
	**
	**					Caret Movement Actions
	**
	*******************************************************************/

	public static class BeginLineAction extends EditorAction {
		private boolean extendSelection;

		public void actionPerformed(ActionEvent e) {
			EditorPane text = getEditorTarget(e);
			if (text == null) return;

			try{
				// Modal modes 2, 4 and 8 force extendSelection to true for this one call. The
				// constructor value saved here must be restored on every normal exit, or later
				// plain moves would keep extending.
				boolean exSel = extendSelection;

				ModalKeymap.ModeStateInfo state = text.getKeymapStateInfo();
				if (state != null && state.hasModalSelection) {
					int mode = state.getMode();
					// In mode 1 the selection is snapped to whole rows. It only acts when mark and
					// dot share a paragraph and the caret is not already at the row start. The
					// anchor goes to the row end of the mark and the caret to the row start of the
					// dot.
					if (mode == 1) {
						int caretPos = text.getCaretPosition();

						int start = Utilities.getRowStart(text, caretPos);
						if (start == caretPos) return;

						Element root = text.getDocument().getDefaultRootElement();
						Caret caret = text.getCaret();
						int mark = caret.getMark();
						int dot = caret.getDot();
						int markRow = root.getElementIndex(mark);
						int dotRow = root.getElementIndex(dot);

						if (markRow != dotRow) return;
						text.setCaretPosition(Utilities.getRowEnd(text, mark));
						text.moveCaretPosition(Utilities.getRowStart(text, dot));
						return;
					}
					// these selection modes always extend the selection
					else if (mode == 4 || mode == 2 || mode == 8) {
						extendSelection = true;
					}
				}

				int caretPos = text.getCaretPosition();
				Document doc = text.getDocument();
				Element root = doc.getDefaultRootElement();
				Element para = root.getElement(root.getElementIndex(caretPos));
				int firstChar = para.getStartOffset();
				int count = para.getEndOffset() - firstChar;
				// Guards against an empty paragraph element. The saved flag is restored before
				// leaving.
				if (count <= 0) {
					extendSelection = exSel;
					return;
				}

				if (EditorManager.isBooleanOptionValue("smartHome")) {
					Segment segment = new Segment();
					doc.getText(firstChar, count, segment);

					for (int i = segment.offset; i < segment.offset + segment.count; i++) {
						char c = segment.array[i];

						if ((c != ' ') && (c != '\t')) {
							firstChar = firstChar + i - segment.offset;
							// Smart home toggles between the first non-blank character and the
							// paragraph start. With "    foo" starting at offset 10, a caret at 10
							// goes to 14, and a caret at 14 goes back to 10. On a line holding
							// only blanks, the newline is the first non-blank character, so the
							// caret goes to the line end.
							if (caretPos == firstChar) firstChar = para.getStartOffset();
							break;
						}
					}
				} else firstChar = para.getStartOffset();

				if (extendSelection) {
					text.moveCaretPosition(firstChar);
				} else {
					text.setCaretPosition(firstChar);
				}
				extendSelection = exSel;
			} catch (BadLocationException bl) {
				text.getToolkit().beep();
			}
		}

		public BeginLineAction(String name, boolean extendSelection) {
			// The flag decides both the description and whether the action is listed under
			// selection or caret movement.
			super(name);
			this.extendSelection = extendSelection;
			if (extendSelection) {
				putValue(Action.LONG_DESCRIPTION, Res.nd);
				putValue("ActionGroup", GROUP_SELECTION);
			} else {
				putValue(Action.LONG_DESCRIPTION, Res.yo);
				putValue("ActionGroup", GROUP_CARET_MOVEMENT);
			}
		}

	}

	public static class EndLineAction extends EditorAction {
		private boolean extendSelection;

		public void actionPerformed(ActionEvent e) {
			EditorPane text = getEditorTarget(e);
			if (text == null) return;

			try{
				boolean exSel = extendSelection;

				ModalKeymap.ModeStateInfo state = text.getKeymapStateInfo();
				if (state != null && state.hasModalSelection) {
					int mode = state.getMode();

					// The same row snap as in BeginLineAction. The anchor still goes to the row
					// end of the mark and the caret to the row start of the dot.
					if (mode == 1) {
						int caretPos = text.getCaretPosition();
						int end = Utilities.getRowEnd(text, caretPos);
						if (end == caretPos) return;
						Element root = text.getDocument().getDefaultRootElement();
						Caret caret = text.getCaret();
						int mark = caret.getMark();
						int dot = caret.getDot();
						int markRow = root.getElementIndex(mark);
						int dotRow = root.getElementIndex(dot);

						if (markRow != dotRow) return;
						text.setCaretPosition(Utilities.getRowEnd(text, mark));
						text.moveCaretPosition(Utilities.getRowStart(text, dot));
						return;
					}
					else if (mode == 4 || mode == 2 || mode == 8) {
						extendSelection = true;
					}
				}
				int caretPos = text.getCaretPosition();
				Document doc = text.getDocument();
				Element root = doc.getDefaultRootElement();
				Element para = root.getElement(root.getElementIndex(caretPos));
				int firstChar =  para.getStartOffset();
				int lastChar = para.getEndOffset();
				int count = lastChar - firstChar;

				if (count <= 0) {
					extendSelection = exSel;
					return;
				}

				// End of line is the position before the paragraph's newline, not getEndOffset
				// itself.
				lastChar =	lastChar - 1;
				if (EditorManager.isBooleanOptionValue("smartEnd")) {
					Segment segment = new Segment();
					doc.getText(firstChar, count, segment);

					// The scan runs backwards and skips spaces, tabs and the newline, so lastChar
					// lands just past the last visible character. For "foo  \n" at offset 0 this
					// gives 3. A caret already at 3 goes to 5 instead, just before the newline.
					for (int i = segment.offset+count-1; i >= segment.offset; i--) {
						char c = segment.array[i];

						if ((c != ' ') && (c != '\t') && (c != '\n')) {
							lastChar = firstChar + i - segment.offset + 1;
							if (caretPos == lastChar) lastChar = para.getEndOffset() - 1;
							break;
						}
					}
				}
				if (extendSelection) {
					text.moveCaretPosition(lastChar);
				} else {
					text.setCaretPosition(lastChar);
				}
				extendSelection = exSel;
			} catch (BadLocationException bl) {
				text.getToolkit().beep();
			}

		}

		public EndLineAction(java.lang.String name, boolean extendSelection) {
			super(name);
			this.extendSelection = extendSelection;
			if (extendSelection) {
				putValue(Action.LONG_DESCRIPTION, Res.id);
				putValue("ActionGroup", GROUP_SELECTION);
			} else {
				putValue(Action.LONG_DESCRIPTION, Res.yk);
				putValue("ActionGroup", GROUP_CARET_MOVEMENT);
			}
		}

	}

	public static class NextWordAction extends EditorAction {
		private boolean extendSelection;

		public void actionPerformed(ActionEvent e) {
			EditorPane text = getEditorTarget(e);
			if (text != null) {
				try {
					// The next-word offset comes from TextUtilities. A BadLocationException from
					// it only beeps.
					int offs = TextUtilities.getNextWord(text, text.getCaretPosition());
					if (extendSelection) {
						text.moveCaretPosition(offs);
					} else {
						text.setCaretPosition(offs);
					}
				} catch (BadLocationException bl) {
					text.getToolkit().beep();
				}
			}
		}

		public NextWordAction(String name, boolean extendSelection) {
			super(name);
			this.extendSelection = extendSelection;
			if (extendSelection) {
				putValue(Action.LONG_DESCRIPTION, Res.dd);
				putValue("ActionGroup", GROUP_SELECTION);
			} else {
				putValue(Action.LONG_DESCRIPTION, Res.fh);
				putValue("ActionGroup", GROUP_CARET_MOVEMENT);
			}
		}

	}

	public static class TopOfScreenAction extends EditorAction {
		private boolean extendSelection;

		public void realActionPerformed(ActionEvent e) {
			EditorPane text = getEditorTarget(e);
			if (text != null) {
				Rectangle visRect = new Rectangle();
				text.computeVisibleRect(visRect);
				int caret = text.getCaretPosition();
				try {
					if (caret != -1) {
						// The caret's x is kept and the y of the top edge of the view is used, so
						// the caret lands in the top visible line near its current column.
						Rectangle start = text.modelToView(caret);
						int viewOffset = text.viewToModel(new Point(start.x,visRect.y));
						if (extendSelection) {
							text.moveCaretPosition(viewOffset);
						} else {
							text.setCaretPosition(viewOffset);
						}
					}
				} catch (BadLocationException bl) {
					text.getToolkit().beep();
				}

			}

		}

		public void actionPerformed(ActionEvent e) {
			Caret caret = null;
			try {
				EditorPane text = getEditorTarget(e);
				if (text == null) return;

				boolean exSel = extendSelection;

				ModalKeymap.ModeStateInfo state = text.getKeymapStateInfo();
				if (state != null && state.hasModalSelection) {
					int mode = state.getMode();

					if (mode == 1) {
						caret = text.getCaret();
						int mark = caret.getMark();
						int dot = caret.getDot();
						int end = Utilities.getRowEnd(text, mark);

						// The move is done in extending form so that the mark set before the move
						// survives. The flag is restored right after.
						this.extendSelection = true;
						realActionPerformed(e);
						this.extendSelection = exSel;

						// An empty or backward selection (dot <= mark) is left as the move made
						// it.
						if (dot <= mark) return;
						int caretPos = text.getCaretPosition();
						// If the caret is still after the mark, the selection is extended to the
						// end of the new row. If it crossed over the mark, the anchor is moved to
						// the end of the mark's row and the selection runs back to the start of
						// the new row, so whole rows stay selected.
						if (caret.getDot() > mark) {
							text.moveCaretPosition(Utilities.getRowEnd(text, caretPos));
						} else {
							text.setCaretPosition(end);
							text.moveCaretPosition(Utilities.getRowStart(text, caretPos));
						}
						return;
					}
					else if (mode == 4 || mode == 2 || mode == 8) {
						extendSelection = true;
					}
					realActionPerformed(e);

					extendSelection = exSel;
					return;
				}
				realActionPerformed(e);
			} catch (BadLocationException bl) {}
		}


		public TopOfScreenAction(java.lang.String name, boolean extendSelection) {
			super(name);
			this.extendSelection = extendSelection;
			if (extendSelection) {
				putValue(Action.LONG_DESCRIPTION, Res.zc);
				putValue("ActionGroup", GROUP_SELECTION);
			} else {
				putValue(Action.LONG_DESCRIPTION, Res.rn);
				putValue("ActionGroup", GROUP_CARET_MOVEMENT);
			}
		}
	}

	public static class BottomOfScreenAction extends EditorAction {
		private boolean extendSelection;

		public void realActionPerformed(ActionEvent e) {
			EditorPane text = getEditorTarget(e);
			if (text != null) {
				Rectangle visRect = new Rectangle();
				text.computeVisibleRect(visRect);
				int caret = text.getCaretPosition();
				try {
					if (caret != -1) {
						Rectangle start = text.modelToView(caret);
						int textareaHeight = text.getHeight();
						// This is the leftover height of a partial line. With a height of 505 and
						// a font height of 16 it is 9. The point is then placed 9 + 8 pixels above
						// the view's bottom edge, in the middle of the last full line.
						int bottom = textareaHeight % text.getFontHeight();
						//move to center of line from bottom of textarea
						int y = visRect.y+visRect.height-bottom-(text.getFontHeight()/2);
						int viewOffset = text.viewToModel(new Point(start.x,y));
						if (extendSelection) {
							text.moveCaretPosition(viewOffset);
						} else {
							text.setCaretPosition(viewOffset);
						}
					}
				} catch (BadLocationException bl) {
					text.getToolkit().beep();
				}

			}

		}

		public void actionPerformed(ActionEvent e) {
			Caret caret = null;
			try {
				EditorPane text = getEditorTarget(e);
				if (text == null) return;

				boolean exSel = extendSelection;

				ModalKeymap.ModeStateInfo state = text.getKeymapStateInfo();
				if (state != null && state.hasModalSelection) {
					int mode = state.getMode();
					if (mode == 1) {
						caret = text.getCaret();
						int mark = caret.getMark();
						int dot = caret.getDot();
						int start = Utilities.getRowStart(text, mark);

						this.extendSelection = true;
						realActionPerformed(e);
						this.extendSelection = exSel;

						int caretPos = text.getCaretPosition();
						// The rules are mirrored from the top-of-screen move: a forward selection
						// grows to the row end, and a selection still behind the mark grows to the
						// row start. One that crossed the mark is re-anchored at the start of the
						// mark's row.
						if (mark <= dot) {
							text.moveCaretPosition(Utilities.getRowEnd(text, caretPos));
						} else if (caret.getDot() < mark) {
							text.moveCaretPosition(Utilities.getRowStart(text, caretPos));
						} else {
							text.setCaretPosition(start);
							text.moveCaretPosition(Utilities.getRowEnd(text, caretPos));
						}
						return;
					}
					else if (extendSelection || (mode == 4 || mode == 2 || mode == 8)) {
						extendSelection = true;
						realActionPerformed(e);

						extendSelection = exSel;
						text.moveCaretPosition(Utilities.getRowEnd(text, text.getCaretPosition()));
					} else {
						realActionPerformed(e);
						text.setCaretPosition(Utilities.getRowEnd(text, text.getCaretPosition()));
					}
					return;
				}
				realActionPerformed(e);
			} catch (BadLocationException bl) {}

		}

		public BottomOfScreenAction(java.lang.String name, boolean extendSelection) {
			super(name);
			this.extendSelection = extendSelection;
			if (extendSelection) {
				putValue(Action.LONG_DESCRIPTION, Res.ld);
				putValue("ActionGroup", GROUP_SELECTION);
			} else {
				putValue(Action.LONG_DESCRIPTION, Res.tn);
				putValue("ActionGroup", GROUP_CARET_MOVEMENT);
			}
		}

	}

	public static class PageUpAction extends EditorAction {
		private boolean extendSelection;

		public void realActionPerformed(ActionEvent e) {
			EditorPane text = getEditorTarget(e);
			if (text != null) {
				Rectangle visRect = new Rectangle();
				text.computeVisibleRect(visRect);
				int start = visRect.y;
				// One block increment less one unit increment, so part of the old view stays on
				// screen after scrolling.
				int amount = text.getScrollableBlockIncrement(visRect,SwingConstants.VERTICAL,1)-text.getScrollableUnitIncrement(visRect,SwingConstants.VERTICAL,3);
				visRect.translate(0,-amount);

				// The view is clamped so it never scrolls above the top of the document.
				if (visRect.y<0) visRect.y = 0;

				int scrolled = start - visRect.y;

				text.scrollRectToVisible(visRect);
				int caret = text.getCaretPosition();
				try {
					if (caret != -1) {
						Element map = text.getDocument().getDefaultRootElement();
						int row = map.getElementIndex(caret);
						int column = caret-map.getElement(row).getStartOffset();
						// The caret moves by as many paragraphs as font-height lines fit into the
						// scrolled distance. For 400 pixels and a font height of 16 that is 25.
						// Since rows come from the root element, a wrapped paragraph counts as one
						// row.
						int num = amount / text.getFontHeight();
						int newRow = Math.max(0,row-num);
						Element line = map.getElement(newRow);
						// The column is kept where the target line is long enough. Otherwise the
						// caret goes to the position before that line's newline.
						int viewOffset = Math.min(line.getStartOffset() + column,line.getEndOffset() - 1);
						if (extendSelection) {
							text.moveCaretPosition(viewOffset);
						} else {
							text.setCaretPosition(viewOffset);
						}
					}
				} catch (Exception ex) {
					text.getToolkit().beep();
				}
			}
		}

		public void actionPerformed(ActionEvent e) {
			Caret caret = null;
			try {
				EditorPane text = getEditorTarget(e);
				if (text == null) return;

				ModalKeymap.ModeStateInfo state = text.getKeymapStateInfo();
				if (state != null && state.hasModalSelection) {
					boolean exSel = extendSelection;

					int mode = state.getMode();
					if (mode == 1) {
						caret = text.getCaret();
						int mark = caret.getMark();
						int dot = caret.getDot();
						int end = Utilities.getRowEnd(text, mark);

						this.extendSelection = true;
						realActionPerformed(e);
						this.extendSelection = exSel;

						// Same row snapping as in TopOfScreenAction. The dot is read again because
						// the move changed it.
						if (dot <= mark) return;
						int caretPos = text.getCaretPosition();
						dot = caret.getDot();
						if (dot > mark) {
							text.moveCaretPosition(Utilities.getRowEnd(text, caretPos));
						} else {
							text.setCaretPosition(end);
							text.moveCaretPosition(Utilities.getRowStart(text, caretPos));
						}
						return;
					}
					else if (mode == 4 || mode == 2 || mode == 8) {
						extendSelection = true;
					}
					realActionPerformed(e);

					extendSelection =	exSel;
					return;
				}
				realActionPerformed(e);
			}
			catch (BadLocationException e2) {}
		}

		public PageUpAction(String name, boolean extendSelection) {
			super(name);
			this.extendSelection = extendSelection;
			if (extendSelection) {
				putValue(Action.LONG_DESCRIPTION, Res.bd);
				putValue("ActionGroup", GROUP_SELECTION);
			} else {
				putValue(Action.LONG_DESCRIPTION, Res.pg);
				putValue("ActionGroup", Res.re);
			}
		}

	}

	public static class PageDownAction extends EditorAction {
		private boolean extendSelection;

		public void realActionPerformed(ActionEvent e) {
			EditorPane text = getEditorTarget(e);
			if (text != null) {
				Rectangle visRect = new Rectangle();
				text.computeVisibleRect(visRect);
				int start = visRect.y;
				int amount = text.getScrollableBlockIncrement(visRect,SwingConstants.VERTICAL,3)-text.getScrollableUnitIncrement(visRect,SwingConstants.VERTICAL,3);
				visRect.translate(0,amount);

				// Near the end the view is pinned so its bottom matches the component's bottom.
				if (visRect.y+amount > text.getHeight()) visRect.y = (text.getHeight()-visRect.height);

				int scrolled = visRect.y - start;

				text.scrollRectToVisible(visRect);

				int caret = text.getCaretPosition();
				try {
					if (caret != -1) {
						Element map = text.getDocument().getDefaultRootElement();
						int row = map.getElementIndex(caret);
						int column = caret-map.getElement(row).getStartOffset();
						int num = amount / text.getFontHeight();
						// The target row is clamped to the last paragraph of the document.
						int newRow = Math.min(map.getElementCount() - 1,row+num);
						Element line = map.getElement(newRow);
						int viewOffset = Math.min(line.getStartOffset() + column,line.getEndOffset() - 1);
						if (extendSelection) {
							text.moveCaretPosition(viewOffset);
						} else {
							text.setCaretPosition(viewOffset);
						}
					}
				} catch (Exception ex) {
					text.getToolkit().beep();
				}
			}
		}

		public void actionPerformed(ActionEvent e) {
			Caret caret = null;

			try {
				EditorPane text = getEditorTarget(e);
				if (text == null) return;

				ModalKeymap.ModeStateInfo state = text.getKeymapStateInfo();
				if (state != null && state.hasModalSelection) {
					boolean exSel = extendSelection;
					int mode = state.getMode();

					if (mode == 1) {
						caret = text.getCaret();
						int mark = caret.getMark();
						int dot = caret.getDot();
						int start = Utilities.getRowStart(text, mark);

						this.extendSelection = true;
						realActionPerformed(e);
						this.extendSelection = exSel;

						int caretPos = text.getCaretPosition();
						// A forward selection grows to the end of the new row. A backward one that
						// crossed the mark is re-anchored at the start of the mark's row. One
						// still before the mark is left as moved.
						if (mark <= dot) {
							text.moveCaretPosition(Utilities.getRowEnd(text, caretPos));
						} else if (caret.getDot() >= mark) {
							text.setCaretPosition(start);
							text.moveCaretPosition(Utilities.getRowEnd(text, caretPos));
						}
						return;
					}
					else if (mode == 4 || mode == 2 || mode == 8) {
						extendSelection = true;
					}
					realActionPerformed(e);
					extendSelection =	exSel;
					return;
				}
				realActionPerformed(e);
			}
			catch (BadLocationException e2) {}
		}

		public PageDownAction(String name, boolean extendSelection) {
			super(name);
			this.extendSelection = extendSelection;
			if (extendSelection) {
				putValue(Action.LONG_DESCRIPTION, Res.cd);
				putValue("ActionGroup", GROUP_SELECTION);
			} else {
				putValue(Action.LONG_DESCRIPTION, Res.sg);
				putValue("ActionGroup", Res.re);
			}
		}

	}

}
