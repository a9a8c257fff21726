/*
 * Shows a file node's revision history in a Swing panel with tabs along the bottom: content,
 * revision info, a diff tab only when the node has an editor kit, and a merge conflict tab that is
 * always added last. A card layout switches between a wait panel and the tabs. checkUpdate starts
 * a background thread that gathers the VCS revisions and the local revisions. That thread hands
 * the list to GuiLoader on the Swing event thread, which fills each panel and then reveals the
 * tabs. Revision contents are cached in two parallel vectors keyed by revision string, guarded by
 * a static lock shared by every instance. A change listener maps the selected tab to a toolbar
 * mode.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vcs.VCS;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.viewer.AbstractTextNodeViewer;
import com.fourthpass.runtimejb.ImageLoader;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class HistoryViewerComponent extends JPanel {
  /**
   * Set by refreshWhenVisible while the panel is hidden; setVisible consumes it by running refresh
   * once.
   */
  private boolean refreshPending;
  /**
   * Becomes true on the first checkUpdate; nothing in this class sets it back to false.
   */
  private boolean activated;
  private GridBagLayout gridLayout = new GridBagLayout();
  public MergeConflictPanel mergeConflictPanel;
  public GuiLoader guiLoading;
  private SynchScrollState synchScrollState;

  /**
   * Parallel vectors: the key at index i is a revision string and the data at index i is that
   * revision's bytes, so both must always be changed together under lock.
   */
  Vector cacheKeys;
  Vector cacheData;

  public static final Icon waitIcon = Icons.getIcon(Images.getImage(HistoryViewerComponent.class, "image/waitwl132.gif"));
  /**
   * Static, so text and icon changes made by any instance apply to the same label object.
   */
  public static final JLabel waitLabel = new JLabel(Res.waitText, waitIcon, JLabel.CENTER);

  /** Icon for merge conflict panel */
  private static final Image mergeConflictImage = Images.getImage(HistoryViewerComponent.class, "image/17-merge_conflicts.gif");

  public static final Icon MERGE_CONFLICT_ICON_DISABLED = Icons.getIcon(
          Images.getDisabledImage(mergeConflictImage));

  public static final Icon MERGE_CONFLICT_ICON = Icons.getIcon(mergeConflictImage);

  /** Icon for content panel */
  public static final Icon CONTENT_ICON = Icons.getIcon(HistoryViewerComponent.class, "image/content116.gif");

  /** Icon for revision listing panel */
  private static final Image infoImage = Images.getImage(HistoryViewerComponent.class, "image/info116.gif");
  private static final Icon infoIcon = Icons.getIcon(infoImage);

  /* Icon for diff panel */
  private static final Image diffImage = Images.getImage(HistoryViewerComponent.class, "image/diff116.gif");
  public static final Icon DIFF_ICON = Icons.getIcon(diffImage);
  public static final Icon DIFF_ICON_DISABLED = Icons.getIcon(Images.getDisabledImage(diffImage));

  /**
   * Static, so cache access is serialized across all instances, not just within one.
   */
  private static final String lock = Res.waitText;
  private CardLayout cardLayout;

  private TabsChangedListener tabsChangedListener;

  private JPanel cardPanel;
  private JTabbedPane tabbedPane;

  /**
   * Holds only the VCS revisions; RevisionLoader stores a clone here before local revisions are
   * appended, so LocalRevisionLoader can add fresh local revisions to a copy without piling them
   * up.
   */
  Vector revisions;

  /**
   * Decides whether the diff tab exists, which shifts tab indices: with it the merge conflict tab
   * is index 3, without it index 2.
   */
  private boolean diffEnabled;

  /**
   * Starts as Res.defaultRevision, is updated from the content table's selected row, and is pushed
   * to each panel when its tab is shown.
   */
  private String selectedRevision;
  /**
   * True until the first GuiLoader run; checkUpdate uses it to choose a full reload or a
   * local-only reload.
   */
  private boolean loading;
  private FileNode node;
  private JPanel waitPanel;
  private Toolbar toolbar;
  public DiffPanel diffPanel;
  private RevViewerPanel revViewerPanel;
  private RevListingPanel revListingPanel;

  public HistoryViewerComponent(Node paramNode) {
    this.loading = true;
    this.selectedRevision = Res.defaultRevision;
    this.diffEnabled = true;
    this.revisions = new Vector();
    this.tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
    this.cardPanel = new JPanel();
    this.cardLayout = new CardLayout();
    this.cacheData = new Vector();
    this.cacheKeys = new Vector();
    this.guiLoading = null;
    this.activated = false;
    this.refreshPending = false;
    this.node = (FileNode)paramNode;
    // Must exist before initComponents, which adds it as the last tab.
    this.mergeConflictPanel = new MergeConflictPanel(this);

    this.tabsChangedListener = new TabsChangedListener();
    // Overrides the earlier default of true: the diff tab is built only when the node is a
    // FileNode with an editor kit.
    this.diffEnabled = ((paramNode instanceof FileNode)) && (((FileNode)paramNode).getEditorKitClass() != null);

    // A failure here is only printed, leaving the component partly built.
    try {
      initComponents();
    } catch(Exception localException) {
      localException.printStackTrace();
    }
  }

  public FileNode getNode() {
    return this.node;
  }

  private void updateToolbarState() {
    // Mode 0 matches the content tab. Operations are enabled only when the browser's active node
    // has a file that exists on disk.
    toolbar.setCurrentMode(0);
    FileNode localFileNode = VCSUtils.getBrowserActiveNode();
    if (localFileNode == null) {
      toolbar.setOperationsEnabled(false);
    } else if (localFileNode.getUrl().getFileObject().exists()) {
      toolbar.setOperationsEnabled(true);
    } else {
      toolbar.setOperationsEnabled(false);
    }
  }

  /**
   * Takes the selection from the info panel in mode 1 or the content panel in mode 0; in any other
   * mode, such as diff or merge, nothing is reverted.
   */
  public void revertCurrentSelection() {
    RevisionInfo localRevisionInfo = null;
    if (toolbar.getCurrentMode() == 1) {
      localRevisionInfo = this.revListingPanel.getSelectedRevision();
    }
    if (toolbar.getCurrentMode() == 0) {
      localRevisionInfo = this.revViewerPanel.getSelectedRevision();
    }
    if (localRevisionInfo != null) {
      new RevertProgressWizard(localRevisionInfo).show();
    }
  }

  /**
   * Maps a content table row to selectedRevision. A negative row or a row with no revision leaves
   * the selection unchanged, and it does nothing before the panels exist or after deactivate.
   */
  public void updateTableSelections(int paramInt) {
    if ((this.revViewerPanel == null) || (this.revViewerPanel.getTableModel() == null)) {
      return;
    }
    if (paramInt >= 0) {
      RevisionInfo localRevisionInfo = this.revViewerPanel.getTableModel().getRevisionAt(paramInt);
      if (localRevisionInfo != null) {
        this.selectedRevision = localRevisionInfo.getRevisionNumber().getRevisionString();
      }
    }
  }

  public void loadDifferences() {
    this.diffPanel.loadDiffTables();
  }

  public void loadRevisionListings() {
    this.revListingPanel.loadRevisionListings();
  }

  public void showRevisionListings() {
    this.revListingPanel.updateCurrentSelection(this.selectedRevision);
  }

  public void showDifferences() {
    // diffPanel exists only when diffEnabled, and release and deactivate set it to null.
    if (this.diffPanel == null) {
      return;
    }
    this.diffPanel.updateCurrentSelection(this.selectedRevision);
  }

  public void showRevisionViewer() {
    this.revViewerPanel.updateCurrentSelection(this.selectedRevision);
  }

  /**
   * Tab 0 is content and tab 2 is diff; index 2 counts as the diff tab only because diffEnabled is
   * checked alongside it.
   */
  public void viewerDeactivated() {
    int i = this.tabbedPane.getSelectedIndex();
    if ((this.toolbar.isSynchScrollingEnabled()) && (this.diffEnabled) && ((i == 0) || (i == 2)))
    {
      FileNode localFileNode = getNode();
      final AbstractTextNodeViewer localAbstractTextNodeViewer = (AbstractTextNodeViewer)Browser.getActiveBrowser().getViewerOfType(localFileNode, AbstractTextNodeViewer.class);
      if (localAbstractTextNodeViewer != null) {
        final SynchScrollState localSynchScrollState;
        if (i == 0)
          localSynchScrollState = this.revViewerPanel.getSynchScrollState();
        else
          localSynchScrollState = this.diffPanel.getSynchScrollState();
        // The editor's scroll position is set later on the event thread, from the state of the tab
        // being left.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            // Carry the scroll position of the history view back to the editor
            localSynchScrollState.applyTo(localAbstractTextNodeViewer.getEditor());
          }
        });
      }
    }
    // Trims the cache to the most recently added entry. For example, with 4 entries the loop
    // removes index 0 three times, keeping the former index 3.
    synchronized (this.lock) {
      int j = this.cacheData.size();
      if (j > 1)
        for (int k = 0; k < j - 1; k++) {
          this.cacheData.removeElementAt(0);
          this.cacheKeys.removeElementAt(0);
        }
    }
  }

  public boolean isActivated() {
    return this.activated;
  }

  public void refreshWhenVisible() {
    // A refresh requested while hidden is deferred until the next setVisible call.
    if (!isVisible())
      this.refreshPending = true;
    else
      refresh();
  }

  public void refresh()
  {
    // The loader runs asynchronously; the cache is then emptied by swapping in new vectors under
    // the lock.
    RevisionLoader localRevisionLoader = new RevisionLoader();
    localRevisionLoader.start();
    synchronized (this.lock) {
      this.cacheData = new Vector();
      this.cacheKeys = new Vector();
    }
  }

  public void addRevisionToCache(byte[] paramArrayOfByte, String paramString) {
    synchronized (this.lock) {
      // The uncached and default revision markers are never stored, and a revision already present
      // keeps its first stored bytes.
      if ((paramString.equals(Res.uncachedRevision)) || (paramString.equals(Res.defaultRevision)))
        return;

      if (!isRevisionInCache(paramString)) {
        this.cacheKeys.addElement(paramString);
        this.cacheData.addElement(paramArrayOfByte);
      }
    }
  }

  public byte[] getRevisionFromCache(String paramString) {
    synchronized (this.lock) {
      // Linear search over the keys; the index found selects the matching bytes from cacheData,
      // and null is returned when the key is absent.
      for (int i = 0; i < this.cacheKeys.size(); i++) {
        if (((String)this.cacheKeys.elementAt(i)).equals(paramString))
          return (byte[])this.cacheData.elementAt(i);
      }
    }
    return null;
  }

  public boolean isRevisionInCache(String paramString) {
    synchronized (this.lock) {
      for (int i = 0; i < this.cacheKeys.size(); i++)
        if (((String)this.cacheKeys.elementAt(i)).equals(paramString))
          return true;
    }
    return false;
  }

  public boolean isSynchScrollingEnabled() {
    // The toolbar is null after release, so the answer is then false.
    if (this.toolbar != null)
      return this.toolbar.isSynchScrollingEnabled();
    return false;
  }

  public void checkUpdate()
  {
    this.activated = true;
    boolean hasConflict = false;

    // A merge conflict counts only when the start, divider and end markers each begin some line of
    // the buffer. Each marker is searched on its own across the whole text, so their order is not
    // checked. The marker strings are used as regular expressions.
    if(diffEnabled){
      if(VCSUtils.getActiveVCS() != null){
        Pattern p = Pattern.compile("^" + VCSUtils.getActiveVCS().getMergeConflictStartMarker(), Pattern.MULTILINE);
        Matcher m = null;
        boolean startFound = false;
        boolean divFound = false;
        boolean endFound = false;

        try {
          // The buffer bytes are decoded with the platform default charset.
          m = p.matcher(new String(node.getBuffer().getContent()));
          startFound = m.find();
          if(startFound){
            p = Pattern.compile( "^" + VCSUtils.getActiveVCS().getMergeConflictDividerMarker(), Pattern.MULTILINE);
            m = p.matcher(new String(node.getBuffer().getContent()));
            divFound = m.find();
            if(divFound){
              p = Pattern.compile( "^" + VCSUtils.getActiveVCS().getMergeConflictEndMarker(), Pattern.MULTILINE);
              m = p.matcher(new String(node.getBuffer().getContent()));
              endFound = m.find();
              if(endFound){
                hasConflict = true;
              }
            }
          }
        } catch(Exception e){
          // Unreadable buffer content counts as no merge conflict
        }
      }

      // The editor's scroll state is captured now so that GuiLoader can sync the history panels to
      // it.
      FileNode localFileNode = getNode();
      AbstractTextNodeViewer localAbstractTextNodeViewer = (AbstractTextNodeViewer)Browser.getActiveBrowser().getViewerOfType(localFileNode, AbstractTextNodeViewer.class);
      if (localAbstractTextNodeViewer != null)
        synchScrollState = new SynchScrollState(localAbstractTextNodeViewer.getEditor());
    }

    // When to reload
    waitLabel.setIcon(new ImageIcon(ImageLoader.loadImage(HistoryViewerComponent.class, "image/waitwl132.gif")));
    // The first activation shows the wait card and loads everything. Later activations reuse the
    // stored VCS revisions and re-read only the local ones.
    if (this.loading) {
      waitLabel.setText(Res.waitText);
      this.cardLayout.show(this.cardPanel, "waitPanel");
      RevisionLoader localRevisionLoader = new RevisionLoader();
      localRevisionLoader.start();
    } else {
      LocalRevisionLoader localLocalRevisionLoader = new LocalRevisionLoader();
      localLocalRevisionLoader.start();
    }

    // The merge conflict tab is always the last index. On a conflict it is enabled, loaded and
    // selected; otherwise it is disabled, and if it was selected, tab 0 is selected in its place.
    if(hasConflict){
      tabbedPane.setEnabledAt(this.tabbedPane.getTabCount() - 1, true);
      tabbedPane.setIconAt(this.tabbedPane.getTabCount() - 1, MERGE_CONFLICT_ICON);
      mergeConflictPanel.loadEditorContents(this);
      tabbedPane.setSelectedIndex(this.tabbedPane.getTabCount() - 1);
    } else {
      tabbedPane.setEnabledAt(this.tabbedPane.getTabCount() - 1, false);
      tabbedPane.setIconAt(this.tabbedPane.getTabCount() - 1, MERGE_CONFLICT_ICON_DISABLED);
      if(this.tabbedPane.getSelectedIndex() == this.tabbedPane.getTabCount() - 1){
        this.tabbedPane.setSelectedIndex(0);
      }
    }
  }

  public void setVisible(boolean paramBoolean) {
    super.setVisible(paramBoolean);
    // Runs on any call, showing or hiding, once a refresh is pending.
    if (this.refreshPending) {
      refresh();
      this.refreshPending = false;
    }
  }

  /**
   * After this, toolbar and diffPanel are null, so isSynchScrollingEnabled returns false and
   * showDifferences does nothing.
   */
  public void release() {
    this.tabbedPane.removeChangeListener(this.tabsChangedListener);
    removeAll();

    this.guiLoading = null;
    this.toolbar = null;

    this.diffPanel = null;
  }

  /**
   * Drops the panels; the next GuiLoader run recreates each null panel at its fixed tab index.
   * revViewerPanel must exist when this is called.
   */
  public void deactivate()
  {
    this.revListingPanel = null;
    revViewerPanel.cleanup();
    this.revViewerPanel = null;
    if (diffPanel != null)
      diffPanel.cleanup();
    this.diffPanel = null;
  }

  /**
   * Tab order is fixed: content 0, info 1, diff 2 when enabled, merge conflict last. The component
   * starts on the wait card.
   */
  private void initComponents() throws Exception {
    this.cardPanel.setLayout(this.cardLayout);
    this.revListingPanel = new RevListingPanel(this);
    this.revViewerPanel = new RevViewerPanel(this);
    this.waitPanel = new JPanel();
    if (this.diffEnabled) {
      this.diffPanel = new DiffPanel(this);
    }
    this.toolbar = new Toolbar(this);
    setLayout(new BorderLayout());
    add(this.cardPanel, "Center");
    this.tabbedPane.addTab(Res.contentTabTitle, CONTENT_ICON, this.revViewerPanel, Res.contentTabToolTip);
    this.tabbedPane.addTab(Res.infoTabTitle, infoIcon, this.revListingPanel, Res.infoTabToolTip);
    if (this.diffEnabled) {
      this.tabbedPane.addTab(Res.diffTabTitle, DIFF_ICON, this.diffPanel, Res.diffTabToolTip);
    }
    this.tabbedPane.addTab(Res.mergeConflictTabTitle, MERGE_CONFLICT_ICON, this.mergeConflictPanel, Res.mergeConflictTabToolTip);
    this.cardPanel.add(this.tabbedPane, "tabbedPane");
    this.cardPanel.add(this.waitPanel, "waitPanel");
    this.waitPanel.setLayout(new BorderLayout());
    this.waitPanel.add(waitLabel, "Center");
    add(this.toolbar, "North");
    this.cardLayout.show(this.cardPanel, "waitPanel");

    this.tabbedPane.addChangeListener(this.tabsChangedListener);
  }

  /**
   * Scheduled with invokeLater, so all panel updates happen on the event thread.
   */
  class GuiLoader implements Runnable {
    Vector revisions;

    public GuiLoader(Vector revisions) {
      this.revisions = revisions;
    }

    public void run() {
      // Recreates panels dropped by deactivate. The diff panel goes back at index 2 only when
      // diffEnabled.
      if (revListingPanel == null) {
        revListingPanel = new RevListingPanel(HistoryViewerComponent.this);
        tabbedPane.setComponentAt(1, revListingPanel);
      }
      if (revViewerPanel == null) {
        revViewerPanel = new RevViewerPanel(HistoryViewerComponent.this);
        tabbedPane.setComponentAt(0, revViewerPanel);
      }
      if ((diffPanel == null) && (diffEnabled)) {
        diffPanel = new DiffPanel(HistoryViewerComponent.this);
        tabbedPane.setComponentAt(2, diffPanel);
      }
      revListingPanel.update(this.revisions);
      revListingPanel.loadRevisionListings();

      revViewerPanel.update(this.revisions);

      if (diffEnabled) {
        diffPanel.update(this.revisions);
        diffPanel.updateCurrentSelection(selectedRevision);
      }
      revViewerPanel.loadRevisionTable();

      // Only the first run switches to the tabs and sets the toolbar state.
      if (loading) {
        loading = false;
        cardLayout.show(cardPanel, "tabbedPane");
        updateToolbarState();
      }

      revListingPanel.updateCurrentSelection(selectedRevision);
      revViewerPanel.updateCurrentSelection(selectedRevision);

      if ((diffEnabled) && (toolbar != null) && (synchScrollState != null)) {

        revViewerPanel.setSynchScroll(toolbar.isSynchScrollingEnabled(), synchScrollState);
        revViewerPanel.setSynchScroll(toolbar.isSynchScrollingEnabled(), synchScrollState);
        diffPanel.setSynchScroll(toolbar.isSynchScrollingEnabled(), synchScrollState);
      }
    }
  }

  /**
   * Does nothing for a node that is not a UrlNode. VCS revisions are fetched only when the URL is
   * under the active VCS; a null URL sends an empty list to GuiLoader.
   */
  class RevisionLoader extends Thread {
    RevisionLoader() {
    }

    public void run() {
      Vector localVector = new Vector();

      Vector localVector2 = VCSUtils.getLocalRevisions(HistoryViewerComponent.this.node);

      VCS vcs = VCSUtils.getActiveVCS();
      if ((HistoryViewerComponent.this.node instanceof UrlNode)) {
        Url localUrl = HistoryViewerComponent.this.node.getUrl();
        if (localUrl != null) {
          if ((vcs != null) && (vcs.isUnderVCS(localUrl))) {
            localVector = vcs.getRevisions(localUrl);
            HistoryViewerComponent.this.revisions = ((Vector)localVector.clone());
          }

          // Without local revisions, the wait label shows the no-revisions text and GuiLoader is
          // never scheduled, so the wait card stays visible.
          if (localVector2 == null) {
            HistoryViewerComponent.this.toolbar.setOperationsEnabled(false);
            waitLabel.setText(Res.noRevisionsText);
            waitLabel.setIcon(BrowserIcons.ICON_UNKNOWN);
            return;
          } else {
            localVector.addAll(localVector2);
          }
        }
        GuiLoader localGuiLoader = new GuiLoader(localVector);

        HistoryViewerComponent.this.guiLoading = localGuiLoader;
        SwingUtilities.invokeLater(localGuiLoader);
      }
    }
  }

  class LocalRevisionLoader extends Thread {
    LocalRevisionLoader() {    }

    public void run() {
      // Starts from the stored VCS revisions instead of querying the VCS again.
      Vector localVector = (Vector)HistoryViewerComponent.this.revisions.clone();

      Vector localVector2 = VCSUtils.getLocalRevisions(HistoryViewerComponent.this.node);
      if (localVector2 != null) {
        localVector.addAll(localVector2);
      }
      HistoryViewerComponent.this.guiLoading = new GuiLoader(localVector);
      SwingUtilities.invokeLater(HistoryViewerComponent.this.guiLoading);
    }
  }

  /**
   * Maps the selected tab to the toolbar mode. The merge conflict tab, always last, uses mode 4.
   */
  class TabsChangedListener implements ChangeListener {
    TabsChangedListener() {
    }

    public void stateChanged(ChangeEvent paramChangeEvent) {
      // Modes: 0 content, 1 info, 2 diff, 4 merge conflict. Case 3 is reached only when the diff
      // tab exists.
      int i = tabbedPane.getSelectedIndex();
      switch (i)
      {
      case 0:
        showRevisionViewer();
        toolbar.setCurrentMode(0);
        break;
      case 1:
        showRevisionListings();
        toolbar.setCurrentMode(1);
        break;
      case 2:
        // Without the diff tab, index 2 is the merge conflict tab.
        if (!diffEnabled) {
          toolbar.setCurrentMode(4);
          break;
        }
        showDifferences();
        toolbar.setCurrentMode(2);
        break;
      case 3:
        toolbar.setCurrentMode(4);
        break;
      }
    }
  }

}
