package com.borland.primetime.help.viewer;

public class AdvancedSearchPanel extends javax.swing.JPanel {
}
