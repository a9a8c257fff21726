package com.borland.primetime.help.viewer;

public class HeaderFooterComboBox extends javax.swing.JComboBox {
}
