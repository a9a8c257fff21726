package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.ide.Browser;

import javax.swing.JOptionPane;

/**
 * Shows an error message in a dialog over the active browser.
 */
class ErrorDialogTask
    implements Runnable {
    private final String message;

    /**
     * Posted with SwingUtilities.invokeLater, so the dialog is shown on the event dispatch thread.
     */
    public void run() {
        JOptionPane.showMessageDialog(
            Browser.getActiveBrowser(),
            message);
    }


    ErrorDialogTask(String failMsg) {
        message = failMsg;
    }
}
