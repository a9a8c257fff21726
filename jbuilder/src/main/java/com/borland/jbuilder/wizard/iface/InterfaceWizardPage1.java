package com.borland.jbuilder.wizard.iface;

import com.borland.jbuilder.java.JavaNames;
import com.borland.jbuilder.jot.JotClass;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotPackages;
import com.borland.jbuilder.jot.JotParseException;
import com.borland.jbuilder.jot.JotSourceFile;
import com.borland.jbuilder.node.JBProject;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.util.Strings;
import com.borland.primetime.wizard.BasicWizardPage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The page of the Implement Interface wizard: the class of the active file to add to, and the
 * interfaces to implement, named as the file would name them.
 */
public class InterfaceWizardPage1 extends BasicWizardPage {
  /** The active file as parseActiveFile read it. */
  private static JotSourceFile activeFile;

  private JotPackages packages;
  private ArrayList selected = new ArrayList();
  private JComboBox classCombo = new JComboBox();
  private JTextField interfaceField = new JTextField(30);
  private DefaultListModel interfaceList = new DefaultListModel();
  private JLabel errorLabel = new JLabel(" ");

  /**
   * Reads the source file of the browser's active node.
   * @throws JotParseException if it is not well formed Java
   */
  public static void parseActiveFile(Browser browser) throws JotParseException {
    Node node = browser.getActiveNode();
    activeFile = ((JBProject)node.getProject()).getJotPackages().readSourceFile(((FileNode)node).getUrl());
  }

  public InterfaceWizardPage1(JBProject project) {
    super();
    packages = project.getJotPackages();
    setPageTitle(Res.pageTitle);
    setInstructions(Res.pageInstructions);
    JotClass[] classes = activeFile.getClasses();
    for (int i = 0; i < classes.length; i++) {
      if (classes[i] instanceof JotClassSource && !classes[i].isInterface())
        classCombo.addItem(JavaNames.getShortClassName(classes[i].getName()));
    }
    JButton addButton = new JButton(Res.addButton);
    ActionListener add = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String error = addInterface(interfaceField.getText().trim());
        errorLabel.setText(error != null ? error : " ");
        if (error == null)
          interfaceField.setText("");
      }
    };
    addButton.addActionListener(add);
    interfaceField.addActionListener(add);
    errorLabel.setForeground(Color.red);

    JPanel fields = new JPanel(new GridLayout(2, 2, 6, 6));
    fields.add(new JLabel(Res.classLabel));
    fields.add(classCombo);
    fields.add(new JLabel(Res.interfaceLabel));
    JPanel entry = new JPanel(new BorderLayout(6, 0));
    entry.add(interfaceField, BorderLayout.CENTER);
    entry.add(addButton, BorderLayout.EAST);
    fields.add(entry);
    setLayout(new BorderLayout(0, 6));
    add(fields, BorderLayout.NORTH);
    add(new JScrollPane(new JList(interfaceList)), BorderLayout.CENTER);
    add(errorLabel, BorderLayout.SOUTH);
  }

  /**
   * Adds the interface of that name, resolved as the active file would resolve it.
   * @return null, or why it cannot be added
   */
  public String addInterface(String name) {
    JotClass jotClass = packages.getClass(activeFile, name, JotPackages.FIND_ANY);
    if (jotClass == null)
      return Strings.format(Res.interfaceNotFound, name);
    if (!jotClass.isInterface())
      return Strings.format(Res.notAnInterface, name);
    selected.add(jotClass);
    interfaceList.addElement(jotClass.getName());
    return null;
  }

  public boolean hasSelection() {
    return selected.size() > 0 && classCombo.getSelectedItem() != null;
  }

  /**
   * @return the short name of the class to add to
   */
  public String getClassName() {
    return (String)classCombo.getSelectedItem();
  }

  /**
   * @return the chosen interfaces, as JotClass
   */
  public ArrayList getSelectedInterfaces() {
    return selected;
  }

  public void release() {
    activeFile = null;
    packages = null;
  }
}
