package com.borland.primetime.help.viewer;

public class TocPanel extends javax.swing.JPanel {
}
