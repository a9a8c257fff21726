/*
 * Scans the dialog's repository for revisions on its own thread with
 * BranchScanner.getRevisionsOnly, then fills the dialog's combo on the event thread. The combo is
 * cleared before it is refilled, so repeated refreshes do not duplicate entries, and then the
 * combo and the OK button are enabled.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.teamdev.cvsimp.BranchScanner;

import javax.swing.SwingUtilities;

class RevisionLoader extends Thread {

    private final DeleteVersionLabelDialog dialog;

    RevisionLoader(DeleteVersionLabelDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public void run() {
        BranchScanner scanner = new BranchScanner(DeleteVersionLabelDialog.getProjectState(dialog));
        final String[] scannedRevisions = scanner.getRevisionsOnly(dialog);

        SwingUtilities.invokeLater(new Runnable() {
            private final String[] revisions;
            private final RevisionLoader loader;
           { loader = RevisionLoader.this;
             this.revisions = scannedRevisions;
           }

            public void run() {
                DeleteVersionLabelDialog.getRevisionCombo(loader.getDialog()).removeAllItems();
                for (int x = 0; x < revisions.length; x++) {
                    DeleteVersionLabelDialog.getRevisionCombo(loader.getDialog()).addItem(revisions[x]);
                }
                DeleteVersionLabelDialog.getRevisionCombo(loader.getDialog()).setEnabled(true);
                // With no revisions found, the combo becomes editable so a label can be typed
                // instead of picked.
                if (revisions.length == 0) {
                    DeleteVersionLabelDialog.getRevisionCombo(loader.getDialog()).setEditable(true);
                }
                DeleteVersionLabelDialog.getOkButton(loader.getDialog()).setEnabled(true);
            }
        });
    }
    DeleteVersionLabelDialog getDialog() {
        return dialog;
    }
}
