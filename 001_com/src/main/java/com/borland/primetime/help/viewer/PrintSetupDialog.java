package com.borland.primetime.help.viewer;

public class PrintSetupDialog extends javax.swing.JDialog {
}
