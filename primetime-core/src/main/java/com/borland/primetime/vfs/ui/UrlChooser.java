package com.borland.primetime.vfs.ui;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The dialog every Open and Save As uses to choose files or a directory.
 * Its pages come from the {@link UrlChooserPageFactory}s; with one factory
 * no tabs are shown.
 * <p>
 * Typical use: create it, add filters, <code>setVisible(true)</code> (it is
 * modal), <code>dispose()</code>, then read {@link #getUrl} or
 * {@link #getUrls}, which are null when the user cancelled.
 */
public class UrlChooser extends DefaultDialog implements UrlChooserHost {

  /** Mode: the user chooses files. */
  public static final int FILES = 0;

  /** Mode: the user chooses a directory. */
  public static final int DIRECTORIES = 1;

  /** The bounds of the chooser dialogs, kept between sessions. */
  public static final GlobalProperty DIALOG_SIZE = new GlobalProperty("urlchooser", "dialog.size");

  private static final GlobalProperty LAST_DIR = new GlobalProperty("urlchooser", "last.dir");

  private static Url firstDir;
  private static Url lastDir;

  private static final UrlChooserPageFactory EXPLORER_FACTORY = new UrlChooserPageFactory(Res.explorerPageName) {
    public UrlChooserPage createUrlChooserPage(int mode) {
      return new DefaultUrlExplorerPage(mode);
    }
  };

  private ButtonStrip buttonStrip = new ButtonStrip(false);
  private JButton okButton = buttonStrip.createOkButton(true);
  private JButton cancelButton = buttonStrip.createCancelButton(true);
  private JButton helpButton = buttonStrip.createHelpButton(true);
  private JTabbedPane tabbedPane;
  private UrlChooserPage[] pages;
  private UrlChooserPage currentPage;
  private ArrayList urlFilters = new ArrayList();
  private boolean multiSelection;
  private int mode;
  private Url initialUrl;
  private Url[] selectedUrls;

  public UrlChooser(Component parent) {
    this(parent, FILES, null);
  }

  public UrlChooser(Component parent, Url url) {
    this(parent, FILES, url);
  }

  public UrlChooser(Component parent, int mode) {
    this(parent, mode, null);
  }

  /**
   * @param parent the component the dialog is shown over
   * @param mode {@link #FILES} or {@link #DIRECTORIES}
   * @param url the file or directory shown first, or null for the last
   *   directory used
   */
  public UrlChooser(Component parent, int mode, Url url) {
    super(parent, mode == DIRECTORIES ? Res.selectDirectoryTitle : Res.openTitle, true);
    this.mode = mode;
    this.initialUrl = url;
    getContentPane().setLayout(new GridBagLayout());
    setDefaultButton(okButton);
    setCancelButton(cancelButton);
    setHelpButton(helpButton);
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        currentPage.okPressed();
        // a page that accepted the selection closed the dialog
        if (isVisible()) {
          Toolkit.getDefaultToolkit().beep();
        }
      }
    });
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setVisible(false);
      }
    });
    helpButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        HelpManager.showHelp(currentPage.getHelpTopic(), UrlChooser.this);
      }
    });
    getContentPane().add(buttonStrip, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 6, 6, 6), 0, 0));

    UrlChooserPageFactory[] factories = getUrlChooserPageFactories(mode);
    pages = new UrlChooserPage[factories.length];
    for (int i = 0; i < factories.length; i++) {
      pages[i] = factories[i].createUrlChooserPage(mode);
      pages[i].setHost(this);
    }
    currentPage = pages[0];
    if (pages.length == 1) {
      getContentPane().add(currentPage, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
          GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 0, 6), 0, 0));
    }
    else {
      tabbedPane = new JTabbedPane();
      for (int i = 0; i < pages.length; i++) {
        tabbedPane.add(factories[i].getName(), pages[i]);
      }
      tabbedPane.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          currentPage = pages[tabbedPane.getSelectedIndex()];
          currentPage.refresh();
        }
      });
      getContentPane().add(tabbedPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
          GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 0, 6), 0, 0));
    }
  }

  /**
   * Returns the factories of the pages a chooser of the given mode shows.
   *
   * @param mode {@link #FILES} or {@link #DIRECTORIES}
   */
  public static UrlChooserPageFactory[] getUrlChooserPageFactories(int mode) {
    return new UrlChooserPageFactory[] {EXPLORER_FACTORY};
  }

  public void setMultiSelectionEnabled(boolean enable) {
    multiSelection = enable;
  }

  /**
   * Adds a filter the user can choose; the first added is selected. Without
   * filters every file is listed.
   */
  public void addUrlFilter(UrlFilter filter) {
    urlFilters.add(filter);
  }

  public void show() {
    Url url = initialUrl != null ? initialUrl : getLastDir();
    UrlFilter[] filters = (UrlFilter[]) urlFilters.toArray(new UrlFilter[urlFilters.size()]);
    for (int i = 0; i < pages.length; i++) {
      pages[i].setUrlFilters(filters);
      pages[i].setMultiSelectionEnabled(multiSelection && mode == FILES);
      if (url != null) {
        pages[i].setUrl(url);
      }
    }
    helpButton.setEnabled(currentPage.getHelpTopic() != null);
    // The size is restored before the modal show and saved after it returns.
    setBoundsAsString(DIALOG_SIZE.getValue());
    super.show();
    DIALOG_SIZE.setValue(getBoundsAsString());
  }

  /**
   * Called by the page with the chosen Urls; closes the dialog.
   */
  public void closeChooser(Url[] urls) {
    selectedUrls = urls;
    if (urls != null && urls.length > 0) {
      setLastDir(urls);
    }
    setVisible(false);
  }

  /**
   * Returns the first chosen Url, or null.
   */
  public Url getUrl() {
    return selectedUrls == null || selectedUrls.length == 0 ? null : selectedUrls[0];
  }

  /**
   * Returns the chosen Urls, or null.
   */
  public Url[] getUrls() {
    return selectedUrls;
  }

  /**
   * Asks for a directory.
   *
   * @return the directory, or null if the user cancelled
   */
  public static Url promptForDir(Component parent, Url dir) {
    return promptForDir(parent, dir, Res.selectDirectoryTitle);
  }

  public static Url promptForDir(Component parent, Url dir, String title) {
    return prompt(parent, DIRECTORIES, dir, title);
  }

  /**
   * Asks for one file.
   *
   * @return the file, or null if the user cancelled
   */
  public static Url promptForUrl(Component parent, Url url, String title) {
    return prompt(parent, FILES, url, title);
  }

  private static Url prompt(Component parent, int mode, Url url, String title) {
    UrlChooser chooser = new UrlChooser(parent, mode, url);
    chooser.setTitle(title);
    chooser.setVisible(true);
    chooser.dispose();
    return chooser.getUrl();
  }

  /**
   * Returns the directory a chooser without a Url opens in: the one last
   * chosen from, else the one set by {@link #setFirstDir}, else the one
   * last chosen from in an earlier session, else the user's home.
   */
  public static Url getLastDir() {
    if (lastDir != null) {
      return lastDir;
    }
    if (firstDir != null) {
      return firstDir;
    }
    String saved = LAST_DIR.getValue();
    if (saved != null && saved.length() > 0) {
      try {
        Url url = new Url(saved);
        if (VFS.isDirectory(url)) {
          return url;
        }
      }
      catch (InvalidUrlException ex) {
      }
    }
    return new Url(new File(System.getProperty("user.home")));
  }

  /**
   * Remembers the directory of the chosen Urls for the next chooser.
   */
  public static void setLastDir(Url[] urls) {
    if (urls == null || urls.length == 0 || urls[0] == null) {
      return;
    }
    Url dir = VFS.isDirectory(urls[0]) ? urls[0] : urls[0].getParent();
    if (dir != null) {
      lastDir = dir;
      LAST_DIR.setValue(dir.toString());
    }
  }

  /**
   * Sets the directory the next chooser opens in, such as that of the
   * project just opened, until the user chooses from another.
   */
  public static void setFirstDir(Url dir) {
    firstDir = dir;
    lastDir = null;
  }
}
