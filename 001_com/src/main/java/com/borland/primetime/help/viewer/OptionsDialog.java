package com.borland.primetime.help.viewer;

public class OptionsDialog extends javax.swing.JDialog {
}
