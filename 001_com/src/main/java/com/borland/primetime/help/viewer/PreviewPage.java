package com.borland.primetime.help.viewer;

public class PreviewPage extends javax.swing.JComponent {
}
