/*
 * Gives an editor pane a LinkedEditor that handles sync-edit mode and routes linked-mode calls to
 * it. The pane installs the editor's document filter on each new document and again on each focus
 * gain. While the mode is on, it takes over Tab, Shift+Tab and Escape: Tab moves between links and
 * Escape leaves the mode.
 */
package com.borland.primetime.editor;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class LinkedEditorPane extends EditorPane
{

  protected void processKeyEvent(KeyEvent ke)
  {
    if (linkedEditor.isInLinkedMode())
    {
      switch (ke.getID())
      {
      case KeyEvent.KEY_TYPED:
      {
        char keyChar = ke.getKeyChar();
        // Typed Escape and Tab are consumed so that neither inserts a character; Tab moves forward
        // and Shift+Tab moves backward.
        if (keyChar == KeyEvent.VK_ESCAPE)
        {
          ke.consume();
          return;
        }
        if (keyChar == KeyEvent.VK_TAB)
        {
          ke.consume();
          linkedEditor.moveToLink(ke, !ke.isShiftDown());
          return;
        }
        break;
      }

      case KeyEvent.KEY_PRESSED:
      {
        char keyChar = ke.getKeyChar();
        // Escape leaves the mode on key press. Tab is consumed here so the normal Tab handling
        // does not run alongside the move done on KEY_TYPED.
        if (keyChar == KeyEvent.VK_ESCAPE)
        {
          linkedEditor.exitLinkedMode();
          ke.consume();
          return;
        }
        if (keyChar == KeyEvent.VK_TAB)
        {
          ke.consume();
          return;
        }
        break;
      }

      default:
        break;
      }
    }
    super.processKeyEvent(ke);
  }


  public void setDocument(Document doc)
  {
    super.setDocument(doc);
    // linkedEditor is still null during any call made before this class's constructor body runs,
    // so the filter is installed only after that point.
    if (linkedEditor != null)
    {
      PlainDocument pd = (PlainDocument)doc;
      pd.setDocumentFilter(linkedEditor.getDocumentFilter());
    }
  }


  public boolean hasDuplicates()
  {
    return linkedEditor.hasDuplicates();
  }

  public void selectLinkAt(int i)
  {
    linkedEditor.selectLinkAt(i);
  }

  public void addLink(int i, int j)
  {
    linkedEditor.addLink(i, j);
  }

  public boolean isInLinkedEditMode()
  {
    return linkedEditor.isInLinkedMode();
  }

  public void exitLinkedMode(boolean flag)
  {
    linkedEditor.exitLinkedMode(flag);
  }

  public void enterLinkedMode()
  {
    if (editable())
      linkedEditor.enterLinkedModeOnSelection();
  }

  public void highlight()
  {
    linkedEditor.highlight();
  }

  public void enterLinkedMode(int i, int j)
  {
    if (editable())
      linkedEditor.enterLinkedEditOnRegion(i, j);
  }

  public void release()
  {
    super.release();
    linkedEditor.release();
  }


  /**
   * Reinstalls the filter on each focus gain, so the document's single filter slot points at this
   * pane's editor.
   */
  public void focusGained(FocusEvent focusevent)
  {
    super.focusGained(focusevent);
    if (linkedEditor != null)
    {
      PlainDocument pd = (PlainDocument)getDocument();
      pd.setDocumentFilter(linkedEditor.getDocumentFilter());
    }
  }

  LinkedEditorPane()
  {
    linkedEditor = new LinkedEditor(this);
  }

  LinkedEditor linkedEditor;
}
