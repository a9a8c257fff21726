package com.borland.primetime.editor;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Asks for the number of a bookmark, 0 to 9, and goes to it. It is the goto-line dialog with a
 * bookmark for the line.
 */
public class GotoBookmarkDialog extends GotoLineDialog {

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() != okButton) {
      super.actionPerformed(e);
      return;
    }
    int bookmark = -1;
    try {
      bookmark = Integer.parseInt(itemEdit.getText());
    }
    catch (NumberFormatException ex) {
    }
    if (bookmark < 0 || bookmark > 9) {
      JOptionPane.showMessageDialog(this, Res.bookmarkRangeMessage, Res.errorTitle, JOptionPane.ERROR_MESSAGE);
      return;
    }
    okButton.removeActionListener(this);
    cancelButton.removeActionListener(this);
    setVisible(false);
    dispose();
    BookmarkManager.gotoBookmark(bookmark, editor);
  }

  public GotoBookmarkDialog(EditorPane editor) {
    super(editor, Res.gotoBookmarkTitle, editor);
    itemLabel.setText(Res.bookmarkLabel);
    itemLabel.setDisplayedMnemonic(Res.bookmarkMnemonic.charAt(0));
  }
}
