/*
 * A modal dialog for editing the named booksets kept by BookSetManager. The left list shows every
 * bookset name except the all-books one, and the right side shows the books of the selected
 * bookset beside every available book. Selecting a name calls showSubset, which refills the
 * chosen-books list and sets the buttons. The New, Remove, > and < buttons edit booksets through
 * the manager and then redisplay through loadSubsets or showSubset. Closing re-announces the
 * bookset list and saves the viewer properties.
 */
package com.borland.primetime.help.viewer;

import com.borland.primetime.help.common.Book;
import com.borland.primetime.help.common.Bookset;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.borland.primetime.ui.ButtonStrip;

/**
 * Defines the subsets (booksets): named choices of books that the contents, the index and the
 * search are limited to. The set of all books cannot be changed.
 */
public class SubsetDialog extends DefDialog {
  /**
   * Each action reads and edits booksets through this manager.
   */
  private BookSetManager manager = BookSetManager.getBookSetManager();
  private JList subsetList = new JList();
  private JList availableList = new JList();
  private JList subsetBooksList = new JList();
  private JButton newButton = new JButton(Res._SubsetNew);
  private JButton removeButton = new JButton(Res._Remove);
  /**
   * > copies the books selected on the left into the selected bookset, and < drops the books
   * selected on the right from it.
   */
  private JButton addBookButton = new JButton(">");
  private JButton removeBookButton = new JButton("<");

  public SubsetDialog(Frame owner) {
    super(owner, Res._DefiningSubsets, true);
    initComponents();
  }

  public SubsetDialog(Dialog owner) {
    super(owner, Res._DefiningSubsets, true);
    initComponents();
  }

