/*
 * Provides a settings page for browsing and editing code templates: a table lists template names
 * and descriptions, and an editor pane below shows the selected template's text. Templates from
 * the TemplateSet are wrapped as TemplateWrapper copies in a list that refreshTable sorts, so each
 * table row index is also a list index. selectedIndex records which wrapper the editor is showing,
 * and before rows change or dialogs open, editor text that differs from what was shown is written
 * back into that wrapper. writeProperties exports every template except unmodified stock ones as
 * comma-joined text and makes the set reread its properties.
 */
package com.borland.primetime.insight.template;

import com.borland.primetime.editor.EditorDocument;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.Util;
import com.borland.primetime.util.LocaleSort;
import com.borland.primetime.util.Strings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;

public class TemplatePropertyPage extends PropertyPage implements ListSelectionListener, ActionListener {
  /**
   * Index into templates of the wrapper the editor shows, or -1 for none; refreshTable resets it
   * because sorting can move that wrapper to another position.
   */
  private int selectedIndex = -1;
  /**
   * Sorted by name on each refreshTable, which keeps list order equal to table row order and lets
   * Collections.binarySearch look up a name.
   */
  private ArrayList templates = new ArrayList();
  /**
   * Supplies templates, macros and the editor kit; disposeEditor sets it to null, so it must be
   * set before initUI runs.
   */
  private TemplateSet templateSet;

  private EditorPane editorPane;
  /**
   * Creates the add, edit and delete buttons; the strip itself is placed in layout row 2.
   */
  ButtonStrip buttonStrip = new ButtonStrip(true, false);
  private JButton addButton = buttonStrip.createButton(Res.addEllipsis, Res.addAccelerator.charAt(0), true);
  private JButton editButton = buttonStrip.createButton(Res.editEllipsis, Res.editAccelerator.charAt(0), true);
  private JButton deleteButton = buttonStrip.createButton(Res.deleteLabel, Res.deleteAccelerator.charAt(0), true);
  private JButton insertMacroButton = new JButton(Res.insertMacroEllipsisAlt);
  private JTable templateTable = new JTable();
  private DefaultTableModel tableModel;

  /**
   * Lazily cached String class, shared by the table model's getColumnClass and the renderer
   * registration in initUI.
   */
  static Class stringClass;

  /**
   * When false, initUI disables add, edit and delete and makes the editor read-only, and
   * updateButtonStates keeps edit disabled.
   */
  private static final InfoBooleanProperty editableProperty =
      new InfoBooleanProperty("CodeTemplate", "editable");

  /**
   * Panel that lists the available macros so that one can be chosen
   * for insertion into a template.
   */
  private static class InsertMacroPanel_2 extends JPanel {
    private int unusedIndex;
    /**
     * Read by initComponents for the macro list, so the constructor assigns it before calling
     * initComponents.
     */
    private TemplateSet templateSet;
    private JList macroList;
    private JLabel macroLabel;

