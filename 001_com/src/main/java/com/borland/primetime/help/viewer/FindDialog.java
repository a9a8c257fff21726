package com.borland.primetime.help.viewer;

public class FindDialog extends javax.swing.JDialog {
}
