/*
 * Lets the user pick two text files, edit them side by side, and compare them on a second tab
 * drawn by a DiffView. show() prompts for the old file and then the new one, loads each through
 * the active project's TextFileNode buffer, and makes the dialog visible only when both prompts
 * return a Url; the browse buttons can replace one side later. The two editors share the
 * updatingOldScroll/updatingNewScroll flags so that, with the sync checkbox on, vertical and
 * horizontal scrolling is mirrored without one side echoing back to the other. Selecting the diff
 * tab encodes the current editor text and hands it to the DiffView, and closing offers a checkbox
 * list for saving any side whose undo manager can still undo.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionPopupMenu;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.editor.JBUndoManager;
import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.TextFileNode;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.Util;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DiffDialog extends DefaultDialog
{
  /**
   * Padding for rows in the save list that do not have focus; CheckBoxRenderer uses the
   * look-and-feel focus border for the focused row instead.
   */
  static Border cellBorder = new EmptyBorder(1, 4, 1, 1);
 
  private JTabbedPane tabbedPane = new JTabbedPane();
  private JButton okButton = new JButton();
  private JButton helpButton = new JButton();
  private GridBagLayout dialogLayout = new GridBagLayout();
  private JPanel comparePanel = new JPanel();
  private JPanel diffPanel = new JPanel();

  private JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
  private BorderLayout contentLayout = new BorderLayout();
  private JPanel oldFilePanel = new JPanel();
  private JPanel newFilePanel = new JPanel();
  private JPanel buttonPanel = new JPanel();
  private GridBagLayout oldFileLayout = new GridBagLayout();
  private JLabel oldFileLabel = new JLabel();
  /**
   * Starts with placeholder text and is made non-editable in initComponents, so only show() and
   * the browse handlers replace it with the chosen file's full name.
   */
  private JTextField oldFileNameField = new JTextField(Res.selectDiffFromPlaceholder);
  private GridBagLayout newFileLayout = new GridBagLayout();
  private JLabel newFileLabel = new JLabel();
  private DiffView diffView = new DiffView();
  private JTextField newFileNameField = new JTextField(Res.selectDiffToPlaceholder);
  private JButton browseOldButton = Util.createBrowseButton(Res.selectDiffFromTip);
  private JButton browseNewButton = Util.createBrowseButton(Res.selectDiffToTip);
  private JCheckBox syncScrollCheckBox = new JCheckBox(Res.synchScrollText);
  private JRadioButton verticalSplitButton = new JRadioButton(Res.tileVerticalText);
  private JRadioButton horizontalSplitButton = new JRadioButton(Res.tileHorizontalText);
  /**
   * The two editors are edited in place; their documents' undo managers decide whether save and
   * reload are enabled and which files the close handler offers to save.
   */
  private RevEditorView oldEditor = new RevEditorView();
  private RevEditorView newEditor = new RevEditorView();
  private JSeparator separator = new JSeparator(JSeparator.VERTICAL);
  private Browser browser;
  /**
   * Both stay null until a file is chosen, and every update method of the four actions checks for
   * null first so that a missing side disables its actions.
   */
  private Url oldUrl = null;
  private Url newUrl = null;
  /**
   * Resolved while the fields are initialized, from the active browser's project or else the
   * default project; every file load goes through project.getNode, so only Urls that resolve to a
   * TextFileNode there can be shown.
   */
  private Project project = findActiveProject();
  private ActionGroup oldFileActions = new ActionGroup();
  private ActionGroup newFileActions = new ActionGroup();
  private ButtonGroup orientationGroup = new ButtonGroup();
  private JPanel checkBoxPanel = new JPanel();
  private JPanel radioPanel = new JPanel();
  /**
   * Consumed by the first ChangeEvent that reports tab 0 as selected; after that, each return to
   * tab 0 realigns the old editor to the diff view when sync scrolling is on.
   */
  private boolean needsSync = true;
  /**
   * Row under the last mouse press in the save list, -1 when none; a release toggles a row only if
   * it lands on this same row.
   */
  private int clickedIndex = -1;
  /**
   * Lets the first focus gain of the tabbed pane move focus to the old-file browse button exactly
   * once.
   */
  private boolean initialFocus = true;
  /**
   * One flag per row of the save list, indexed like that list and reallocated on each close
   * attempt, so every row starts unticked and nothing is written unless the user ticks it.
   */
  private boolean[] selectedItems;
  /**
   * lastModified values captured at load time; the reload actions compare them with the file's
   * current lastModified to detect a change on disk.
   */
  private long oldFileTimestamp = 0;
  private long newFileTimestamp = 0;
  /**
   * Raw bytes read from the node buffers at load time; TabsChangedListener overwrites them with
   * the encoded editor text each time the diff tab is selected.
   */
  private byte[] oldContent;
  private byte[] newContent;
  /**
   * When this property is false, initComponents returns before building any of the dialog's
   * contents.
   */
  private static final InfoBooleanProperty enabledProperty = new InfoBooleanProperty("DiffDialog", "enabled");

  /**
   * Creates a new modal dialog on every invocation and calls show(), which runs both file prompts
   * before anything appears.
   */
  public static BrowserAction ACTION_FileDiffs = new BrowserAction(Res.compareFilesName, '\0', Res.compareFilesDescription, HistoryViewerComponent.DIFF_ICON)
  {
   public void actionPerformed(Browser browser)
   {
    new DiffDialog(browser, Res.compareFilesTitle, true).show();
   }
  };

  /**
   * Set while one editor scrolls the other programmatically; the other editor's listener sees its
   * flag and skips mirroring back, which prevents an endless ping-pong of scroll events.
   */
  boolean updatingOldScroll = false;
  boolean updatingNewScroll = false;

  /**
   * Runs during field initialization, so Browser.getActiveBrowser() must already return a browser
   * when the dialog is constructed.
   */
  private Project findActiveProject()
  {
    Browser b = Browser.getActiveBrowser();
    Project p = b.getActiveProject();

    if (p == null)
    {
      p = Browser.getDefaultProject();
    }
    return p;
  }

  /**
   * Writes the new editor's current content bytes over the file behind newUrl; a read-only file
   * only produces an information message and nothing is written.
   */
  private void writeNewFile()
  {
    byte[] content = newEditor.getContent();
    File fileObject = newUrl.getFileObject();

    if (fileObject.canWrite())
    {
      FileOutputStream fos = null;

      try
      {
        fos = new FileOutputStream(fileObject);
        fos.write(content);

        // Clearing the undo history marks the side as unmodified, which disables its save action
        // and keeps it out of the close handler's list; it is queued to run after the current
        // event finishes.
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            newEditor.getEditorDocument().getUndoManager().discardAllEdits();
          }
        });
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // Write failures are reported with the file name and the exception message; the editor
        // text is kept, so the user can retry.
        JOptionPane.showMessageDialog(tabbedPane, newUrl.getName() + ": " + e.getLocalizedMessage(), Res.saveProblemTitle, JOptionPane.ERROR_MESSAGE);
      }
      finally
      {
        try
        {
          fos.close();
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
    }
    else
    {
      String message = Strings.format(Res.saveReadOnlyMessageFormat, newUrl.getName());

      JOptionPane.showMessageDialog(tabbedPane, message, Res.saveProblemTitle, JOptionPane.INFORMATION_MESSAGE);
    }
  }

  /**
   * Mirror of writeNewFile for the old side: writes the old editor's content to oldUrl's file, or
   * only reports it as read-only.
   */
  private void writeOldFile()
  {
    byte[] content = oldEditor.getContent();
    File fileObject = oldUrl.getFileObject();

    if (fileObject.canWrite())
    {
      FileOutputStream fos = null;

      try
      {
        fos = new FileOutputStream(fileObject);
        fos.write(content);

        // Same deferred undo-history reset as for the new side, so a successful save leaves the
        // old side unmodified.
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            oldEditor.getEditorDocument().getUndoManager().discardAllEdits();
          }
        });
      }
      catch (Exception e)
      {
        e.printStackTrace();
        JOptionPane.showMessageDialog(tabbedPane, oldUrl.getName() + ": " + e.getLocalizedMessage(), Res.saveProblemTitle, JOptionPane.ERROR_MESSAGE);
      }
      finally
      {
        try
        {
          fos.close();
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
    }
    else
    {
      String message = Strings.format(Res.saveReadOnlyMessageFormat, oldUrl.getName());

      JOptionPane.showMessageDialog(tabbedPane, message, Res.saveProblemTitle, JOptionPane.INFORMATION_MESSAGE);
    }
  }

  /**
   * Browse handler for the new side. Only a TextFileNode under 10,000,000 bytes is loaded;
   * anything else, or a cancelled chooser, leaves the current file and text unchanged without any
   * message.
   */
  void chooseNewFile(ActionEvent e)
  {
    Url u = UrlChooser.promptForUrl(this, null, Res.selectNewFileTitle);

    if (u != null)
    {
      try
      {
        // The length is in bytes, so for example a 12,000,000-byte file fails this test and is
        // ignored, while a 9,999,999-byte file is loaded.
        if ((project.getNode(u) instanceof TextFileNode) && (u.getFileObject().length() < 10000000))
        {
          TextFileNode node = (TextFileNode) project.getNode(u);

          newEditor.setEditorKitClass(node.getEditorKitClass());
          newContent = node.getBuffer().getContent();
          // Decoded with the platform default charset here, whereas show() and the diff tab use
          // DiffView.getEncoding for the Url.
          newEditor.getEditorPane().setText(new String(newContent));
          newEditor.setEditable(true);

          // Discarding the edits produced by setText makes a freshly loaded file count as
          // unmodified for the save action and the close prompt.
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              newEditor.getEditorDocument().getUndoManager().discardAllEdits();
              newEditor.getEditorPane().setCaretPosition(1);
            }
          });

          newFileTimestamp = u.getFileObject().lastModified();
          newEditor.setFileInfo(u.getName(), u.getFullName(), new Date(newFileTimestamp));
          newFileNameField.setText(u.getFullName());
          newUrl = u;
          // The diff tab and the sync checkbox are enabled only once both sides have a Url.
          if (oldUrl != null)
          {
            tabbedPane.setEnabledAt(1, true);
            tabbedPane.setIconAt(1, HistoryViewerComponent.DIFF_ICON);
            syncScrollCheckBox.setEnabled(true);
          }
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }

  }

  /**
   * Browse handler for the old side, with the same TextFileNode type and size rules as
   * chooseNewFile.
   */
  void chooseOldFile(ActionEvent e)
  {
    Url u = UrlChooser.promptForUrl(this, null, Res.selectOldFileTitle);

    if (u != null)
    {
      try
      {
        if ((project.getNode(u) instanceof TextFileNode) && (u.getFileObject().length() < 10000000))
        {
          TextFileNode node = (TextFileNode) project.getNode(u);

          oldContent = node.getBuffer().getContent();
          oldEditor.setEditorKitClass(node.getEditorKitClass());
          oldEditor.getEditorPane().setText(new String(oldContent));
          oldEditor.setEditable(true);

          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              oldEditor.getEditorDocument().getUndoManager().discardAllEdits();
              oldEditor.getEditorPane().setCaretPosition(1);
            }
          });

          oldFileTimestamp = u.getFileObject().lastModified();
          oldEditor.setFileInfo(u.getName(), u.getFullName(), new Date(oldFileTimestamp));
          oldFileNameField.setText(u.getFullName());
          oldUrl = u;
          // Mirrors the check in chooseNewFile: enabling waits until the new side has also been
          // chosen.
          if (newUrl != null)
          {
            tabbedPane.setEnabledAt(1, true);
            tabbedPane.setIconAt(1, HistoryViewerComponent.DIFF_ICON);
            syncScrollCheckBox.setEnabled(true);
          }
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Invoked on both press and release because the popup trigger arrives on different mouse events
   * on different platforms.
   */
  private void showNewEditorPopup(MouseEvent e)
  {
    if ((e.getSource() instanceof EditorPane) && (e.isPopupTrigger()))
      newFilePopupMenu.show(newEditor.getEditorPane(), e.getX(), e.getY());
  }

  private void showOldEditorPopup(MouseEvent e)
  {
    if ((e.getSource() instanceof EditorPane) && (e.isPopupTrigger()))
      oldFilePopupMenu.show(oldEditor.getEditorPane(), e.getX(), e.getY());
  }

  /**
   * Each editor gets its own popup holding its reload and save actions, so the actions always act
   * on the side that was clicked.
   */
  private void createPopupMenus()
  {
    ActionGroup oldActions = new ActionGroup();

    oldActions.add(revertOldFileAction);
    oldActions.add(saveOldFileAction);
    oldFilePopupMenu = new ActionPopupMenu(oldEditor.getEditorPane(), oldActions);

    ActionGroup newActions = new ActionGroup();

    newActions.add(revertNewFileAction);
    newActions.add(saveNewFileAction);
    newFilePopupMenu = new ActionPopupMenu(newEditor.getEditorPane(), newActions);
  }

  /**
   * Handles vertical scrolling of the new editor: newEditor's SynchScrollState maps its position
   * to a line in the old editor, which becomes that editor's top line. Setting updatingOldScroll
   * first means the scroll event this causes in the old editor reaches handleOldFileScrolling
   * while the flag is true, so nothing is mirrored back.
   */
  public void handleNewFileScrolling()
  {
    int line = 1;

    if (syncScrollCheckBox.isSelected())
    {
      if (!updatingNewScroll)
      {
        updatingOldScroll = true;

        SynchScrollState ss = newEditor.getSynchScrollState();

        line = ss.getMatchingLine(oldEditor.getEditorPane());
        oldEditor.getEditorPane().setTopLine(line);
        updatingOldScroll = false;
      }
    }
  }

  /**
   * Reverse of handleNewFileScrolling: the old editor drives the new one, guarded by
   * updatingNewScroll so that the new editor's listener does not echo the change.
   */
  public void handleOldFileScrolling()
  {
    int line = 1;

    if (syncScrollCheckBox.isSelected())
    {
      if (!updatingOldScroll)
      {
        updatingNewScroll = true;

        SynchScrollState ss = oldEditor.getSynchScrollState();

        line = ss.getMatchingLine(newEditor.getEditorPane());
        newEditor.getEditorPane().setTopLine(line);
        updatingNewScroll = false;
      }
    }
  }

  /**
   * Only the widgets are built here; no file is loaded until show() runs the prompts. An exception
   * from initComponents is printed and the dialog object still exists.
   */
  public DiffDialog(Browser browser, String title, boolean modal)
  {
    super(browser, title, modal, true);
    this.browser = browser;

    try
    {
      initComponents();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Runs the whole opening sequence: prompt for the old file, preselecting the browser's active
   * text node, load it, then prompt for the new file and load it. The dialog becomes visible only
   * if both prompts return a Url; cancelling either one disposes it.
   */
  public void show()
  {
    Url oldFile = null;

    if ((browser.getActiveNode() != null) && (browser.getActiveNode() instanceof TextFileNode))
    {
      TextFileNode node = (TextFileNode)browser.getActiveNode();

      oldFile = node.getUrl();
    }

    oldUrl = UrlChooser.promptForUrl(browser, oldFile, Res.selectOldFileTitle);
    if (oldUrl != null)
    {
      oldFileNameField.setText(oldUrl.getFullName());
      // A Url that is not a TextFileNode in the project, or is 10,000,000 bytes or larger, shows
      // the not-found text instead of content.
      if ((project.getNode(oldUrl) instanceof TextFileNode) && (oldUrl.getFileObject().length() < 10000000))
      {
        TextFileNode node = (TextFileNode) project.getNode(oldUrl);

        try
        {
          oldContent = node.getBuffer().getContent();
          oldEditor.setEditorKitClass(node.getEditorKitClass());
          oldEditor.setEditable(true);
          // Decoded with the encoding DiffView reports for this Url, the same one
          // TabsChangedListener uses to turn the text back into bytes.
          oldEditor.getEditorPane().setText(new String(oldContent, DiffView.getEncoding(Browser.findBrowser(this), oldUrl)));

          // Queued to run after the text is in place: scroll to the top, drop the load edits, and
          // place the caret. setCaretPosition(1) throws on an empty document, whose length is 0,
          // so that exception is swallowed there.
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              oldEditor.getEditorPane().setTopLine(1);
              oldEditor.getEditorDocument().getUndoManager().discardAllEdits();
              try
              {
                oldEditor.getEditorPane().setCaretPosition(1);
              }
              catch (Exception e)
              {
              }
              // The timestamp is taken inside the deferred task, so it is read after the load
              // rather than at prompt time.
              oldFileTimestamp = oldUrl.getFileObject().lastModified();
              oldEditor.setFileInfo(oldUrl.getName(), oldUrl.getFullName(), new Date(oldFileTimestamp));
            }
          }
          );
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
      else
        oldEditor.getEditorPane().setText(Res.noFileFoundText);
      // The new-file prompt is reached only after an old Url was chosen, and it starts with no
      // preselection.
      newUrl = UrlChooser.promptForUrl(browser, null, Res.selectNewFileTitle);
      if (newUrl != null)
      {
        if ((project.getNode(newUrl) instanceof TextFileNode) && (newUrl.getFileObject().length() < 10000000))
        {
          TextFileNode node = (TextFileNode) project.getNode(newUrl);

          try
          {
            newContent = node.getBuffer().getContent();

            newEditor.setEditorKitClass(node.getEditorKitClass());
            newEditor.setEditable(true);
            newEditor.getEditorPane().setText(new String(newContent, DiffView.getEncoding(Browser.findBrowser(this), newUrl)));


         SwingUtilities.invokeLater(new Runnable()
         {
          public void run()
          {
           newEditor.getEditorPane().setTopLine(1);
           newEditor.getEditorDocument().getUndoManager().discardAllEdits();
           try
           {
            newEditor.getEditorPane().setCaretPosition(1);
           }
           catch (Exception e)
           {
           }
           newFileTimestamp = newUrl.getFileObject().lastModified();
           newEditor.setFileInfo(newUrl.getName(), newUrl.getFullName(), new Date(newFileTimestamp));
          }
         }
         );

          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
        else
          newEditor.getEditorPane().setText(Res.noFileFoundText);

        // The diff tab is enabled even when a side could not be loaded and shows the Res.noFileFoundText text
        // instead.
        newFileNameField.setText(newUrl.getFullName());
        tabbedPane.setEnabledAt(1, true);
        tabbedPane.setIconAt(1, HistoryViewerComponent.DIFF_ICON);
        syncScrollCheckBox.setEnabled(true);

       // This pack/show pair is the only place where the dialog becomes visible.
       pack();
       super.show();
      }
      else
      {
       dispose();
       // Nulled after dispose in every closing path, so the TabsChangedListener must not run after
       // the dialog has been closed.
       diffView = null;
      }
    }
    else
    {
      dispose();
      diffView = null;
    }
  }

  private ActionPopupMenu oldFilePopupMenu;
  private ActionPopupMenu newFilePopupMenu;

  /**
   * Builds the layout and wires every listener. The tab change listener is registered before
   * either tab is added, so adding the first tab already sends it a tab 0 event, which only
   * consumes needsSync.
   */
  private void initComponents() throws Exception
  {
	if (!enabledProperty.getBoolean())
	{
	 return;
	}
    getContentPane().setLayout(dialogLayout);
    okButton.setText(Res.closeButtonText);
    helpButton.setText(Res.helpButtonText);
    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 0));
    buttonPanel.add(okButton, null);
    buttonPanel.add(helpButton, null);
    // The close button serves as both default and cancel button, so those keyboard paths go
    // through the same save-checking handler.
    setDefaultButton(okButton);
    setCancelButton(okButton);
    setHelpButton(helpButton);
    comparePanel.setLayout(contentLayout);
    oldFilePanel.setLayout(oldFileLayout);
    oldFileLabel.setText(Res.oldFileLabelText);
    newFilePanel.setLayout(newFileLayout);
    newFileLabel.setText(Res.newFileLabelText);
    verticalSplitButton.setMnemonic(Res.tileVerticalMnemonic.charAt(0));
    horizontalSplitButton.setMnemonic(Res.tileHorizontalMnemonic.charAt(0));
    orientationGroup.add(verticalSplitButton);
    orientationGroup.add(horizontalSplitButton);
    horizontalSplitButton.setSelected(true);
    newFileNameField.setEditable(false);
    oldFileNameField.setEditable(false);

    // Close handler: collects the Urls of the sides whose undo manager can undo; with none it
    // disposes at once, otherwise it asks which to save through a checkbox list.
    okButton.addActionListener(new ActionListener()
    {

      public void actionPerformed(ActionEvent e)
      {
       boolean oldUndoable = false;
       boolean newUndoable = false;
       Vector listItems = new Vector();


       if (oldEditor.getEditorDocument() != null)
       {
        JBUndoManager undoManager = oldEditor.getEditorDocument().getUndoManager();

        if (undoManager != null && undoManager.canUndo())
        {
         oldUndoable = true;
         // Row order is fixed: the old side first if modified, then the new side, so row indexes
         // depend on which sides are modified.
         listItems.addElement(oldUrl);
        }
       }

       if (newEditor.getEditorDocument() != null)
       {
        JBUndoManager undoManager = newEditor.getEditorDocument().getUndoManager();

        if (undoManager != null && undoManager.canUndo())
        {
         newUndoable = true;
         listItems.addElement(newUrl);
        }
       }

      if (listItems.size() > 0)
        {
         JPanel p = new JPanel();
         UrlTooltipList urlList;

         p.setLayout(new GridBagLayout());
         urlList = new UrlTooltipList();
         // A non-null tooltip text registers the list with Swing's tooltip manager, which is
         // needed before any tooltip can appear.
         urlList.setToolTipText("x");
         p.add(urlList, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        urlList.setListData(listItems);
        urlList.setCellRenderer(new CheckBoxRenderer());
        // Visible rows are clamped to 8 through 20; with one or two modified files this gives 8.
        urlList.setVisibleRowCount(Math.min(20, Math.max(8, listItems.size())));
        // The instance initializer captures the list for the handlers, and clickedIndex is shared
        // between press and release.
        urlList.addMouseListener(new MouseAdapter()
        {
         private JList list;

         // A row is toggled only when press and release hit the same row
         public void mouseReleased(MouseEvent e)
         {
          int i = list.locationToIndex(e.getPoint());
          if (i == -1 || i != clickedIndex) return;
          selectedItems[i] = !selectedItems[i];
          clickedIndex = -1;
          list.repaint();
         }

         public void mousePressed(MouseEvent e)
         {
          clickedIndex = list.locationToIndex(e.getPoint());
         }

         {
          list = urlList;
         }
        }

        );
        // The space key toggles the checkbox of the currently selected row, giving keyboard access
        // to the same flags as mouse clicks.
        urlList.addKeyListener(new KeyAdapter()
        {
         private JList list;

         public void keyTyped(KeyEvent ke)
         {

          if (ke.getKeyChar() == ' ')
          {
           int i = list.getSelectedIndex();
           if (i == -1) return;
           selectedItems[i] = !selectedItems[i];
           list.repaint();
          }
         }

         {
          list = urlList;
         }
        }

        );
        urlList.setMinimumSize(new Dimension(300, 100));
        urlList.setPreferredSize(new Dimension(300, 100));
        selectedItems = new boolean[listItems.size()];

        // Files are written and the dialog disposed only when the modal prompt returns true;
        // otherwise the dialog stays open with all edits intact.
        if (showModalDialog(DiffDialog.this, Res.saveModifiedFilesTitle, p, null) == true)
        {
         // Maps rows back to sides using the fixed order. For example, if only the new side was
         // modified, listItems is [newUrl] and selectedItems[0] decides whether writeNewFile runs.
         if (oldUndoable == true)
         {
          if (selectedItems[0]) writeOldFile();
          if (newUndoable && selectedItems[1]) writeNewFile();
         }
         else if (newUndoable && selectedItems[0]) writeNewFile();
         dispose();
         diffView = null;
        }
       }
       else
       {
        dispose();
        diffView = null;
       }
      }
    }
    );
    browseOldButton.addActionListener(new ActionListener()
    {

      public void actionPerformed(ActionEvent e)
      {
        chooseOldFile(e);
      }
    }
    );
    browseNewButton.addActionListener(new ActionListener()
    {

      public void actionPerformed(ActionEvent e)
      {
        chooseNewFile(e);
      }

    }
    );
    oldEditor.getEditorPane().addMouseListener(new MouseAdapter()
    {
     public void mousePressed(MouseEvent e)
     {
      showOldEditorPopup(e);
     }
     public void mouseReleased(MouseEvent e)
     {
      showOldEditorPopup(e);
     }
    }
    );
    newEditor.getEditorPane().addMouseListener(new MouseAdapter()
    {
     public void mousePressed(MouseEvent e)
     {
      showNewEditorPopup(e);
     }
     public void mouseReleased(MouseEvent e)
     {
      showNewEditorPopup(e);
     }
    }
    );
    // Moves focus to the old browse button the first time the tabbed pane gains focus, and never
    // again.
    tabbedPane.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        if (initialFocus)
        {
          browseOldButton.requestFocus();
          initialFocus = false;
        }
      }
    }
    );
    oldFileActions.add(revertOldFileAction);
    oldFileActions.add(saveOldFileAction);
    newFileActions.add(revertNewFileAction);
    newFileActions.add(saveNewFileAction);
    // The listener recomputes the diff whenever tab 1 is selected and restores the controls on tab
    // 0; see TabsChangedListener.
    tabbedPane.addChangeListener(new TabsChangedListener());
    diffPanel.setLayout(new BorderLayout());
    diffPanel.add(diffView, BorderLayout.CENTER);
    // The tabbed pane spans all five columns of row 0; row 1 holds, in columns 0 to 4, the sync
    // checkbox, a separator, the orientation radios, the close button and the help button.
    getContentPane().add(tabbedPane, new GridBagConstraints(0, 0, 5, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
    tabbedPane.add(comparePanel, Res.sourceViewTabTitle);
    comparePanel.add(splitPane, BorderLayout.CENTER);
    splitPane.setTopComponent(oldFilePanel);
    oldFilePanel.add(oldFileLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    oldFilePanel.add(oldFileNameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
    oldFilePanel.add(browseOldButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    tabbedPane.setPreferredSize(new Dimension(700, 420));
    oldFilePanel.add(oldEditor, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    splitPane.setBottomComponent(newFilePanel);
    newFilePanel.add(newFileLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    newFilePanel.add(newFileNameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
    newFilePanel.add(browseNewButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    newFilePanel.add(newEditor, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    tabbedPane.add(diffPanel, Res.diffViewTabTitle);
    // Sync scrolling and the diff tab start disabled and are switched on only once both sides have
    // a Url.
    syncScrollCheckBox.setEnabled(false);
    syncScrollCheckBox.setMnemonic(Res.synchScrollMnemonic.charAt(0));
    checkBoxPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 3, 3));
    checkBoxPanel.add(syncScrollCheckBox, null);
    radioPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 3));
    radioPanel.add(verticalSplitButton, null);
    radioPanel.add(horizontalSplitButton, null);
    getContentPane().add(checkBoxPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 3, 5), 0, 0));
    getContentPane().add(separator, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(5, 5, 3, 5), 0, 0));
    getContentPane().add(radioPanel, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 3, 5), 0, 0));
    getContentPane().add(okButton, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 3, 0), 0, 0));
    getContentPane().add(helpButton, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 3, 5), 0, 0));
    // Both editors start read-only and become editable only when a file is loaded into them.
    oldEditor.setEditable(false);
    newEditor.setEditable(false);

    tabbedPane.setEnabledAt(1, false);
    tabbedPane.setIconAt(0, HistoryViewerComponent.CONTENT_ICON);
    tabbedPane.setIconAt(1, HistoryViewerComponent.DIFF_ICON_DISABLED);
    createPopupMenus();

    oldEditor.getScrollPane().setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    newEditor.getScrollPane().setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

    // Vertical scroll changes go through the line-mapping handlers, because the two files may
    // differ in length and line positions.
    oldEditor.getScrollPane().getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener()
    {
     public void adjustmentValueChanged(AdjustmentEvent e)
     {
      handleOldFileScrolling();
     }
    }
    );

    // Horizontal sync copies the raw scrollbar value with no line mapping, guarded by the same
    // flags as vertical sync so the copy is not echoed.
    oldEditor.getScrollPane().getHorizontalScrollBar().addAdjustmentListener(new AdjustmentListener()
    {
     public void adjustmentValueChanged(AdjustmentEvent e)
     {
      if (syncScrollCheckBox.isSelected())
      {
       if (!updatingOldScroll)
       {
        updatingNewScroll = true;
        newEditor.getScrollPane().getHorizontalScrollBar().setValue(e.getValue());
        updatingNewScroll = false;
       }
      }
     }
    }
    );

    newEditor.getScrollPane().getHorizontalScrollBar().addAdjustmentListener(new AdjustmentListener()
    {
     public void adjustmentValueChanged(AdjustmentEvent e)
     {
      if (syncScrollCheckBox.isSelected())
      {
       if (!updatingNewScroll)
       {
        updatingOldScroll = true;
        oldEditor.getScrollPane().getHorizontalScrollBar().setValue(e.getValue());
        updatingOldScroll = false;
       }
      }
     }
    }
    );

    newEditor.getScrollPane().getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener()
    {
     public void adjustmentValueChanged(AdjustmentEvent e)
     {
      handleNewFileScrolling();
     }
    }
    );

    // A resize weight of 0.5 shares any extra space equally between the old and new panels.
    splitPane.setResizeWeight(.5);
    splitPane.setDividerLocation(.5);

    // The orientation buttons re-seat the same two panels and recenter the divider, so old stays
    // top or left and new stays bottom or right.
    verticalSplitButton.addActionListener(new ActionListener()
    {
     public void actionPerformed(ActionEvent e)
     {
      if (verticalSplitButton.isSelected())
      {
       splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
       splitPane.setTopComponent(oldFilePanel);
       splitPane.setBottomComponent(newFilePanel);
       splitPane.setDividerLocation(.5);
       splitPane.setResizeWeight(.5);
      }
     }
    }
    );

    horizontalSplitButton.addActionListener(new ActionListener()
    {
     public void actionPerformed(ActionEvent e)
     {
      if (horizontalSplitButton.isSelected())
      {
       splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
       splitPane.setTopComponent(oldFilePanel);
       splitPane.setBottomComponent(newFilePanel);
       splitPane.setDividerLocation(.5);
       splitPane.setResizeWeight(.5);
      }
     }
    }
    );

    helpButton.addActionListener(new ActionListener()
    {
     public void actionPerformed(ActionEvent e)
     {
      HelpManager.showHelp(PrimetimeHelp.TOPIC_DCompareFiles, helpButton);
     }
    }
    );

  }

  /**
   * Widens the minimum size computed by DefaultDialog by 45 pixels, keeping the height.
   */
  protected Dimension getMinimumDialogSize()
  {
    Dimension d = super.getMinimumDialogSize();
    return new Dimension(d.width+45,d.height);
  }

  /**
   * A single checkbox component is reused for every row; its tick comes from selectedItems[index]
   * rather than from the list's selection, which only sets the colours.
   */
  class CheckBoxRenderer extends JCheckBox implements ListCellRenderer
  {
   public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
   {
    Url url = (Url) value;

    setText(url.getName());
    setSelected(selectedItems[index]);

    if (isSelected)
    {
     setBackground(list.getSelectionBackground());
     setForeground(list.getSelectionForeground());
    }
    else
    {
     setBackground(list.getBackground());
     setForeground(list.getForeground());
    }

    setEnabled(list.isEnabled());
    setFont(list.getFont());
    setBorder((cellHasFocus) ? (UIManager.getBorder("List.focusCellHighlightBorder")) : (cellBorder));
    return this;
   }
  }

  /**
   * Reloads the old side from its node buffer, replacing the editor text, and then clears the undo
   * history so the reloaded text counts as unmodified. It decodes with DiffView.getEncoding(b),
   * which takes no Url.
   */
  private final UpdateAction revertOldFileAction = new UpdateAction(Res.reloadFromDiskText, Res.reloadFromDiskMnemonic.charAt(0), Res.reloadFromDiskText, BrowserIcons.ICON_REOPEN)
  {
   public void actionPerformed(ActionEvent e)
   {
    TextFileNode node = (TextFileNode) project.getNode(oldUrl);

    try
    {
     byte[] content = node.getBuffer().getContent();

     JEditorPane editorPane = oldEditor.getEditorPane();

     Browser b = Browser.findBrowser(this);
     String enc = DiffView.getEncoding(b);

     editorPane.setText(new String(content, enc));
     oldEditor.getEditorPane().setCaretPosition(1);

     SwingUtilities.invokeLater(new Runnable()
     {
      public void run()
      {
        oldEditor.getEditorDocument().getUndoManager().discardAllEdits();
      }
     }
     );
    }
    catch (IOException ex)
    {
     ex.printStackTrace();
    }
   }

   // Enabled when there are undoable edits or when the file's lastModified differs from the value
   // recorded at load time. For example, with no edits and an external change to the file, the
   // timestamps differ and reload is enabled.
   public void update(Object o)
   {
    if (oldUrl == null)
    {
     setEnabled(false);
     setShortText(Res.reloadFromDiskText);
     return;
    }
    else
    {
     setShortText(Strings.format(Res.reloadFileFormat, oldUrl.getName()));
     if (oldEditor.getEditorDocument() != null)
     {
      if (oldEditor.getEditorDocument().getUndoManager().canUndo() == false && oldUrl.getFileObject().lastModified() == oldFileTimestamp)
       setEnabled(false);
      else
       setEnabled(true);
     }
     else
      setEnabled(false);
    }
   }
  };

  /**
   * Enabled only when the old editor has undoable edits; saving then clears them, which disables
   * the action again.
   */
  private final UpdateAction saveOldFileAction = new UpdateAction(Res.saveToDiskText, Res.saveToDiskMnemonic.charAt(0), Res.saveToDiskText, BrowserIcons.ICON_SAVE)
  {
   public void actionPerformed(ActionEvent e)
   {
    writeOldFile();
   }

   public void update(Object o)
   {
    if (oldUrl == null)
    {
     setEnabled(false);
     setShortText(Res.saveToDiskText);
     return;
    }
    else
    {
     setShortText(Strings.format(Res.saveFileFormat, oldUrl.getName()));

     if (oldEditor.getEditorDocument() != null)
     {
      if (oldEditor.getEditorDocument().getUndoManager().canUndo())
      {
       setEnabled(true);
      }
      else
      {
       setEnabled(false);
      }
     }
     else
     {
      setEnabled(false);
     }
    }
   }
  };

  /**
   * New-side twin of revertOldFileAction: it reloads the new editor from its node buffer and
   * clears its undo history.
   */
  private final UpdateAction revertNewFileAction = new UpdateAction(Res.reloadFromDiskText, Res.reloadFromDiskMnemonic.charAt(0), Res.reloadFromDiskText, BrowserIcons.ICON_REOPEN)
  {
   public void actionPerformed(ActionEvent e)
   {
    TextFileNode node = (TextFileNode) project.getNode(newUrl);

    try
    {
     byte[] content = node.getBuffer().getContent();

     JEditorPane editorPane = newEditor.getEditorPane();

     Browser b = Browser.findBrowser(this);
     String enc = DiffView.getEncoding(b);

     editorPane.setText(new String(content, enc));
     newEditor.getEditorPane().setCaretPosition(1);

     SwingUtilities.invokeLater(new Runnable()
     {
      public void run()
      {
        newEditor.getEditorDocument().getUndoManager().discardAllEdits();
      }
     }
     );
    }
    catch (IOException ex)
    {
     ex.printStackTrace();
    }
   }

   // Same enablement rule as the old side's reload: local edits or a changed timestamp on disk.
   public void update(Object o)
   {
    if (newUrl == null)
    {
     setEnabled(false);
     setShortText(Res.reloadFromDiskText);
     return;
    }
    else
    {
     setShortText(Strings.format(Res.reloadFileFormat, newUrl.getName()));
     if (newEditor.getEditorDocument() != null)
     {
      if (newEditor.getEditorDocument().getUndoManager().canUndo() == false && newUrl.getFileObject().lastModified() == newFileTimestamp)
       setEnabled(false);
      else
       setEnabled(true);
     }
     else
      setEnabled(false);
    }
   }
  };

  /**
   * New-side twin of saveOldFileAction, enabled only while the new editor can undo.
   */
  private final UpdateAction saveNewFileAction = new UpdateAction(Res.saveToDiskText, Res.saveToDiskMnemonic.charAt(0), Res.saveToDiskText, BrowserIcons.ICON_SAVE)
  {
   public void actionPerformed(ActionEvent e)
   {
    writeNewFile();
   }

   public void update(Object o)
   {
    if (newUrl == null)
    {
     setEnabled(false);
     setShortText(Res.saveToDiskText);
     return;
    }
    else
    {
     setShortText(Strings.format(Res.saveFileFormat, newUrl.getName()));
     if (newEditor.getEditorDocument() != null)
     {
      if (newEditor.getEditorDocument().getUndoManager().canUndo())
      {
       setEnabled(true);
      }
      else
      {
       setEnabled(false);
      }
     }
     else
     {
      setEnabled(false);
     }
    }
   }
  };

  /**
   * Keeps the diff tab in step with the editors. Entering tab 1 locks the sync and orientation
   * controls and recomputes the diff from the current editor text; entering tab 0 unlocks them
   * and, after the first time, realigns the old editor.
   */
  class TabsChangedListener implements ChangeListener
  {
   public void stateChanged(ChangeEvent e)
   {
    if (tabbedPane.getSelectedIndex() == 1)
    {
     syncScrollCheckBox.setEnabled(false);
     horizontalSplitButton.setEnabled(false);
     verticalSplitButton.setEnabled(false);

     SynchScrollState ss = oldEditor.getSynchScrollState();

     // The sync choice and the old editor's scroll state are passed on before the diff is built.
     diffView.setSynchScroll(syncScrollCheckBox.isSelected(), ss);
     try
     {
      // The diff uses the editors' current, possibly unsaved text, encoded back to bytes with each
      // Url's own encoding, not the bytes originally loaded.
      oldContent = oldEditor.getEditorPane().getText().getBytes(DiffView.getEncoding(Browser.findBrowser(this), oldUrl));
      newContent = newEditor.getEditorPane().getText().getBytes(DiffView.getEncoding(Browser.findBrowser(this), newUrl));
      diffView.showDiff(oldUrl, newUrl, oldContent, newContent, newEditor.getEditorPane());
     }
     catch (Exception ex)
     {
      ex.printStackTrace();
     }
    }

    if (tabbedPane.getSelectedIndex() == 0)
    {
     syncScrollCheckBox.setEnabled(true);
     horizontalSplitButton.setEnabled(true);
     verticalSplitButton.setEnabled(true);

     if (needsSync == true)
     {
      needsSync = false;
     }
     else if (syncScrollCheckBox.isSelected())
     {
      // The mapping runs from the diff view's editor to the old editor, so that returning to the
      // source tab shows roughly the region being viewed in the diff.
      SynchScrollState ss = new SynchScrollState(diffView.getEditor());

      int line = ss.getMatchingLine(oldEditor.getEditorPane());

      oldEditor.getEditorPane().setTopLine(line);
     }
    }
   }
  }
  ;

}
