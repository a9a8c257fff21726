package com.borland.primetime.help.viewer;

public class TaskPanel extends javax.swing.JPanel {
}
