package com.borland.primetime.help.viewer;

public class ViewerDialog extends javax.swing.JDialog implements BrowserController {
}