  private void initComponents() {
    // The available list is filled once from the all-books bookset and is not refreshed while the
    // dialog is open.
    availableList.setListData(manager.getBookset(BookSetManager.ALL_BOOKS).getBooks());
    // Fixed cell widths keep the three lists the same width whatever the length of the book titles
    // in them.
    subsetList.setFixedCellWidth(150);
    availableList.setFixedCellWidth(150);
    subsetBooksList.setFixedCellWidth(150);
    JPanel subsets = new JPanel(new BorderLayout(4, 4));
    subsets.setBorder(BorderFactory.createTitledBorder(Res._Subsets));
    subsets.add(new JScrollPane(subsetList), BorderLayout.CENTER);
    JPanel subsetButtons = new JPanel(new GridLayout(1, 2, 4, 4));
    subsetButtons.add(newButton);
    subsetButtons.add(removeButton);
    subsets.add(subsetButtons, BorderLayout.SOUTH);

    JPanel available = new JPanel(new BorderLayout());
    available.setBorder(BorderFactory.createTitledBorder(Res._AvailablBooks));
    available.add(new JScrollPane(availableList), BorderLayout.CENTER);
    JPanel chosen = new JPanel(new BorderLayout());
    chosen.setBorder(BorderFactory.createTitledBorder(Res._SubsetBooks));
    chosen.add(new JScrollPane(subsetBooksList), BorderLayout.CENTER);
    JPanel moves = new JPanel();
    moves.setLayout(new BoxLayout(moves, BoxLayout.Y_AXIS));
    moves.add(Box.createVerticalGlue());
    moves.add(addBookButton);
    moves.add(removeBookButton);
    moves.add(Box.createVerticalGlue());
    JPanel books = new JPanel(new BorderLayout(4, 4));
    books.add(available, BorderLayout.WEST);
    books.add(moves, BorderLayout.CENTER);
    books.add(chosen, BorderLayout.EAST);

    ButtonStrip strip = new ButtonStrip(false);
    JButton closeButton = strip.createButton(Res._CloseButton, true);
    JPanel main = new JPanel(new BorderLayout(8, 8));
    main.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
    main.add(subsets, BorderLayout.WEST);
    main.add(books, BorderLayout.CENTER);
    getContentPane().add(main, BorderLayout.CENTER);
    getContentPane().add(strip, BorderLayout.SOUTH);
    // Close is both the default and the cancel button, so there is no separate way to discard
    // edits. They have already been made through the manager.
    setDefaultButton(closeButton);
    setCancelButton(closeButton);

    // Every selection change, including the one loadSubsets makes, refreshes the book list and the
    // button states.
    subsetList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        showSubset();
      }
    });
    newButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        newSubset();
      }
    });
    removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Only names other than all books are listed, so this never removes the all-books bookset.
        String name = (String) subsetList.getSelectedValue();
        if (name != null) {
          manager.removeBookset(name);
          // If the removed bookset was the current one, the current bookset falls back to all
          // books so it does not name a set that is gone.
          if (manager.getCurrentBookset().getName().equals(name))
            manager.setCurrentBookset(BookSetManager.ALL_BOOKS);
          // Reloading with null selects the first remaining subset, or nothing, which disables the
          // edit buttons.
          loadSubsets(null);
        }
      }
    });
    addBookButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Bookset set = getSelectedSubset();
        Object[] chosen = availableList.getSelectedValues();
        // With no subset selected, set is null and the loop does nothing. A book already in the
        // subset is skipped so it is not added twice.
        for (int i = 0; set != null && i < chosen.length; i++) {
          if (!set.contains((Book) chosen[i]))
            set.addBook((Book) chosen[i]);
        }
        showSubset();
      }
    });
    removeBookButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Bookset set = getSelectedSubset();
        Object[] chosen = subsetBooksList.getSelectedValues();
        for (int i = 0; set != null && i < chosen.length; i++)
          set.removeBook((Book) chosen[i]);
        showSubset();
      }
    });
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
        // Tells the menus and panels, which rebuild their lists of booksets.
        manager.setBooksets(manager.getBooksets());
        // The viewer properties are written once, on close, rather than after each edit.
        ViewerProperties.save();
      }
    });
    // The first load selects the first subset, if there is one.
    loadSubsets(null);
  }

  /**
   * Returns null when nothing is selected or when the manager has no bookset of that name.
   */
  private Bookset getSelectedSubset() {
    String name = (String) subsetList.getSelectedValue();
    return name == null ? null : manager.getBookset(name);
  }

  /**
   * Rebuilds the name list from the manager without ALL_BOOKS, selects select if given or else the
   * first name, then refreshes the books. Example: names {ALL_BOOKS, A, B} with select null list A
   * and B and select A.
   */
  private void loadSubsets(String select) {
    java.util.Vector names = new java.util.Vector();
    String[] all = manager.getBooksetNames();
    for (int i = 0; i < all.length; i++) {
      if (!all[i].equals(BookSetManager.ALL_BOOKS))
        names.add(all[i]);
    }
    subsetList.setListData(names);
    if (select != null)
      subsetList.setSelectedValue(select, true);
    else if (names.size() > 0)
      subsetList.setSelectedIndex(0);
    // The refresh also runs when the list is empty, so an empty list leaves the edit buttons
    // disabled.
    showSubset();
  }

  private void showSubset() {
    Bookset set = getSelectedSubset();
    // A bookset whose book array is null is shown as empty.
    subsetBooksList.setListData(set == null || set.getBooks() == null ? new Book[0] : set.getBooks());
    // The three edit buttons depend only on whether a subset is selected. New stays enabled.
    removeButton.setEnabled(set != null);
    addBookButton.setEnabled(set != null);
    removeBookButton.setEnabled(set != null);
  }

  private void newSubset() {
    String name = (String) JOptionPane.showInputDialog(this, Res._SubsetColumnTitle, Res._DefiningSubsets,
        JOptionPane.PLAIN_MESSAGE, null, null, Res._UnnamedSubset);
    // Cancel (null), a blank name and the all-books name are all refused silently. The check is
    // made on the trimmed name.
    if (name == null || name.trim().length() == 0 || name.trim().equals(BookSetManager.ALL_BOOKS))
      return;
    name = name.trim();
    // An existing name is not replaced; it is only selected. Example: entering " Java " trims to
    // "Java", and if that set exists, loadSubsets("Java") just selects it.
    if (manager.getBookset(name) == null)
      manager.addBookset(new Bookset(name, new java.util.Vector()));
    loadSubsets(name);
  }
}
