package com.borland.primetime.help.viewer;

public class HelpToolBarPane extends javax.swing.JPanel {
}
