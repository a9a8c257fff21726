package com.borland.primetime.help.viewer;

public class ViewerFrame extends javax.swing.JFrame implements BrowserController {
}
