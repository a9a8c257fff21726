/*
 * Fills the inherited explorer layout with a directory tree, a list of the current directory's
 * contents, a name field and, when choosing files, a filter combo. The current directory lives in
 * dir, and setDir, setUrl and dirSelectionChanged change it. setDir either selects the directory
 * in the tree or fills the list itself through fillFileList. okPressed turns the name field or the
 * list selection into Urls and hands them to closeChooser, or opens a directory instead when files
 * are wanted.
 */
package com.borland.primetime.vfs.ui;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

/**
 * The page the {@link UrlChooser} shows: the favorites, a tree of the
 * directories from the file system roots, the contents of the selected
 * directory, a name field and the file filters.
 */
class DefaultUrlExplorerPage extends UrlExplorerPage {
  /**
   * UrlChooser.FILES or DIRECTORIES; decides what the list, the name field and okPressed accept.
   */
  private int mode;
  /**
   * The directory whose contents the list shows; while it is null the list stays empty.
   */
  private Url dir;
  private DefaultListModel fileModel = new DefaultListModel();
  private JList fileList = new JList(fileModel);
  private JTextField nameField = new JTextField();
  private JComboBox filterCombo = new JComboBox();

  /**
   * @param mode {@link UrlChooser#FILES} or {@link UrlChooser#DIRECTORIES}
   */
  DefaultUrlExplorerPage(int mode) {
    this.mode = mode;
    // File.listRoots may return null, hence the check; each root is added as a root Url.
    File[] roots = File.listRoots();
    for (int i = 0; roots != null && i < roots.length; i++) {
      addRootUrl(new Url(roots[i]), null);
    }
    addFavorite(new FavoriteUrlAction(Res.home, UrlExplorerIcons.ICON_HOME,
        new Url(new File(System.getProperty("user.home")))));

    fileList.setCellRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
          boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // List values are always UrlTreeNodes, so the node supplies the icon and the default
        // renderer the text.
        setIcon(((UrlTreeNode) value).getIcon());
        return this;
      }
    });
    fileList.addMouseListener(navigateListener);
    fileList.addKeyListener(navigateListener);
    fileList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        Object[] selected = fileList.getSelectedValues();
        // A single file, or any single entry when choosing directories, fills the name field;
        // several selected clear it. A single directory in file mode, or an empty selection,
        // leaves the typed name alone.
        if (selected.length == 1 && (DefaultUrlExplorerPage.this.mode == UrlChooser.DIRECTORIES
            || !((UrlTreeNode) selected[0]).isDirectory())) {
          nameField.setText(((UrlTreeNode) selected[0]).getUrl().getName());
        }
        else if (selected.length > 1) {
          nameField.setText("");
        }
      }
    });
    nameField.addKeyListener(navigateListener);
    filterCombo.setRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
          boolean cellHasFocus) {
        // Filters show their description; anything else is rendered as it is.
        return super.getListCellRendererComponent(list, value instanceof UrlFilter
            ? ((UrlFilter) value).getDescription() : value, index, isSelected, cellHasFocus);
      }
    });
    filterCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Changing the filter refills the list with what the new filter accepts.
        fillFileList();
      }
    });

    // Grid: favorites in column 0 across three rows, tree in column 1, list over columns 2 to 4;
    // the tree and the list split spare width 3 to 7.
    add(favoritesToolBar, new GridBagConstraints(0, 1, 1, 3, 0.0, 1.0, GridBagConstraints.NORTH,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 6), 0, 0));
    add(dirScrollPane, new GridBagConstraints(1, 1, 1, 1, 0.3, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 0, 6, 6), 0, 0));
    add(new ShortScrollPane(fileList), new GridBagConstraints(2, 1, 3, 1, 0.7, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 0, 6, 0), 200, 0));
    JLabel nameLabel = new JLabel(mode == UrlChooser.DIRECTORIES ? Res.directoryLabel : Res.fileNameLabel);
    // Both the file and the directory label use the file name mnemonic.
    nameLabel.setDisplayedMnemonic(Res.fileNameMnemonic.charAt(0));
    nameLabel.setLabelFor(nameField);
    add(nameLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(0, 0, 6, 6), 0, 0));
    add(nameField, new GridBagConstraints(2, 2, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 6, 0), 0, 0));
    // The type row exists only when choosing files, because fillFileList lists no files otherwise.
    if (mode == UrlChooser.FILES) {
      JLabel typeLabel = new JLabel(Res.fileTypeLabel);
      typeLabel.setDisplayedMnemonic(Res.fileTypeMnemonic.charAt(0));
      typeLabel.setLabelFor(filterCombo);
      add(typeLabel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
          GridBagConstraints.NONE, new Insets(0, 0, 0, 6), 0, 0));
      add(filterCombo, new GridBagConstraints(2, 3, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER,
          GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }
    dirTree.refresh();
  }

  public HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_DUrlChooser;
  }

  public void setMultiSelectionEnabled(boolean enable) {
    fileList.setSelectionMode(enable ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
        : ListSelectionModel.SINGLE_SELECTION);
  }

  public void setUrlFilters(UrlFilter[] filters) {
    super.setUrlFilters(filters);
    // Adding the first filter to the emptied combo selects it, so it becomes the filter
    // fillFileList uses.
    filterCombo.removeAllItems();
    for (int i = 0; i < filters.length; i++) {
      filterCombo.addItem(filters[i]);
    }
  }

  public void refresh() {
    dirTree.refresh();
    fillFileList();
  }

  public Url getDir() {
    return dir;
  }

  /**
   * Selects the directory in the tree; the file list follows the selection.
   */
  public void setDir(Url dir) {
    // dir is set before anything else so that the list, however it is refilled, shows this
    // directory.
    this.dir = dir;
    TreePath path = dirTree.getPath(dir);
    // The tree path counts only if it ends at a node for exactly this Url; a path that stops at an
    // ancestor does not.
    if (path != null && path.getLastPathComponent() instanceof UrlTreeNode
        && dir.equals(((UrlTreeNode) path.getLastPathComponent()).getUrl())) {
      dirTree.setSelectionPath(path);
      dirTree.scrollSelectionToVisible();
    }
    else {
      // Not reachable in the tree: clear the tree selection, show the directory in the combo and
      // fill the list directly.
      dirTree.clearSelection();
      dirComboBox.setValue(new UrlTreeNode(dir));
      fillFileList();
    }
  }

  /**
   * Shows the directory, or the directory of a file with its name in the
   * name field.
   */
  public void setUrl(Url url) {
    // A root has no parent, so it is shown as a directory even when it is not one.
    if (VFS.isDirectory(url) || url.getParent() == null) {
      setDir(url);
    }
    else {
      // The directory is set first, then the name, so the file's name ends up in the field.
      setDir(url.getParent());
      nameField.setText(url.getName());
    }
  }

  public void dirSelectionChanged() {
    UrlTreeNode[] nodes = dirTree.getSelectedNodes();
    // Zero or several selected nodes leave the current directory unchanged.
    if (nodes.length == 1) {
      dir = nodes[0].getUrl();
      dirComboBox.setValue(nodes[0]);
      fillFileList();
    }
  }

  /**
   * Lists the directories of the current directory and the files the
   * selected filter accepts; only directories when choosing a directory.
   */
  private void fillFileList() {
    // Cleared first, so a null dir leaves an empty list.
    fileModel.clear();
    if (dir == null) {
      return;
    }
    UrlFilter filter = (UrlFilter) filterCombo.getSelectedItem();
    Url[] children = VFS.getChildren(dir, 3);
    ArrayList nodes = new ArrayList();
    for (int i = 0; i < children.length; i++) {
      UrlTreeNode node = new UrlTreeNode(children[i], true);
      // A child whose node reports a different Url is treated as an archive that can also be
      // browsed.
      boolean archive = !node.getUrl().equals(children[i]);
      if (node.isDirectory()) {
        nodes.add(node);
      }
      // In file mode a child is also listed as a file when it is not a directory or is an archive,
      // provided the filter accepts the child's own Url; a null filter accepts all. An archive
      // thus appears twice, once to open as a directory and once to choose as a file.
      if (mode == UrlChooser.FILES && (!node.isDirectory() || archive)
          && (filter == null || filter.accept(children[i]))) {
        nodes.add(archive ? new UrlTreeNode(children[i], 2, null) : node);
      }
    }
    // Sorted by the nodes' own ordering once both kinds are collected.
    Collections.sort(nodes);
    for (int i = 0; i < nodes.size(); i++) {
      fileModel.addElement(nodes.get(i));
    }
  }

  public void okPressed() {
    // Used by the chooser's OK button, so an accepted choice always closes the dialog.
    okPressed(true);
  }

  /**
   * Chooses the Url named in the name field, else those selected in the
   * list, else (choosing a directory) the current directory. A directory
   * chosen when files are wanted is opened instead.
   */
  public void okPressed(boolean closeDialog) {
    Url[] urls;
    String name = nameField.getText().trim();
    // A typed name wins over the list selection.
    if (name.length() > 0) {
      File file = new File(name);
      // An absolute path, or any name when no directory is set, becomes a Url of its own;
      // otherwise the name is encoded and resolved against dir. Example: "notes.txt" with a
      // current directory gives a child Url of that directory.
      urls = new Url[] {file.isAbsolute() || dir == null ? new Url(file)
          : dir.getRelativeUrl(Url.URL_ENCODING.encode(name))};
    }
    else {
      Object[] selected = fileList.getSelectedValues();
      urls = new Url[selected.length];
      for (int i = 0; i < selected.length; i++) {
        urls[i] = ((UrlTreeNode) selected[i]).getUrl();
      }
      // When choosing a directory with nothing typed or selected, the current directory is
      // accepted.
      if (urls.length == 0 && mode == UrlChooser.DIRECTORIES && dir != null) {
        urls = new Url[] {dir};
      }
    }
    // With nothing chosen the dialog stays open, and the chooser beeps because it is still
    // visible.
    if (urls.length == 0) {
      return;
    }
    // In file mode a single directory is entered rather than returned, and the chooser beeps since
    // it stays open. The field is cleared first so the old name is not reused.
    if (urls.length == 1 && mode == UrlChooser.FILES && VFS.isDirectory(urls[0])) {
      nameField.setText("");
      setDir(urls[0]);
      return;
    }
    // With closeDialog false the choice is worked out but not handed on.
    if (closeDialog) {
      closeChooser(urls);
    }
  }
}