    private void initComponents() {
      macroList = new JList();
      macroList.setVisibleRowCount(8);
      macroList.setModel(new DefaultListModel());
      macroList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      macroList.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          int listIdx = macroList.getSelectedIndex();
          TemplateMacro tmpChoice = null;
          if (listIdx > -1)
            tmpChoice = (TemplateMacro) ( (DefaultListModel) macroList.getModel()).get(listIdx);
        }
      });

      macroLabel = new JLabel(Res.macrosCaption);
      macroLabel.setDisplayedMnemonic(Res.macrosAccelerator.charAt(0));
      macroLabel.setLabelFor(macroList);

      // put the supported macros into a list
      TemplateMacro[] availableMacros = templateSet.getAvailableMacros();
      // Macros appear in the order getAvailableMacros returns them.
      for (int i = 0; i < availableMacros.length; i++) {
        ( (DefaultListModel) macroList.getModel()).addElement(availableMacros[i]);
      }
      // A double click acts like pressing the dialog's default button, so picking a macro takes
      // one gesture.
      macroList.addMouseListener(new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
          if (e.getClickCount() == 2) {
            // on a double click find the enclosing Default Dialog and
            // invoke its default click
            DefaultDialog dd = null;
            // getParent here belongs to the panel, not the list; the loop climbs the container
            // chain until a DefaultDialog is found or the top is reached, and outside any such
            // dialog the double click does nothing.
            Component parentComponent = getParent();
            while (dd == null && parentComponent != null) {
              if (parentComponent instanceof DefaultDialog)
                dd = ( (DefaultDialog) parentComponent);
              else
                parentComponent = parentComponent.getParent();
            }
            if (dd != null)
              dd.doDefaultClick();
          }
        }
      });

      JScrollPane macroScroll = new JScrollPane();
      macroScroll.getViewport().add(macroList);

      this.add(macroLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                                  GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));
      this.add(macroScroll, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.BOTH, new Insets(0, 0, 6, 0), 0, 0));

      // Preselecting the first macro means accepting the dialog straight away still yields a
      // macro; an empty list leaves the selection null, which insertMacro checks.
      if (macroList.getModel().getSize() > 0)
        macroList.setSelectedIndex(0);
    }

    /**
     * Returns the selected macro, or null when nothing is selected.
     */
    public TemplateMacro getCmdLineToolMacro() {
      return (TemplateMacro) macroList.getSelectedValue();
    }

    // Constructors
    // ---------------------------------------------------------------------------
    InsertMacroPanel_2(TemplateSet templateSet) {
      // GridBagLayout is required by the GridBagConstraints used in initComponents.
      super(new GridBagLayout());
      this.templateSet = templateSet;
      initComponents();
    } // Constructor

  }

  /**
   * When the modal dialog is accepted, splices the chosen macro's name into the editor text at the
   * caret and moves the caret after it. Example: text "abc", caret 1, name "$x" gives "a$xbc" with
   * the caret at 3. The whole text is replaced through setText, and any exception is only printed.
   */
  private void insertMacro() {
    try {
      InsertMacroPanel_2 macroPanel = new InsertMacroPanel_2(templateSet);
      if (DefaultDialog.showModalDialog(this, Res.insertMacroAlt, macroPanel, PrimetimeHelp.TOPIC_OCodeTemplate, null)) {
        TemplateMacro tmpChoice = macroPanel.getCmdLineToolMacro();
        // insert this macro into the edit area
        int insertPoint = editorPane.getCaretPosition();
        String curText = editorPane.getText();
        String firstHalf = "";
        String secondHalf = curText;
        // At caret 0 the halves stay empty and the whole text, which is the same split substring
        // would produce.
        if (insertPoint > 0) {
          firstHalf = curText.substring(0, insertPoint);
          secondHalf = curText.substring(insertPoint);
        }
        if (tmpChoice != null) {
          String newText = "";
          newText = firstHalf + tmpChoice.getName() + secondHalf;
          editorPane.setText(newText);
          // move insertion point
          insertPoint += tmpChoice.getName().length();
          editorPane.setCaretPosition(insertPoint);
        }
        // Focus returns to the editor even when no macro was chosen.
        editorPane.requestFocus();
      }
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
  }

  /**
   * Releases the editor once the page leaves the component hierarchy.
   */
  public void removeNotify() {
    super.removeNotify();
    disposeEditor();
  }

  /**
   * A canceled page releases its editor without writing anything back.
   */
  public void pageCanceled() {
    disposeEditor();
  }

  public HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_OCodeTemplate;
  }

  /**
   * Rebuilds the wrapper list from the set, discarding wrapper changes not yet written.
   */
  public void readProperties() {
    loadTemplates();
  }

  public void writeProperties() {
    // has current edit been made to template?
    if (selectedIndex != -1) {
      TemplateWrapper cur = (TemplateWrapper) templates.get(selectedIndex);
      if (!editorPane.getText().equals(cur.getFormattedString())) {
        cur.setExpandedString(editorPane.getText());
      }
    }
    ArrayList toExport = new ArrayList();
    // export all templates except stock templates that were left unmodified
    for (int i = 0; i < templates.size(); i++) {
      TemplateWrapper temp = (TemplateWrapper) templates.get(i);
      // Stock status is checked by original name, so a stock template that was renamed is still
      // recognized.
      if (templateSet.isStockTemplate(TemplateWrapper.getOriginalName(temp))) {
        if (!temp.isModified())
          continue;
        // modified stock template: remove it from the template set
        // and record it instead
        templateSet.deleteStockTemplate(TemplateWrapper.getOriginalName(temp));
      }
      // Each entry has the form name,description,text.
      toExport.add( (String) temp.getTemplateAsText());
    }
    String vals[] = new String[toExport.size()];
    // Replaces the recorded templates with the exported list; readProperties then reloads the set
    // from them.
    templateSet.getRecordedTemplates().setValues(( (String[]) toExport.toArray(vals)));
    templateSet.readProperties();
  }

  /**
   * Every table selection change syncs the editor through showSelectedTemplate.
   */
  public void valueChanged(ListSelectionEvent e) {
    showSelectedTemplate();
  }

  /**
   * Dispatches on which button fired the event.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == addButton) {
      // The dialog fills this blank wrapper; if its name is still empty afterwards, nothing is
      // added.
      TemplateWrapper newWrapper = new TemplateWrapper();

      TemplateDialog cDlg =
          new TemplateDialog(this, Res.addCodeTemplate, templates, newWrapper, -1);
      cDlg.setVisible(true);
      if (newWrapper.getTemplateName().length() > 0) {
        // Flushes the editor into the currently selected wrapper before refreshTable resets
        // selectedIndex and the old index stops meaning anything.
        showSelectedTemplate();
        templates.add(newWrapper);
        refreshTable(templates);
        // Finds the new row after sorting; this works because TemplateWrapper.compareTo also
        // accepts a plain String name.
        int loc = Collections.binarySearch(templates, newWrapper.getTemplateName());
        templateTable.setRowSelectionInterval(loc, loc);
        Rectangle r = templateTable.getCellRect(loc, 0, false);
        templateTable.scrollRectToVisible(r);
        // Makes sure the editor shows the row at loc.
        showSelectedTemplate();
        editorPane.requestFocus();
      }
    }
    else if (e.getSource() == editButton) {
      if (selectedIndex != -1) {
        // The editor text is flushed before the dialog opens so the dialog works on the current
        // text.
        TemplateWrapper cur = (TemplateWrapper) templates.get(selectedIndex);
        if (!editorPane.getText().equals(cur.getFormattedString())) {
          cur.setExpandedString(editorPane.getText());
        }
        TemplateDialog cDlg =
            new TemplateDialog(this, Res.editCodeTemplate, templates, cur, selectedIndex);
        cDlg.setVisible(true);
        // Resorts, since the dialog may have renamed the template.
        refreshTable(templates);
        int loc = Collections.binarySearch(templates, cur.getTemplateName());
        templateTable.setRowSelectionInterval(loc, loc);
        Rectangle r = templateTable.getCellRect(loc, 0, false);
        templateTable.scrollRectToVisible(r);
        showSelectedTemplate();
      }
    }
    else if (e.getSource() == deleteButton) {
      // Table rows and list entries share indices, so the selected row also indexes templates.
      int sr = templateTable.getSelectedRow();
      if (sr > -1) {
        if (templates.size() > sr) {
          // remove the template from the view
          Object toDelete = templates.get(sr);
          int confirm = JOptionPane.showConfirmDialog(this,
              Strings.format(Res.deleteTemplateConfirm, ((CodeTemplate) toDelete).getTemplateName()), Res.confirmDeletion,
              JOptionPane.YES_NO_OPTION);
          // JOptionPane.OK_OPTION and YES_OPTION share the same value, so this matches a Yes
          // answer.
          if (confirm == JOptionPane.OK_OPTION) {
            // Removing at the same index from the model and the list keeps the two aligned.
            tableModel.removeRow(sr);
            templates.remove(sr);
            updateButtonStates();
            // With no index remembered, showSelectedTemplate will not write editor text into a
            // wrapper that has shifted, and it reloads the row even if the new row number equals
            // sr. Example: deleting row 2 of 5 selects the new row 2; deleting row 4 of 5 selects
            // row 3; deleting the only row leaves no selection, and the editor is cleared.
            selectedIndex = -1;
            if (sr < templateTable.getRowCount()) {
              templateTable.setRowSelectionInterval(sr, sr);
            }
            else if (sr > 0) {
              templateTable.setRowSelectionInterval(sr - 1, sr - 1);
            }
            showSelectedTemplate();
            // Deleting a stock template also drops it from the template set. The lookup uses the
            // original name, so a renamed stock template is found as well.
            if (templateSet.isStockTemplate(TemplateWrapper.getOriginalName( (TemplateWrapper) toDelete)))
              templateSet.deleteStockTemplate(TemplateWrapper.getOriginalName( (TemplateWrapper) toDelete));
          }
        }
      }
    }
    else if (e.getSource() == insertMacroButton) {
      insertMacro();
    }
  }

  /**
   * Syncs the editor with the selected row: it clears the editor when nothing is selected,
   * otherwise it saves edits to the previous template and loads the new one.
   */
  private void showSelectedTemplate() {
    int sr = templateTable.getSelectedRow();
    if (sr == -1) {
      // clear out contents
      EditorDocument doc = (EditorDocument) editorPane.getDocument();
      int currLen = doc.getLength();
      try {
        // Failures while clearing are ignored.
        doc.remove(0, currLen);
      }
      catch (Exception exc) {
      }
      ;
    }
    else {
      try {
        // first update the last selected template to current value
        // of the editor text if it has changed
        if (selectedIndex != -1) {
          TemplateWrapper cur = (TemplateWrapper) templates.get(selectedIndex);
          if (!editorPane.getText().equals(cur.getFormattedString())) {
            cur.setExpandedString(editorPane.getText());
          }
        }
        // now update the text in the ui
        if (sr != selectedIndex) {
          if (templates.size() > sr) {
            TemplateWrapper curTemplate = (TemplateWrapper) templates.get(sr);
            EditorDocument doc = (EditorDocument) editorPane.getDocument();
            int currLen = doc.getLength();
            doc.remove(0, currLen);
            String format = null;
            // Stock templates are shown through TemplateManager.formatTemplateString, user
            // templates as their raw expanded text; the shown form is stored so later comparisons
            // have a baseline.
            if (templateSet.isStockTemplate(curTemplate.getTemplateName()))
              format = TemplateManager.formatTemplateString(curTemplate.getExpandedString());
            else
              format = curTemplate.getExpandedString();
            curTemplate.setFormattedString(format);
            doc.insertString(0, format, null);
            // Clears undo history so undo cannot bring back the previous template's text.
            doc.getUndoManager().discardAllEdits();
            editorPane.setCaretPosition(0);
            selectedIndex = sr;
          }
        }
      }
      catch (BadLocationException exc) {
        exc.printStackTrace();
      }
    }
  }

  /**
   * Sorts the list in place with TemplateWrapper.compareTo, rebuilds the table rows from it, then
   * selects row 0.
   */
  private void refreshTable(ArrayList ar) {
    selectedIndex = -1;
    Collections.sort(ar);

    // The listener is detached while rows are removed and added, so showSelectedTemplate never
    // runs against a half-built table.
    templateTable.getSelectionModel().removeListSelectionListener(this);
    DefaultTableModel model = (DefaultTableModel) templateTable.getModel();
    // Rows are removed from the end, so indices still to be removed do not shift.
    for (int i = model.getRowCount() - 1; i >= 0; i--) {
      model.removeRow(i);
    }
    for (int i = 0; i < ar.size(); i++) {
      TemplateWrapper temp = (TemplateWrapper) ar.get(i);
      Vector tmp = new Vector();
      tmp.addElement(temp.getTemplateName());
      tmp.addElement(temp.getDescription());
      model.addRow(tmp);
    }
    // The listener is reattached before row 0 is selected, so that selection loads the first
    // template into the editor.
    templateTable.getSelectionModel().addListSelectionListener(this);
    templateTable.getSelectionModel().clearSelection();
    templateTable.getSelectionModel().setSelectionInterval(0, 0);
    Rectangle r = templateTable.getCellRect(0, 0, false);
    templateTable.scrollRectToVisible(r);
    updateButtonStates();
  }

  /**
   * Wraps each CodeTemplate so that edits are tracked, replacing any previous list.
   */
  private void loadTemplates() {
    // get a sorted list of the definitions
    templates = new ArrayList();
    CodeTemplate[] ct = templateSet.getTemplates();
    for (int i = 0; i < ct.length; i++) {
      templates.add(new TemplateWrapper(ct[i]));
    }
    refreshTable(templates);
  }

  /**
   * Builds a read-only model whose columns all report String. It starts with 5 columns, but
   * setColumnIdentifiers resizes it to the two named columns.
   */
  private DefaultTableModel createTableModel() {
    DefaultTableModel model = new DefaultTableModel(0, 5) {
      public boolean isCellEditable(int row, int col) { return false; }

      public Class getColumnClass(int col) {
        return (stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass;
      }
    };

    Vector columnNames = new Vector();
    columnNames.addElement(Res.nameCaption);
    columnNames.addElement(Res.descriptionCaption);
    model.setColumnIdentifiers(columnNames);
    return model;
  }

  /**
   * Enables controls by whether any templates exist, not by whether a row is selected.
   */
  private void updateButtonStates() {
    boolean isSelected = templates.size() > 0;

    deleteButton.setEnabled(isSelected);
    editorPane.setEnabled(isSelected);
    if (!editableProperty.getBoolean())
      editButton.setEnabled(false);
    else
      editButton.setEnabled(isSelected);
  }

  private void initUI() throws Exception {
    // all columns of the table model report String as their class,
    // so the String renderer below applies to every cell
    JScrollPane tableScroll = new JScrollPane(templateTable);
    tableScroll.setPreferredSize(new Dimension(100, 100));
    tableModel = createTableModel();
    templateTable.setModel(tableModel);

    // Gives the name column a starting width of 80.
    TableColumnModel cm = templateTable.getColumnModel();
    TableColumn pc = cm.getColumn(0);
    pc.setPreferredWidth(80);
    pc.setWidth(80);

    // With reordering disabled, view column 1 stays the description column that the renderer
    // checks.
    JTableHeader th = new JTableHeader(cm);
    th.setReorderingAllowed(false);
    templateTable.setTableHeader(th);

    templateTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    templateTable.setDefaultRenderer( (stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass, new DefaultTableCellRenderer() {
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
        // The description column uses a smaller font.
        if (col == 1) {
          // description column --use smaller font
          if (c.getFont() instanceof javax.swing.plaf.UIResource) {
            Font fnt = c.getFont();
            c.setFont(fnt.deriveFont( ( (float) fnt.getSize() - 1)));
          }
        }
        return c;
      }
    });
    // add a key adapter to table so that pressing on a key of
    // a name will shift to next one
    templateTable.addKeyListener(new KeyAdapter() {
      // Example with rows "for", "fori", "if": when "for" is selected, pressing f moves to "fori";
      // pressing f again finds that "if" does not start with f, so it falls back to the first f
      // row, "for". The match is case-sensitive.
      public void keyPressed(KeyEvent e) {
        char currentChar = e.getKeyChar();

        // if the current and the next row both start with the char, move to the next row
        int cs = getTable(TemplatePropertyPage.this).getSelectedRow();
        if (cs >= 0 &&
            getTable(TemplatePropertyPage.this).getValueAt(cs, 0).toString().charAt(0) == currentChar &&
            cs + 1 < getTable(TemplatePropertyPage.this).getRowCount() &&
            getTable(TemplatePropertyPage.this).getValueAt(cs + 1, 0).toString().charAt(0) == currentChar)
        {
          getTable(TemplatePropertyPage.this).changeSelection(cs + 1, 0, false, false);
          return;
        }
        // otherwise move to the first one that starts with current
        for (int i = 0; i < getTable(TemplatePropertyPage.this).getRowCount(); i++) {
          if (getTable(TemplatePropertyPage.this).getValueAt(i, 0).toString().charAt(0) == currentChar) {
            getTable(TemplatePropertyPage.this).changeSelection(i, 0, false, false);
            break;
          }
        }
      }
    });

    JScrollPane codeScroll = new JScrollPane();
    codeScroll.setPreferredSize(new Dimension(100, 100));

    // The editor comes from the set's editor kit, which is why templateSet must be set before
    // initUI.
    editorPane = EditorManager.createEditor(templateSet.getEditorKit());
    editorPane.setPopupEnabled(false);
    codeScroll.getViewport().add(editorPane);
    addButton.addActionListener(this);
    editButton.addActionListener(this);
    deleteButton.addActionListener(this);
    insertMacroButton.addActionListener(this);

    // if this ui is not editable then don't allow user changes
    if (!editableProperty.getBoolean()) {
      addButton.setEnabled(false);
      editButton.setEnabled(false);
      deleteButton.setEnabled(false);
      editorPane.setEditable(false);
    }

    // Create real layout
    setBorder(Util.createDefaultEmptyBorder());
    setLayout(new GridBagLayout());

    JLabel templateLabel = new JLabel(Res.templatesCaption);
    templateLabel.setLabelFor(templateTable);
    templateLabel.setDisplayedMnemonic(Res.templateAccelerator.charAt(0));

    JLabel codeLabel = new JLabel(Res.codeCaption);
    codeLabel.setLabelFor(editorPane);
    codeLabel.setDisplayedMnemonic(Res.codeAccelerator.charAt(0));

    this.add(templateLabel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                   GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));
    // Weights of 0.2 and 0.8 split extra vertical space between the table and the editor.
    this.add(tableScroll, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.2, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                 new Insets(0, 0, 0, 0), 0, 0));
    this.add(buttonStrip, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));

    this.add(codeLabel, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                               GridBagConstraints.HORIZONTAL, new Insets(12, 0, 2, 0), 0, 0));
    this.add(codeScroll, new GridBagConstraints(0, 4, 2, 1, 1.0, 0.8, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                new Insets(0, 0, 0, 0), 0, 0));
    // Puts the insert-macro button in column 1, aligned right, under the editor.
    this.add(insertMacroButton, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                                       GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));

  }

  /**
   * Unregisters the editor, detaches its caret and highlights, and drops the template set and
   * every child component; the null check lets both pageCanceled and removeNotify call it.
   */
  private void disposeEditor() {
    if (editorPane != null) {
      EditorManager.removeEditor(editorPane);
      editorPane.setCaret(null);
      Highlighter highlighter = editorPane.getHighlighter();
      if (highlighter != null) {
        highlighter.removeAllHighlights();
      }
      editorPane = null;
    }

    templateSet = null;
    removeAll();
  }

  /**
   * Exceptions from initUI are only printed, which can leave the page partly built.
   */
  public TemplatePropertyPage(TemplateSet templateSet) {
    super();
    try {
      this.templateSet = templateSet;
      initUI();
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
  }

  /**
   * Gives the table's key listener access to the private table field.
   */
  static JTable getTable(TemplatePropertyPage tpp) {
    return tpp.templateTable;
  }

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError so the method can be used
   * inside expressions.
   */
  static Class classForName(String s) {
    try {
      return Class.forName(s);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  /**
   * A CodeTemplate copy that records whether it was changed, the text last shown in the editor,
   * and the name it had when wrapped. It can be compared with another wrapper or with a plain
   * String name, so one list supports both sorting and binarySearch by name.
   */
  public static class TemplateWrapper extends CodeTemplate implements Comparable {
    /**
     * The setters set this only when a value actually changes, and no code in the class clears it
     * again.
     */
    private boolean modified = false;
    private String formattedString;
    /**
     * The name when wrapped, or empty for new templates; it is used to find stock templates even
     * after a rename.
     */
    private String originalName;

    static String getOriginalName(TemplateWrapper tw) {
      return tw.originalName;
    }

    public String getFormattedString() {
      return formattedString;
    }

    public void setFormattedString(String f) {
      formattedString = f;
    }

    /**
     * The comparison runs before super stores the value, so it sees the old text.
     */
    public void setExpandedString(String es) {
      if (!es.equals(getExpandedString()))
        modified = true;
      super.setExpandedString(es);
    }

    public boolean isModified() { return modified; }

    /**
     * Uses LocaleSort.collator when one exists, otherwise String.compareTo; any argument that is
     * neither a wrapper nor a String fails the cast.
     */
    public int compareTo(Object o) {
      if (LocaleSort.collator != null) {
        if (o instanceof TemplateWrapper) {
          CodeTemplate other = (TemplateWrapper) o;
          return LocaleSort.collator.compare(templateName, other.getTemplateName());
        }
        else {
          return LocaleSort.collator.compare(templateName, (String) o);
        }
      }
      // no collator: plain string comparison
      if (o instanceof TemplateWrapper) {
        CodeTemplate other = (TemplateWrapper) o;
        return templateName.compareTo(other.getTemplateName());
      }
      else {
        return templateName.compareTo( (String) o);
      }
    }
    // Accessor methods
    // ---------------------------------------------------------------------------
    public String getTemplateAsText() {
      // Example: name "fori", description "loop", text "x" gives "fori,loop,x".
      return templateName + "," + description + "," + expandedString;
    }

    // Mutator methods
    // ---------------------------------------------------------------------------
    public void setDescription(String nd) {
      if (!description.equals(nd)) {
        modified = true;
      }
      description = nd;
    }

    public void setTemplateName(String nd) {
      if (!templateName.equals(nd)) {
        modified = true;
      }
      templateName = nd;
    }

    // Constructors
    // ---------------------------------------------------------------------------
    public TemplateWrapper(CodeTemplate other) {
      // Copies the other template's fields and remembers its current name as the original.
      super(other.templateName, other.description);
      expandedString = other.expandedString;
      originalName = other.templateName;
    } // Constructor

    /**
     * Blank name, description and text; an empty name after the add dialog means nothing is added.
     */
    public TemplateWrapper() {
      super("", "");
      expandedString = "";
      originalName = "";
    }

  }

}
