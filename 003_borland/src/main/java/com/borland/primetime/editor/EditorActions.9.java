package com.borland.primetime.editor;
import com.borland.primetime.util.Platform;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import javax.swing.SwingConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.Utilities;

public class EditorActions implements EditorActionNames {
  static ArrayList actionList;

  public static final String GROUP_CARET_MOVEMENT;
  public static final String GROUP_SELECTION;

  public static class PreviousWordAction extends EditorAction {
    /**
    * If true, the caret movement extends the selection; if false, it just moves the caret.
    */
    private boolean extendSelection;

    public void actionPerformed(ActionEvent evt) {
      EditorPane target = getEditorTarget(evt);
      if(target != null) {
        try {
          int offset = target.getCaretPosition();
          int wordEnd = TextUtilities.getPreviousWord(target, offset);
          if(extendSelection) {
            // Moving the caret keeps the mark, so the selection grows. Setting the caret collapses
            // the selection at the new position.
            target.moveCaretPosition(wordEnd);
          } else {
            target.setCaretPosition(wordEnd);
          }
        }
        catch(BadLocationException ble) {
          // An offset the word search rejects gives an audible beep, and the caret stays where it
          // was.
          target.getToolkit().beep();
        }
      }
    }
    
    /**
    * Create a new PreviousWordAction instance 
    * 
    * @param name The name of the Action 
    * @param extendSelection If true, the caret movement extends the selection; if false, it just moves the caret.
    */ 
    public PreviousWordAction(String name, boolean extendSelection) {
      super(name);
      this.extendSelection = extendSelection;
      // The flag picks both the description and the group under which the action is listed.
      if(extendSelection) {
        putValue("LongDescription", Res.ad);
        putValue("ActionGroup", GROUP_SELECTION);
      } else {
        putValue("LongDescription", Res.cg);
        putValue("ActionGroup", GROUP_CARET_MOVEMENT);
      }
    }
  }


  /** 
  * Moves the caret to the end of the word.
  */
  public static class EndWordAction extends EditorAction {
    /**
    * If true, the caret movement extends the selection; if false, it just moves the caret.
    */
    private boolean extendSelection;

    public void actionPerformed(ActionEvent evt) {
      EditorPane target = getEditorTarget(evt);
      if(target != null) {
        try {
          int offset = target.getCaretPosition();
          int wordEnd = TextUtilities.getWordEnd(target, offset);
          if(extendSelection) {
            target.moveCaretPosition(wordEnd);
          } else {
            target.setCaretPosition(wordEnd);
          }
        }
        catch(BadLocationException ble) {
          target.getToolkit().beep();
        }
      }
    }

    /**
    * Create a new EndWordAction instance 
    * 
    * @param name The name of the Action 
    * @param extendSelection If true, the caret movement extends the selection; if false, it just moves the caret.
    */
    public EndWordAction(String name, boolean extendSelection) {
      super(name);
      this.extendSelection = extendSelection;
      if(extendSelection) {
        putValue("LongDescription", Res.hd);
        putValue("ActionGroup", GROUP_SELECTION);
      } else {
        putValue("LongDescription", Res.lk);
        putValue("ActionGroup", GROUP_CARET_MOVEMENT);
      }
    }
  }


  public static class BeginWordAction extends EditorAction {
    /**
    * If true, the caret movement extends the selection; if false, it just moves the caret.
    */
    private boolean extendSelection;

    public void actionPerformed(ActionEvent evt) {
      EditorPane target = getEditorTarget(evt);
      if(target != null) {
        try {
          int offset = target.getCaretPosition();
          int wordStart = TextUtilities.getWordStart(target, offset);
          if(extendSelection) {
            target.moveCaretPosition(wordStart);
          } else {
            target.setCaretPosition(wordStart);
          }
        }
        catch(BadLocationException ble) {
          target.getToolkit().beep();
        }
      }
    }

    /**
    * Create a new BeginWordAction instance 
    */    
    public BeginWordAction(String name, boolean extendSelection) {
      super(name);
      this.extendSelection = extendSelection;
      if(extendSelection) {
        putValue("LongDescription", Res.md);
        putValue("ActionGroup", GROUP_SELECTION);
      } else {
        putValue("LongDescription", Res.xo);
        putValue("ActionGroup", GROUP_CARET_MOVEMENT);
      }
    }
  }


  /**
   * This moves the caret one visual step in a SwingConstants direction. When select is true the
   * mark stays put and the selection grows.
   */
  public static class NextVisualPositionAction extends EditorAction {
    private int direction;
    protected boolean select;

