package com.borland.primetime.help.viewer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

/**
 * A window adapter used to handle the shutdown of the window.
 */
class PrintSetupWindowAdapter
        extends WindowAdapter {

    private final PrintSetupDialog dialog;

    PrintSetupWindowAdapter(PrintSetupDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Closing from the title bar is treated the same as pressing Cancel.
     */
    public void windowClosing(WindowEvent e) {
        dialog.dispose(JOptionPane.CANCEL_OPTION);
    }

}
