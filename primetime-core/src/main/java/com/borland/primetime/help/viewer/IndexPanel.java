/*
 * Presents a help index as a vertical split pane, with a search field and index list on top and,
 * when needed, a list of matching topics or of sub-entries underneath. Typing into the search
 * field moves the index selection to the entry the index database reports for that text. Enter or
 * a click opens the selected entry's topics in the browser controller's HTML browser, following
 * "see" cross-references first. The list reads entries lazily from the shared index tree through a
 * model tied to the current bookset, and that model is rebuilt whenever the bookset name changes.
 * initialize must run before the other methods, since it creates the widgets they use; release
 * detaches the listeners and drops those references.
 */
package com.borland.primetime.help.viewer;

import com.borland.primetime.help.common.Bookset;
import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.helpdb.DbIndex;
import com.borland.primetime.help.helpdb.DbUrlList;
import com.borland.primetime.help.util.Util;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataListener;

/**
 * Acts as its own key, mouse and bookset listener; each handler tells components apart by
 * comparing the event source against its fields.
 */
public class IndexPanel
    extends JSplitPane
    implements KeyListener, MouseListener, BooksetListener
{

    private BrowserController browserController;
    private DbIndex dbIndex;
    private DbUrlList dbUrlList;
    /**
     * Created in initialize and set back to null by release.
     */
    JList indexList;
    JTextField searchField;
    private String searchText;
    /**
     * Row of the index list that showTopic last resolved; the subindex scan starts just after it.
     */
    private int lastSelectedIndex;
    /**
     * Topics found for the last resolved entry, filtered to the current bookset; the topic list
     * shows this array and the browser opens its first element.
     */
    private SearchTopic[] topics;
    private JPanel topicPanel;
    private JLabel topicLabel;
    private TopicList topicList;
    private JList subindexList;
    private JPanel subindexPanel;
    private JLabel subindexLabel;
    /**
     * Model behind indexList. It is replaced rather than updated when the bookset changes, because
     * its listener methods ignore registrations.
     */
    private IndexTreeModel indexModel;
    /**
     * Raised while code writes into the search field, so the document listener does not seek the
     * index again from that text.
     */
    private boolean updatingSearchField = false;
    /** Set while a cross-reference entry is being followed to its target. */
    private boolean followingSee = false;
    private BookSetManager bookSetManager = BookSetManager.getBookSetManager();
    /**
     * Name of the bookset the current model was built for; booksetChanged compares against it and
     * does nothing on a match.
     */
    private String currentBooksetName;
    private String text;

    /**
     * Guards initialize so the widgets and the bookset listener are set up only once.
     */
    boolean initialized = false;

    /**
     * Only fetches the index and URL databases from the shared help viewer; no widgets exist until
     * initialize is called.
     */
    public IndexPanel(BrowserController browserController)
    {
        super(JSplitPane.VERTICAL_SPLIT);
        this.browserController = browserController;
        dbIndex = HelpViewer.getHelpViewer().getDbIndex();
        dbUrlList = HelpViewer.getHelpViewer().getDbUrlList();
    }

    void initialize()
    {
        if (initialized)
          return;
      	enableEvents(AWTEvent.INPUT_METHOD_EVENT_MASK);
      	initialized = true;
    
        // The descriptor is parsed with plain 12-point Dialog as its default; if parsing throws,
        // that same font is built directly, so f is never null.
        Font f = null;
        try
        {
            f = FontDescriptor.parse("Dialog-PLAIN-12", new Font("Dialog", Font.PLAIN, 12));
        }
        catch (Exception e)
        {
            f = new Font("Dialog", Font.PLAIN, 12);
        }
        setFont(f);

        JPanel panel = new JPanel(new BorderLayout(0, 4));
        // The topic and subindex panels are built now but not added; showTopic swaps one of them
        // in as the bottom component when it is needed.
        topicPanel = createTopicPanel();
        subindexPanel = createSubindexPanel();

        JPanel searchPanel = createSearchPanel();
        JPanel indexPanel = createIndexPanel();
        panel.add(searchPanel, BorderLayout.NORTH);
        panel.add(indexPanel, BorderLayout.CENTER);
        setTopComponent(panel);
        
        setDividerSize(3);
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        

        indexList.setFont(f);

        // Rows get a fixed height of the font size plus five pixels, 17 for the 12-point font, so
        // heights are not computed per lazily fetched entry.
        indexList.setFixedCellHeight(f.getSize() + 5);
        
        searchText = "";
        // Must come after createIndexPanel, because it installs the model on indexList and selects
        // the first row.
        refreshIndex();

        // Add the listener to track changes to the Bookset
        bookSetManager.addBooksetListener(this);
    }

    /**
     * focus in the search entry text box.
     */
    protected void focusEntry()
    {
        // Unlike setSearchFocus, requests focus at once and leaves the text unselected.
        searchField.requestFocus();

    }


    /**
     * Detaches from the bookset manager and from each widget's key and mouse events, then drops
     * the references. Failures while detaching are swallowed so the fields are still cleared, and
     * each widget is null-checked so release does not depend on initialize having run.
     */
    void release()
    {
        try
        {
            bookSetManager.removeBooksetListener(this);

            if (topicPanel != null)
                topicPanel.removeAll();

            if (searchField != null)
                searchField.removeKeyListener(this);

            if (indexList != null)
            {
                indexList.removeKeyListener(this);
                indexList.removeMouseListener(this);
            }

            if (topicList != null)
            {
                topicList.removeKeyListener(this);
                topicList.removeMouseListener(this);
            }

            if (topicLabel != null)
                topicLabel.removeAll();
        }

        catch (Exception e)
        {
        }

        topicPanel = null;

        dbIndex = null;
        indexList = null;
        browserController = null;
        searchField = null;
        searchText = null;

        topicLabel = null;
        topicList = null;
        topics = null;
    }


    /**
     * Builds a two-row grid with the label above the field; every document change, whether an
     * insert, a removal or an attribute change, goes to onSearchTextChanged.
     */
    private JPanel createSearchPanel()
    {
        JPanel panel = new JPanel();
        JLabel searchLabel = new JLabel(Res._SearchText);
        searchField = new JTextField();
        searchField.addKeyListener(this);
        // A blink rate of zero keeps the caret drawn steadily.
        searchField.getCaret().setBlinkRate(0);
        searchField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                onSearchTextChanged(e);
            }
            public void removeUpdate(DocumentEvent e) {
                onSearchTextChanged(e);
            }
            public void changedUpdate(DocumentEvent e) {
                onSearchTextChanged(e);
            }
        });
        JPanel separatePanel = new JPanel(new BorderLayout());
        separatePanel.add(searchLabel, BorderLayout.WEST);
        panel.setLayout(new GridLayout(2, 1));
        panel.add(separatePanel);
        panel.add(searchField);
        return panel;
    }

    private JPanel createIndexPanel()
    {
        JPanel panel = new JPanel();
        JLabel indexLabel = new JLabel(Res._IndexText);
        // The subclass reinstalls FixedHeightListUI on every look-and-feel update, including the
        // one during construction, so the default list UI never replaces it.
        indexList = new JList()
        {
            public void updateUI()
            {
                setUI(new FixedHeightListUI());
                invalidate();
            }
        };
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.getViewport().setView(indexList);
        scrollPane.setHorizontalScrollBarPolicy(
            JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

        panel.setLayout(new BorderLayout());
        panel.add(indexLabel, BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);

        indexList.addKeyListener(this);
        indexList.addMouseListener(this);
        return panel;
    }

    /**
     * Key and mouse events from topicList also reach this panel, but the handlers here react only
     * to Ctrl+Shift+P from it.
     */
    private JPanel createTopicPanel()
    {
        JPanel panel = new JPanel();
        topicLabel = new JLabel();
        topicList = new TopicList(browserController);
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.getViewport().setView(topicList);

        panel.setLayout(new BorderLayout());
        panel.add(topicLabel, BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);

        topicList.addKeyListener(this);
        topicList.addMouseListener(this);
        return panel;
    }

    /**
     * Each row of subindexList is a SubindexEntry that carries the index-list row it stands for;
     * Enter or a click on it selects that row and shows its topics.
     */
    private JPanel createSubindexPanel()
    {
        JPanel panel = new JPanel();
        subindexLabel = new JLabel();
        subindexList = new JList();
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.getViewport().setView(subindexList);

        panel.setLayout(new BorderLayout());
        panel.add(subindexLabel, BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);

        subindexList.addKeyListener(this);
        subindexList.addMouseListener(this);
        
        return panel;
    }

    /**
     * Installs the bookset model through booksetChanged(null); on the first call
     * currentBooksetName is null, so the name test fails and a model is built. Exceptions are
     * dropped.
     */
    private void refreshIndex()
    {
        try
        {
            // Set the list model for the index view.
            booksetChanged(null);
            indexList.setSelectedIndex(0);
        }
        catch (Exception e)
        {
        }

    }

    /**
     * Resolves the selected index row to topics and opens the first one. The row is mapped to its
     * real tree position, and the key there gives the entry name, a topic id in element 2 and a
     * flag in element 3. A zero flag with a see-reference in the name redirects the lookup;
     * otherwise the topic tree is scanned for the id, and when no topics exist the following
     * indented rows are offered instead. Any exception ends the method silently.
     */
    public void showTopic()
    {
        try
        {
            if (dbIndex.indexTree == null)
                return;

            // Recorded before the tree moves, so the subindex scan below knows where to start.
            lastSelectedIndex = indexList.getSelectedIndex();
            // Both key objects are fetched here and read only after findPosition and findKey, so
            // their elements are taken at the new positions.
            Key indexKey = dbIndex.indexTree.getKey();
            Key topicKey = dbIndex.topicTree.getKey();
            dbIndex.indexTree.findPosition(indexModel.getRealIndex(lastSelectedIndex));
            if (dbIndex.collator == null)
            {
                indexKey.getStringElement(0);
            }

            String keyName = indexKey.getStringElement(1);
            int idMatchURLID =  indexKey.getIntElement(2);
            int seeAlso = indexKey.getIntElement(3);
            if (seeAlso==0)
            {
              // "see also " is tried before "see " because the shorter phrase is contained in the
              // longer; trying it first would leave "also" in the target. For "printing, see
              // output", "see " is found at 10, giving "printing, " plus "output", which is then
              // looked up.
              int idx = keyName.toLowerCase().indexOf("see also ");
              int len = "see also ".length();
              if (idx == -1) {
                idx = keyName.toLowerCase().indexOf("see ");
                len = "see ".length();
              }
              // followingSee blocks a second redirection, so a target whose name also holds a
              // see-reference is shown as it is instead of recursing further.
              if (idx != -1 && !followingSee) {
                String s1 = keyName.substring(0, idx);
                String s2 = keyName.substring(idx+len);
                // The trimmed text is looked up and that entry is shown through a recursive call.
                // The original entry's own topics are listed only when reached by that call.
                followingSee = true;
                try {
                  seekIndex((s1+s2).trim());
                  showTopic();
                } finally {
                  // Cleared in finally so a failed lookup does not stop later calls from following
                  // references.
                  followingSee = false;
                }
                return;
              }
            }
            
            Vector v = new Vector();

            // A negative id leaves the bottom pane and the browser unchanged.
            if (idMatchURLID >= 0)
            {

                // Setting element 0 to the id and calling findKey positions the tree there. The
                // loop then reads consecutive keys while element 0 still equals the id, taking the
                // title from 1, the URL id from 2 and the anchor from 3, and stops at another id
                // or at the end of the tree.
                topicKey.setElement(0, idMatchURLID);
                dbIndex.topicTree.findKey();

                // all of the indices under this key
                // This loop gets all the topics and adds them to a vector
                while (topicKey.getIntElement(0) == idMatchURLID)
                {

                    String title = topicKey.getStringElement(1);
                    int urlID = topicKey.getIntElement(2);

                    // make sure only valid urlIDs are added to the topics
                    if (bookSetManager.getCurrentBookset().isUrlInSet(urlID))
                        v.addElement(new SearchTopic(title, urlID, topicKey.getStringElement(3)));

                    if (dbIndex.topicTree.nextKey() == Key.FOUND_NOTHING)
                    {
                        break;
                    }


                }
                topics = (SearchTopic[])v.toArray(new SearchTopic[v.size()]);

                if (topics.length == 0)
                {
                    // Search for any subindices under this key
                    Vector subindices = new Vector();
                    // Sub-entries are the consecutive rows after the selected one that begin with
                    // two spaces, and the scan stops at the first row that does not. If row 40 is
                    // selected, rows 41 and 42 are indented and 43 is not, two entries pointing at
                    // rows 41 and 42 are listed.
                    for (int idx = lastSelectedIndex + 1; idx < indexModel.getSize(); idx++)
                    {
                        String keyString = (String)indexModel.getElementAt(idx);

                        if (!keyString.startsWith("  "))
                            break;

                        subindices.add(new SubindexEntry(idx, keyString));
                    }
                    // if any subindices were found, open up the subindex list
                    if (subindices.size() > 0)
                    {
                        // set the data
                        subindexList.setListData(subindices);
                        // Whichever bottom panel was showing is removed before the subindex panel
                        // is set.
                        removeTopicList();

                        subindexLabel.setText(
                            MessageFormat.format(Res._SubindexLabel,
                                                 new String[] {Integer.toString(subindices.size())}));

                        setBottomComponent(subindexPanel);
                        // A proportion of 0.7 gives the upper index area seventy percent of the
                        // split.
                        setDividerLocation(0.7);
                        this.validate();
                    }

                    // No topics were found, so there is nothing to show
                    return;
                }

                int size = topics.length;

                // if more than one topic was found, open the topicList and
                // display all possible topics
                if (size > 1)
                {
                    setTopicList(size);
                    // The topic panel shortens the upper area, so the selected row is brought back
                    // into view.
                    scrollToIndex(indexList.getSelectedIndex());
                }
                else
                {
                    removeTopicList();
                }

                // Whether one topic or several were found, the browser opens the first.
                browserController.getHtmlBrowser().gotoLocation(topics[0].urlid, topics[0].anchor);

            }

        }


        catch (Exception e)
        {
        }


    }

    /**
     * Shows the topics array in the topic panel under a label that gives the count; callers must
     * fill topics first.
     */
    public void setTopicList(int size)
    {
        topicLabel.setText(MessageFormat.format(Res._TopicsFound, new String[]{Integer.toString(size)}));
        topicList.setData(topics);
        setBottomComponent(topicPanel);
        setDividerLocation(0.7);
        this.validate();
    }

    /**
     * Both bottom panels are removed because either may be showing; the top panel stays.
     */
    public void removeTopicList()
    {
        this.remove(topicPanel);
        this.remove(subindexPanel);
        this.validate();
    }

    /**
     * When the target lies below the visible rows and more than two rows show, the list first
     * scrolls far enough that the target lands near the top, then makes the target itself visible.
     * With rows 10 to 19 showing and index 25, row 33 is made visible first, which puts rows 24 to
     * 33 on screen.
     */
    private void scrollToIndex(int index)
    {
        int firstVisibleIndex = indexList.getFirstVisibleIndex();
        int lastVisibleIndex  = indexList.getLastVisibleIndex();

        if ((lastVisibleIndex - firstVisibleIndex) > 1)
          if (index > lastVisibleIndex)
            indexList.ensureIndexIsVisible(
              index + (lastVisibleIndex - firstVisibleIndex - 1));
        indexList.ensureIndexIsVisible(index);
    }

    public void setSearchFocus()
    {

        // Deferred with invokeLater so focus is requested after the current event is handled;
        // selecting all the text lets the next keystrokes replace the old search.
        SwingUtilities.invokeLater(new Runnable()
            {


                public void run()
                {

                    searchField.requestFocus();
                    if (searchField.getText().length() > 0)
                        searchField.select(0, searchField.getText().length());
                }
            });

    }

    /**
     * Copies the selected entry into the search field without the indentation that sub-entries
     * carry; the guard flag keeps the selection where it is.
     */
    private void copyIndexEntryToSearch()
    {
       String str = (String)indexList.getModel().getElementAt(
            indexList.getSelectedIndex());
       updatingSearchField = true;
       searchField.setText(str.trim());
       updatingSearchField = false;
    }

    /**
     * Arrow keys in the search field move the index selection without leaving the field and close
     * any bottom panel. Enter resolves the selection, and Ctrl+Shift+P from any listened component
     * opens the index print dialog.
     */
    public void keyPressed(KeyEvent e)
    {
        if (e.getSource() == searchField)
        {
            if (e.getKeyCode() == KeyEvent.VK_DOWN)
            {

                indexList.setSelectedIndex(indexList.getSelectedIndex()+1);
                // Making the row past the new selection visible keeps one row of context below it;
                // the up branch keeps one above.
                indexList.ensureIndexIsVisible(indexList.getSelectedIndex() + 1);
                removeTopicList();
            }
            else if (e.getKeyCode() == KeyEvent.VK_UP)
            {
                indexList.setSelectedIndex(indexList.getSelectedIndex()-1);
                indexList.ensureIndexIsVisible(indexList.getSelectedIndex() - 1);
                removeTopicList();
            }
        }

        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            if (e.getSource() == indexList || e.getSource() == searchField)
            {
              // When Util.JAPANESE is set, the search text is left as typed instead of being
              // replaced by the entry.
              if (!Util.JAPANESE)
                copyIndexEntryToSearch();
              showTopic();
            }
            else if (e.getSource() == subindexList)
            {

                SubindexEntry entry = (SubindexEntry)subindexList.getSelectedValue();
                // The SubindexEntry maps back to its row in the index list, which is selected
                // before showTopic reads the selection.
                indexList.setSelectedIndex(entry.indexInList);
                showTopic();

            }
        }
        
        if (e.getKeyCode() == KeyEvent.VK_P &&
            (e.getModifiers() & Event.CTRL_MASK) != 0 &&
            (e.getModifiers() & Event.SHIFT_MASK) != 0)
        {
          // The browser controller is cast to Component and its window to Frame, so this only
          // works when the controller sits inside a Frame.
          IndexPrintDialog dlg = new IndexPrintDialog(
            (Frame)SwingUtilities.getWindowAncestor((Component)browserController),
            "Index Printing", indexList);
          dlg.setLocationRelativeTo((Component)browserController);
          dlg.show();
        }
    }

    public void keyReleased(KeyEvent e)
    {
    }

    /**
     * Every edit to the search field reselects the index, except edits made while
     * updatingSearchField is raised.
     */
    private void onSearchTextChanged(DocumentEvent e) {
      if (updatingSearchField)
        return;
      
      seekIndex(searchField.getText());
    }
    
    /**
     * Asks the index database for the position of the text, converts that tree position to a list
     * row through the model and selects it. Exceptions are printed, and the list still scrolls
     * afterwards.
     */
    private void seekIndex(String text)
    {
      try
      {
        if (dbIndex.indexTree == null)
              return;

        int pos = dbIndex.getPosition(text);
        pos = indexModel.getFilteredIndex(pos);
        
        String str = (String)indexModel.getElementAt(pos);
        int back = pos;
        
        while (str.startsWith("    ") && back > 0)
        {
            str = (String)indexModel.getElementAt(--back);
        }
        
        indexList.setSelectedIndex(pos);
      }
      catch (Exception e) {
        e.printStackTrace();
      }

      // Scrolling to the row before the selection keeps one entry of context above it.
      scrollToIndex(indexList.getSelectedIndex() - 1);
    }

    public void keyTyped(KeyEvent e)
    {
    }

    /**
     * A single click on the index list acts like Enter, except that the entry is copied into the
     * search field in every case; any click on the subindex list opens the chosen row.
     */
    public void mouseClicked(MouseEvent e)
    {
        if (e.getSource() == indexList && e.getClickCount() == 1)
        {
            copyIndexEntryToSearch();
            showTopic();
        }
        else if (e.getSource() == subindexList)
        {
            SubindexEntry entry = (SubindexEntry)subindexList.getSelectedValue();
            indexList.setSelectedIndex(entry.indexInList);
            showTopic();
        }
    }

    public void mousePressed(MouseEvent e)
    {

    }

    public void mouseReleased(MouseEvent e)
    {

    }

    public void mouseEntered(MouseEvent e)
    {

    }

    public void mouseExited(MouseEvent e)
    {

    }

    /**
     * Read-only list model over the index tree. Rows are fetched on demand by positioning the
     * shared tree and reading element 1 of its key, so each read moves the tree's cursor. The size
     * is cached after the first call, with -1 meaning not yet known and 0 used when the count
     * cannot be read.
     */
    class IndexTreeModel
        implements ListModel
    {
        int size = -1;

        public int getSize()
        {
            if (size == -1)
            {
                try
                {
                    size = dbIndex.indexTree.getCount();
                }

                catch (Exception e)
                {
                    size = 0;
                }
            }
            return size;
        }

        public Object getElementAt(int index)
        {
            index = getRealIndex(index);

            String name = null;
            try
            {
                dbIndex.indexTree.findPosition(index);
                name = dbIndex.indexTree.getKey().getStringElement(1);
            }

            catch (Exception e)
            {
                return name;
            }
            return name;
        }

        public void addListDataListener(ListDataListener listener)
        {

        }

        public void removeListDataListener(ListDataListener listener)
        {

        }

        /**
         * In this base model, list rows and tree positions are the same, so both mappings return
         * their argument unchanged.
         */
        public int getRealIndex(int index)
        {
            return index;
        }

        public int getFilteredIndex(int index) {
          return index;
        }
    }

    /**
     * Rebuilds the list model only when the current bookset's name differs from the one the model
     * was built for, so repeated events for the same bookset keep the model and its cached size.
     * Nothing happens while the index tree is absent.
     */
    public void booksetChanged(BooksetEvent be)
    {
        if (dbIndex.indexTree == null)
              return;

        Bookset bs = bookSetManager.getCurrentBookset();
        bs.getIndexMap();
        if (bs.getName().equals(currentBooksetName)) return;
        currentBooksetName = bs.getName();
        // A new model is set instead of firing change events, since the models ignore listeners.
        indexModel = new BooksetIndexModel(currentBooksetName);
        indexList.setModel(indexModel);
    }

    /**
     * Restricts the list to one bookset: list rows pass through the bookset's getRealIndexId to
     * reach tree positions, and getFilteredIndex maps positions back. The tree key is fetched once
     * and read after each positioning.
     */
    class BooksetIndexModel extends IndexTreeModel
    {

        Bookset bookset;
        Key indexKey;

        public BooksetIndexModel(String booksetName)
        {
            super();
            indexKey = dbIndex.indexTree.getKey();
            bookset = BookSetManager.getBookSetManager().getBookset(booksetName);
        }

        public Object getElementAt(int index)
        {
            String name = null;
            try
            {
                    int realIndex = bookset.getRealIndexId(index);
 	              try
                  {
                    dbIndex.indexTree.findPosition(realIndex);
                  }catch (Exception e) {
                     // position not found: reset the size and refresh the list
                     size = bookset.getIndexCount();
                     // Revalidation is deferred until after the current event, and the row itself
                     // is returned as null.
                     SwingUtilities.invokeLater(new Runnable() {
                        public void run()
                        {
                          indexList.revalidate();
                        }
                     });
                     return null;
                  }
                  name = indexKey.getStringElement(1);
                }

            catch (Exception e)
            {
            }

            // Sub-entries, which begin with two spaces, get three more and so show indented by
            // five; the subindex scan and seekIndex test these leading spaces.
            if (name.startsWith("  "))
                name = "   " + name;

            return name;
        }
        /**
         * Synchronized, unlike the base version, and the count comes from the bookset rather than
         * from the whole tree.
         */
        public synchronized int getSize()
        {
            if (size == -1) {
              size = bookset.getIndexCount();
            }
            return size;
        }

        public int getRealIndex(int index)
        {
            return bookset.getRealIndexId(index);
        }
        public int getFilteredIndex(int realIndex)
        {
          return bookset.getRelativeIndexId(realIndex);
        }

    }

}