    public void actionPerformed(ActionEvent evt) {
      JTextComponent target = getEditorTarget(evt);
      if(target != null) {
        Caret caret = target.getCaret();
        int dot = caret.getDot();
        Position.Bias[] bias = new Position.Bias[1];
        Point magicPosition = null;
        try {
          switch(direction) {
          case SwingConstants.NORTH:
          case SwingConstants.SOUTH:
            // The magic position keeps the original horizontal column across vertical moves. When
            // there is none yet, it is taken from the current caret's view rectangle.
            magicPosition = caret.getMagicCaretPosition();
            if(magicPosition == null) {
              Rectangle r = target.modelToView(dot);
              magicPosition = new Point(r.x, r.y);
            }
            if(direction == SwingConstants.NORTH) {
              dot = Utilities.getPositionAbove(target, dot, magicPosition.x);
              // A position above the first line comes back negative. It is clamped so the caret
              // moves to offset 0.
              if(dot < 0) {
                dot = 0;
              }
            } else {
              dot = Utilities.getPositionBelow(target, dot, magicPosition.x);
            }
            break;
          case SwingConstants.EAST:
          case SwingConstants.WEST:
            // Horizontal moves always start from a forward bias, and the bias returned through the
            // array is not used.
            dot = target.getUI().getNextVisualPositionFrom(target, dot,
              Position.Bias.Forward, direction, bias);
            break;
          }
          if(select) {
            caret.moveDot(dot);
          } else {
            caret.setDot(dot);
          }
          // The magic position is set after the dot has moved, so a reset caused by the move does
          // not lose the column for the next vertical step.
          if(direction == SwingConstants.NORTH || direction == SwingConstants.SOUTH) {
            caret.setMagicCaretPosition(magicPosition);
          }
        }
        catch(BadLocationException ble) {
        }
      }
    }
    
    public NextVisualPositionAction(String name, boolean select, int direction) {
      super(name);
      this.select = select;
      this.direction = direction;
    }
  }


  /**
   * This moves one visual position to the west and adds handling for modal selection.
   */
  public static class BackwardAction extends NextVisualPositionAction {
    /** Move caret backwards. With a modal selection, line mode is switched off and, while
      * a selection mode is active, the movement extends the selection.
      */
    public void actionPerformed(ActionEvent evt) {
      EditorPane target = getEditorTarget(evt);
      if(target == null) {
        return;
      }

      EditorPane editor = target;
      ModalKeymap.ModeStateInfo modeStateInfo = editor.getKeymapStateInfo();

      if(modeStateInfo != null && modeStateInfo.hasModalSelection) {
        int mode = modeStateInfo.getMode();
        if(mode == 1) {
          modeStateInfo.setMode(0);
        } else if(mode == 8 || mode == 2) {
          Caret caret = editor.getCaret();
          int dot = caret.getDot();
          int mark = caret.getMark();
          // Modes 8 and 2 hold a one-character selection with the mark on its left, for example
          // mark 10 and dot 11. Setting the caret at the dot and moving it back to the mark swaps
          // the ends to mark 11 and dot 10, so the leftward move grows the selection to 9..11
          // instead of shrinking it.
          if(mark + 1 == dot) {
            editor.setCaretPosition(dot);
            editor.moveCaretPosition(mark);
          }
        }
        // The inherited select flag is overridden only for the call below and restored right
        // after, so the action instance keeps its configured behaviour for later events.
        boolean old_select = select;
        // The mode is read again here rather than taken from the local copy. A mode 1 just
        // switched to 0 therefore moves without selecting, while any other active mode forces
        // selection for this one move.
        if(modeStateInfo.getMode() != 0) {
          select = true;
        }
        super.actionPerformed(evt);
        select = old_select;
      } else {
        super.actionPerformed(evt);
      }
    }


    /**
    * Create a new BackwardAction instance 
    * 
    * @param name The name of the Action 
    * @param extendSelection If true, the caret movement extends the selection; if false, it just moves the caret.
    */
    public BackwardAction(String name, boolean extendSelection) {
      super(name, extendSelection, SwingConstants.WEST);
      if(extendSelection) {
        putValue("LongDescription", Res.pd);
        putValue("ActionGroup", GROUP_SELECTION);
      } else {
        putValue("LongDescription", Res.vo);
        putValue("ActionGroup", GROUP_CARET_MOVEMENT);
      }
    }
  }

  
  public static class ForwardAction extends NextVisualPositionAction {

