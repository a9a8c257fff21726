package com.borland.primetime.ui;

import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.vfs.ui.UrlFilter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A path field with a browse button beside it. Browsing opens a UrlChooser for a file, or for a
 * directory with setDirectoryOnly(true). Each change of the path, typed or browsed, is reported to
 * the action listeners.
 */
public class BasicUrlPanel extends JPanel {
  private JTextField pathField = new JTextField();
  private JButton browseButton = Util.createBrowseButton();
  private ArrayList actionListeners = new ArrayList();
  private ArrayList urlFilters = new ArrayList();
  private boolean directoryOnly;
  private Url initialBrowseUrl;
  /** The Url last set, kept while the field still shows it. */
  private Url path;

  public BasicUrlPanel() {
    setLayout(new GridBagLayout());
    add(pathField, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    add(browseButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
    browseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        browse();
      }
    });
    pathField.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        firePathChanged();
      }

      public void removeUpdate(DocumentEvent e) {
        firePathChanged();
      }

      public void changedUpdate(DocumentEvent e) {
      }
    });
  }

  private void browse() {
    Url start = initialBrowseUrl != null ? initialBrowseUrl : getPath();
    Url url;
    if (directoryOnly)
      url = UrlChooser.promptForDir(this, start, Res.selectDirectoryTitle);
    else {
      UrlChooser chooser = new UrlChooser(this, UrlChooser.FILES, start);
      chooser.setTitle(Res.browseForFileTitle);
      for (int i = 0; i < urlFilters.size(); i++)
        chooser.addUrlFilter((UrlFilter)urlFilters.get(i));
      chooser.setVisible(true);
      chooser.dispose();
      url = chooser.getUrl();
    }
    if (url != null)
      setPath(url);
  }

  private void firePathChanged() {
    ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "path");
    for (int i = 0; i < actionListeners.size(); i++)
      ((ActionListener)actionListeners.get(i)).actionPerformed(event);
  }

  public void addActionListener(ActionListener listener) {
    actionListeners.add(listener);
  }

  /**
   * Returns the path shown, or null when the field is empty.
   */
  public Url getPath() {
    String text = pathField.getText().trim();
    if (path != null && text.equals(path.getFile()))
      return path;
    return text.length() == 0 ? null : new Url(new File(text));
  }

  public void setPath(Url url) {
    path = url;
    pathField.setText(url != null ? url.getFile() : "");
  }

  /**
   * Sets where browsing starts; without it browsing starts at the current path.
   */
  public void setInitialBrowseUrl(Url url) {
    initialBrowseUrl = url;
  }

  public void setDirectoryOnly(boolean directoryOnly) {
    this.directoryOnly = directoryOnly;
  }

  public void setTextEditable(boolean editable) {
    pathField.setEditable(editable);
  }

  /**
   * Adds a filter the file chooser offers.
   */
  public void addUrlFilter(UrlFilter filter) {
    urlFilters.add(filter);
  }
}
