package com.borland.primetime.help.viewer;

public class SubsetDialog extends javax.swing.JDialog {
}