    /* Move caret forwards. With a modal selection, line mode is switched off and, while a selection mode is active, the movement extends the selection */
    public void actionPerformed(ActionEvent evt) {
      EditorPane target = getEditorTarget(evt);
      if(target == null) {
        return;
      }

      EditorPane editor = target;
      ModalKeymap.ModeStateInfo modeStateInfo = editor.getKeymapStateInfo();

      if(modeStateInfo != null && modeStateInfo.hasModalSelection) {
        int mode = modeStateInfo.getMode();
        if (mode == 1) {
          modeStateInfo.setMode(0);
        } else if (mode == 2 || mode == 8) {
          Caret caret = editor.getCaret();
          int dot = caret.getDot();
          int mark = caret.getMark();
          // This mirrors the backward case. A one-character selection with the mark on its right,
          // for example mark 11 and dot 10, becomes mark 10 and dot 11, so the rightward move
          // extends it to 10..12.
          if(mark == dot + 1) {
            editor.setCaretPosition(dot);
            editor.moveCaretPosition(mark);
          }
        }
        boolean oldSelect = select;
        if(modeStateInfo.getMode() != 0) {
          select = true;
        }
        super.actionPerformed(evt);
        select = oldSelect;
      } else {
        super.actionPerformed(evt);
      }
    }

    /**
    * Create a new ForwardAction instance 
    * @param name The name of the Action 
    * @param select If true, the caret movement extends the selection; if false, it just moves the caret.
    */ 
    public ForwardAction(String name, boolean select) {
      super(name, select, SwingConstants.EAST);
      this.select = select;
      if(select) {
        putValue("LongDescription", Res.gd);
        putValue("ActionGroup", GROUP_SELECTION);
      } else {
        putValue("LongDescription", Res.ck);
        putValue("ActionGroup", GROUP_CARET_MOVEMENT);
      }
    }
  }


  /**
   * This moves down one row. In modal line mode (mode 1) the selection is widened to whole rows,
   * and modes 4, 2 and 8 extend the selection.
   */
  public static class DownAction extends NextVisualPositionAction {

    public void actionPerformed(ActionEvent evt) {
      EditorPane target = getEditorTarget(evt);
      if(target == null) {
        return;
      }

      EditorPane editor = target;
      ModalKeymap.ModeStateInfo modeStateInfo = editor.getKeymapStateInfo();

      if(modeStateInfo != null && modeStateInfo.hasModalSelection) {
        try {
          // This local keeps the configured flag so the field can be restored after the forced
          // selection below.
          boolean select = this.select;
          if(modeStateInfo.getMode() == 1) {
            Caret caret = editor.getCaret();
            int mark = caret.getMark();
            int dot = caret.getDot();
            int caret_pos = editor.getCaretPosition();
            int sol = Utilities.getRowStart(editor, caret_pos);
            int eol = Utilities.getRowEnd(editor, caret_pos);
            // In line mode, a row selected with the dot at the row start and the mark at the row
            // end is re-anchored so that the mark sits at the row start and the dot at the row
            // end. For a row 0..20 held as dot 0, mark 20, this gives mark 0, dot 20.
            if(dot == sol && mark == eol) {
              editor.setCaretPosition(sol);
              editor.moveCaretPosition(eol);
              mark = caret.getMark();
              dot = caret.getDot();
            }

            this.select = true;
            super.actionPerformed(evt);
            this.select = select;

            caret_pos = editor.getCaretPosition();
            // Only when the dot ends up below the anchor is the selection stretched to the end of
            // the new row. For example, with mark 0 and the move landing at 35 on a row ending at
            // 42, the selection becomes 0..42.
            if(caret_pos > mark) {
              // extend the line selection to the end of the new row
              int eol_pos = Utilities.getRowEnd(editor, caret_pos);
              editor.moveCaretPosition(eol_pos);
            }
          } else {
            if(modeStateInfo.getMode() == 4 ||
                modeStateInfo.getMode() == 2 || modeStateInfo.getMode() == 8) {
              this.select = true;
            }
            super.actionPerformed(evt);
            this.select = select;
          }
        }
        catch(Exception e) {
          e.printStackTrace();
        }
      } else {
        super.actionPerformed(evt);
      }
    }

