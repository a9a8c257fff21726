package com.borland.primetime.help.viewer;

public class IndexPrintDialog extends javax.swing.JDialog {
}
