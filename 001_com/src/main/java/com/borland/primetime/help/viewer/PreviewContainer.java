package com.borland.primetime.help.viewer;

public class PreviewContainer extends javax.swing.JPanel {
}
