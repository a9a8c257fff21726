package com.borland.primetime.ide;

import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Array;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A dialog listing elements (open windows, projects, actions) from which the
 * user selects one, or several if allowed. Subclasses say how an element is
 * shown. After the dialog closes, <code>getSelectedElement</code> gives the
 * choice, or null if the dialog was cancelled.
 */
public abstract class AbstractSelectWindowDialog extends DefaultDialog {
  private Object[] elements;
  private JList list;
  private Object[] selected;

  /**
   * A dialog with no label above its list, allowing several elements to be
   * selected.
   */
  public AbstractSelectWindowDialog(Component component, String title, boolean modal, Object[] elements, Object selectedElement, int maxHeight) {
    this(component, title, null, '\0', modal, elements, selectedElement, maxHeight, true);
  }

  /**
   * @param labelText the label above the list, or null for none.
   * @param mnemonic the label's mnemonic, which moves the focus to the list.
   * @param elements the elements listed, in the order <code>sort</code> gives.
   * @param selectedElement the element selected first, or null.
   * @param maxHeight the greatest height of the list in pixels, 0 for no limit.
   * @param multiSelection true to allow several elements to be selected.
   */
  public AbstractSelectWindowDialog(Component component, String title, String labelText, char mnemonic, boolean modal, Object[] elements, Object selectedElement, final int maxHeight, boolean multiSelection) {
    super(component, title, modal);
    this.elements = sort(elements);
    list = new JList(this.elements) {
      public Dimension getPreferredScrollableViewportSize() {
        Dimension d = super.getPreferredScrollableViewportSize();
        if (maxHeight > 0)
          d.height = Math.min(d.height, maxHeight);
        return d;
      }
    };
    list.setSelectionMode(multiSelection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
    list.setVisibleRowCount(Math.min(16, Math.max(4, this.elements.length)));
    list.setCellRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList l, Object value, int index, boolean isSelected, boolean hasFocus) {
        super.getListCellRendererComponent(l, value, index, isSelected, hasFocus);
        setText(getShortText(value));
        setIcon(AbstractSelectWindowDialog.this.getIcon(value));
        setToolTipText(getLongText(value));
        return this;
      }
    });
    list.setSelectedValue(selectedElement, true);
    if (list.getSelectedIndex() < 0 && this.elements.length > 0)
      list.setSelectedIndex(0);
    list.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && list.getSelectedIndex() >= 0)
          accept();
      }
    });

    JPanel panel = new JPanel(new BorderLayout(0, 4));
    panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    if (labelText != null) {
      JLabel label = new JLabel(labelText);
      label.setDisplayedMnemonic(mnemonic);
      label.setLabelFor(list);
      panel.add(label, BorderLayout.NORTH);
    }
    panel.add(new JScrollPane(list), BorderLayout.CENTER);

    ButtonStrip buttons = new ButtonStrip();
    JButton okButton = buttons.createOkButton(true);
    JButton cancelButton = buttons.createCancelButton(true);
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        accept();
      }
    });
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    panel.add(buttons, BorderLayout.SOUTH);
    getContentPane().add(panel);
    setDefaultButton(okButton);
    setCancelButton(cancelButton);
    pack();
  }

  private void accept() {
    selected = list.getSelectedValues();
    dispose();
  }

  public abstract Icon getIcon(Object element);

  public abstract String getShortText(Object element);

  /**
   * @return the tooltip of the element.
   */
  public abstract String getLongText(Object element);

  /**
   * @return the elements in the order they are listed; by default as given.
   */
  public Object[] sort(Object[] list) {
    return list;
  }

  /**
   * @return the element chosen, or null if the dialog was cancelled.
   */
  public Object getSelectedElement() {
    return selected != null && selected.length > 0 ? selected[0] : null;
  }

  /**
   * @return the elements chosen, in an array of the type of the array given,
   * empty if the dialog was cancelled.
   */
  public Object[] getSelectedElements() {
    int count = selected != null ? selected.length : 0;
    Object[] result = (Object[]) Array.newInstance(elements.getClass().getComponentType(), count);
    if (count > 0)
      System.arraycopy(selected, 0, result, 0, count);
    return result;
  }
}