    /**
    * Create a new DownAction instance 
    * 
    * @param name The name of the Action 
    * @param select If true, the caret movement extends the selection; if false, it just moves the caret.
    */ 
    public DownAction(String name, boolean select) {
      super(name, select, SwingConstants.SOUTH) ;
      if(select) {
        putValue("LongDescription", Res.kd);
        putValue("ActionGroup", GROUP_SELECTION);
      } else {
        putValue("LongDescription", Res.xk);
        putValue("ActionGroup", GROUP_CARET_MOVEMENT);
      }
    }
  }

  
  public static class UpAction extends NextVisualPositionAction {
    /* Move caret up. In modal line selection mode the selection is extended by whole rows */
    public void actionPerformed(ActionEvent evt) {
      EditorPane target = getEditorTarget(evt);
      if(target == null) {
        return;
      }

      EditorPane editor = target;
      ModalKeymap.ModeStateInfo modeStateInfo = editor.getKeymapStateInfo();
      
      if(modeStateInfo != null && modeStateInfo.hasModalSelection) {
        try {
          boolean select = this.select;
          if(modeStateInfo.getMode() == 1) {
            Caret caret = editor.getCaret();
            int mark = caret.getMark();
            int dot = caret.getDot();
            int caretPos = editor.getCaretPosition();
            int sol = Utilities.getRowStart(editor, caretPos);
            int eol = Utilities.getRowEnd(editor, caretPos);
            
            // This is the reverse of the down case. A row held as dot at its end and mark at its
            // start is re-anchored to mark at the end and dot at the start, so moving up extends
            // the selection upward from the row end.
            if(dot == eol && mark == sol) {
              editor.setCaretPosition(eol);
              editor.moveCaretPosition(sol);
              mark = caret.getMark();
              dot = caret.getDot();
            }
            this.select = true;
            super.actionPerformed(evt);
            this.select = select;
            caretPos = editor.getCaretPosition();
            // If the dot is still below the anchor after moving up, it is pushed to the end of its
            // row, so the selection always covers whole rows.
            if(caretPos > mark) {
              // extend the line selection to the end of the new row
              int eolPos = Utilities.getRowEnd(editor, caretPos);
              editor.moveCaretPosition(eolPos);
            }          
          } else {
            if(modeStateInfo.getMode() == 4 ||
                modeStateInfo.getMode() == 2 ||
                modeStateInfo.getMode() == 8) {
              this.select = true;
            }
            super.actionPerformed(evt);
            this.select = select;
          }
        }
        catch(Exception e) {
          e.printStackTrace();
        }
      } else {
        super.actionPerformed(evt);
      }
    }

    /**
    * Create a new UpAction instance 
    * 
    * @param name The name of the Action 
    * @param select If true, the caret movement extends the selection; if false, it just moves the caret.
    */ 
    public UpAction(String name, boolean select) {
      super(name, select, SwingConstants.NORTH);
      if(select) {
        putValue("LongDescription", Res.yc);
        putValue("ActionGroup", GROUP_SELECTION);
      } else {
        putValue("LongDescription", Res.ii);
        putValue("ActionGroup", GROUP_CARET_MOVEMENT);
      }
    }
  }

  /**
  * <p>The action taken when a typed key has no other action mapped to it.</p>
  * 
  */
  public static class DefaultKeyTypedAction extends EditorAction {
    /**
    * <p><code>actionPerformed</code> method implementation to insert a new character
    *
    * @param evt        the ActionEvent object
    *
    */
    public void actionPerformed(ActionEvent evt) {
      EditorPane target = getEditorTarget(evt);
      if(target != null) {
        // A null event is tested only after it has been used to find the target.
        if(evt == null) {
          return;
        }
        if(!target.isEditable() || !target.isEnabled()) {
          return;
        }
        try {
          String content = evt.getActionCommand();
          int mod = evt.getModifiers();
          // Alt is accepted only on the Mac, where Option composes ordinary characters. Ctrl and
          // Meta combinations are always left to other bindings.
          if(content != null && content.length() > 0 && (((mod & ActionEvent.ALT_MASK) == 0) || Platform.MAC) &&
              (mod & ActionEvent.CTRL_MASK) == 0 && (mod & ActionEvent.META_MASK) == 0) {
            char c = content.charAt(0);
            // Control characters and DEL are ignored, so keys such as tab, enter and backspace are
            // handled only by their own actions.
            if(c < 0x20 || c == 0x7f) {
              return;
            }
            Caret caret = target.getCaret();
            // A non-empty selection is replaced whatever the insert mode is.
            if(caret.getDot() != caret.getMark()) {
              target.replaceSelection(content);
            } else if(EditorManager.isInsertMode()) {
              target.insertChar(content);
            } else {
              // In overwrite mode, a newline under the caret is never replaced, so typing at a
              // line end inserts instead of joining two lines.
              if(target.getText(target.getCaretPosition(), 1).charAt(0) == '\n') {
                target.insertChar(content);
              } else {
                target.overwriteChar(content);
              }
            }
          }
        }
        catch(BadLocationException ble) {
          // The position and document length are logged, and the keystroke is dropped.
          System.err.println("BadLocationException: " +
            "p0: " + target.getCaretPosition() +
            ", length: " + target.getText().length());
        }
      }
    }

    /**
    * <p>Constructor to call the superclass to set the name of the action</p>
    *
    */
    public DefaultKeyTypedAction() {
      super("default-typed");
      putValue("LongDescription", Res.ol);
      putValue("ActionGroup", Res.bh);
    }
  }

  public interface KeymapSwitchAction {
  }
}
