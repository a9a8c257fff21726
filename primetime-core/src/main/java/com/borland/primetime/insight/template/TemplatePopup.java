package com.borland.primetime.insight.template;

import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.util.LocaleInfo;
import com.borland.primetime.util.Platform;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * TemplatePopup is a class to provide a popup "chooser" for Code Templates.
 * It uses a specialized JList to list the Code Templates.
 * <p>
 * Note that this class registers a set of keyboard bindings at creation time.
 * </p>
 */
public class TemplatePopup extends JWindow {

    /**
     * With 3, rows scroll up when the target comes within a third of the top, and down when it
     * comes within two thirds of the bottom.
     */
    private static final int SCROLL_MARGIN_DIVISOR = 3;
    private static final int DEFAULT_ROW_STEP      = 1;

    private TemplateRenderer renderer;
                                    
    /**
     * Static and reassigned by every constructor, so all popups share the value set by the most
     * recent one.
     */
    private static boolean overrideRedirect;
    private int            leftInset;
    private JList          list;
    private PopupController  controller;                // controls our interactions
    private Rectangle        anchorRect;                // anchor rectangle passed to show
    protected Font hostFont = new Font("Dialog", Font.PLAIN, 12);

    /**
     * Display the popup relative to the anchor rectangle, whose position
     * and size are given in absolute screen coordinates.  The popup is placed
     * below the rectangle, or above it if there is no room below.
     * @param anchorRect -- the bounding rectangle to which the popup is positioned.
     */
    public void show(Rectangle anchorRect) {
        // computePosition packs the window, so the popup is sized before it is shown.
        setLocation(computePosition(anchorRect));
        this.anchorRect = anchorRect;
        // On Linux and Solaris the native window is released and then rebuilt by pack before it is
        // made visible.
        if(overrideRedirect){
            dispose();
            pack();
        }
        setVisible(true);
    }

    public static class TemplateList extends JList {
        /**
         * Index of the focus point, kept even when the selection is cleared.
         */
        private int currentIndex;

        public TemplateList() {
            super();
            currentIndex = -1;
            // Runs after super() so the arrow-key actions installed by the look and feel already
            // exist to copy.
            fixSolarisKeyboardActions();
        }

        public boolean isFocusable() {
            return isOverrideRedirect();
        }

        public boolean isFocusTraversable() {
            return isOverrideRedirect();
        }

        public int getCurrentIndex() {
            return currentIndex;
        }

        public void setCurrentIndex(int currentIndex) {
            this.currentIndex = currentIndex;
        }

        public boolean getScrollableTracksViewportWidth() {
            return true;
        }

        /**
         * Binds keypad up and down to whatever actions plain up and down have, and only while the
         * list has focus.
         */
        protected void fixSolarisKeyboardActions() {

            ActionListener actionKey;

            actionKey = getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
            registerKeyboardAction(actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_KP_UP, 0),
                WHEN_FOCUSED);

            actionKey = getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
            registerKeyboardAction(actionKey, KeyStroke.getKeyStroke(KeyEvent.VK_KP_DOWN, 0),
                WHEN_FOCUSED);
        }

    }

    /**
     * For 8 visible rows, topTrigger is 8/3 = 2 and bottomTrigger is 16/3 = 5. Rows 2 above and 5
     * below the target are scrolled in first, clamped to the model bounds. The target row is
     * scrolled in last so it wins when both margins cannot fit.
     */
    private static void ensureRowVisible(JList list, int row) {

        int topTrigger;
        int bottomTrigger;
        int viewableRows;

        viewableRows = list.getVisibleRowCount();
        // scroll-up trigger point
        topTrigger  = (SCROLL_MARGIN_DIVISOR - (SCROLL_MARGIN_DIVISOR - 1)) * viewableRows/SCROLL_MARGIN_DIVISOR;
        // scroll-down trigger point
        bottomTrigger = (SCROLL_MARGIN_DIVISOR - 1) * viewableRows/SCROLL_MARGIN_DIVISOR;

        list.ensureIndexIsVisible(Math.max(row - topTrigger, 0));
        list.ensureIndexIsVisible(Math.min(row + bottomTrigger, list.getModel().getSize() - 1));
        list.ensureIndexIsVisible(row);
    }

    private void selectRow(int row) {

        if(row < 0) {
            // Maps -1 to 0 and -3 to 2, then clamps to the last row.
            row = -row - 1;
            if(row < 0) row = 0;
            else if(row >= list.getModel().getSize()) {
                row = list.getModel().getSize() - 1;
            }

            ensureRowVisible(list, row);
            list.setSelectedIndex(row);
            // Selecting and then clearing moves the list to the row without leaving it
            // highlighted. currentIndex keeps the row so captureKeyEvent can restore it.
            list.getSelectionModel().clearSelection();
            if(list instanceof TemplateList) {
                ((TemplateList)list).setCurrentIndex(row);
            }
        } else {
            ensureRowVisible(list, row);
            list.setSelectedIndex(row);
            if(list instanceof TemplateList) {
                ((TemplateList)list).setCurrentIndex(row);
            }
        }
    }

    /**
     * Select the row at the index passed in this method.  If the index is negative,
     * then all elements are unselected and the focus point is placed at the index.
     * This will also scroll the list so that the selected row is visible.
     * @param row -- the row to select; negative values are treated as row indices
     * reflected about zero.
     */
    public void setSelectedIndex(final int row) {

        // On Windows with a Japanese locale the selection is applied later on the event thread,
        // after a 50 ms sleep that blocks that thread. getSelectedIndex can therefore still return
        // the old value right after this call. Interruption of the sleep is ignored.
        if(Platform.WIN32 && LocaleInfo.JAPANESE) {
            SwingUtilities.invokeLater(new Runnable() {

                private final TemplatePopup popup = TemplatePopup.this;
                private final int index = row;

                public void run() {
                    try {
                        Thread.sleep(50);
                    } catch(InterruptedException e) {}
                    applySelection(popup, index);
                }
            });
        } else {
            selectRow(row);
        }
    }

    static void applySelection(TemplatePopup popup, int index) {
        popup.selectRow(index);
    }

    // Bean-like methods for encapsulating manipulation of our child list
    public ListModel getModel() {
        return list.getModel();
    }

    /**
     * Throws ClassCastException if the model holds anything other than CodeTemplate.
     */
    public CodeTemplate getElementAt(int index) {
        return (CodeTemplate) list.getModel().getElementAt(index);
    }

    public CodeTemplate getSelectedItem() {
        return (CodeTemplate) list.getSelectedValue();
    }

    public int getSelectedIndex() {
        return list.getSelectedIndex();
    }

    public void setListModel(ListModel model) {
        list.setModel(model);
    }

    static boolean isOverrideRedirect() {
        return overrideRedirect;
    }

    /**
     * Update the popup font to match the font of the containing window.
     */
    public void setHostFont(Font font) {
        // Records the font and applies it to the renderer through updateAppearance.
        if(!font.equals(hostFont)) {
            hostFont = font;
            updateAppearance();
        }
    }

    void detachListeners() {
        list.removeKeyListener(controller);
        list.removeMouseListener(controller);
        dispose();
    }

    protected Point computePosition(Rectangle rect) {

        Point p = new Point(rect.x, rect.y + rect.height);
        Dimension d;
        Rectangle screenRect;

        // At most 8 rows are shown. The count has to be set before pack so that getSize reflects
        // it.
        list.setVisibleRowCount(Math.min(8, list.getModel().getSize()));

        pack();
        d = getSize();

        screenRect = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());

        // Falls back to above the anchor when the popup would pass the bottom of the screen.
        // Example: a popup 420 wide at x 800 on a 1024-wide screen moves to x 604.
        if(p.y + d.height > screenRect.getHeight()) {
            p.y = rect.y - d.height;
        }

        // Shifted left by the border's left inset, then kept inside the screen width.
        p.x -= leftInset;
        if(p.x < 0) {
            p.x = 0;
        }
        else if((p.x+d.width) > screenRect.getWidth()) {
            p.x = (int)(screenRect.getWidth() - d.width);
        }

        return p;
    }

    /**
     * Pass a key event to the popup.  This is used to simulate keyboard navigation
     * through the elements of the popup's internal list, using the keyboard actions
     * registered on the list.
     * @return {@code true} if the event had a corresponding action, {@code false}
     * if not.
     */
    public boolean captureKeyEvent(KeyEvent e) {

        ActionListener action;
        KeyStroke key;

        key = KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers());

        action = list.getActionForKeyStroke(key);
        if(action != null){
            e.consume();

            // When nothing is selected, the first navigation key only reselects the remembered row
            // instead of moving. The event is still consumed and reported as handled.
            if((list.getSelectedIndex() == -1) && (list instanceof TemplateList) &&
            (action != null)) {
                list.setSelectedIndex(((TemplateList)list).getCurrentIndex());
            } else {
                action.actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, ""));
            }
            return true;
        }
        return false;
    }

    /**
     * Sync up the visual appearance of the popup to match the environment in which
     * it is being displayed, e.g., that of the IDE.
     */
    private void updateAppearance() {
        renderer.setFont(hostFont);

        list.setForeground(UIManager.getColor("ToolTip.foreground"));
        list.setBackground(UIManager.getColor("ToolTip.background"));
        list.setSelectionForeground(UIManager.getColor("ToolTip.background"));
        // Selection colours are the tooltip colours swapped.
        list.setSelectionBackground(UIManager.getColor("ToolTip.foreground"));

        // Repositions only once shown. During construction the popup is not visible and anchorRect
        // is still null.
        if(isVisible()) {
            setLocation(computePosition(anchorRect));
        }

        list.ensureIndexIsVisible(list.getSelectedIndex());
    }

    protected void jbInit() throws Exception {

        JScrollPane scroll;
        Border      border;
        JPanel      panel;

        scroll = new JScrollPane() {
            public Dimension getPreferredSize() {
                // slightly wide to accommodate abbreviations length
                return new Dimension(super.getPreferredSize().width + 10,
                    list.getModel().getSize() >= 8 ? super.getPreferredSize().height :
                        list.getModel().getSize() * list.getFixedCellHeight());
            }

            public JScrollBar getHorizontalScrollBar() {
                return null;
            }
        };
        list = new TemplateList();
        list.setFixedCellWidth(400);
        renderer = new TemplateRenderer(list);
        renderer.setFont(hostFont);
        list.setCellRenderer(renderer);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        border = UIManager.getBorder("ToolTip.border");

        panel = new JPanel() {
            public boolean isFocusable() {
                return overrideRedirect;
            }
        };

        panel.setBorder(border);
        panel.setLayout(new BorderLayout());
        panel.add(scroll, BorderLayout.CENTER);
        panel.setBorder(border);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel, BorderLayout.CENTER);

        // If the look and feel defines no ToolTip.border, border is null and this throws. The
        // constructor's catch then leaves the popup partly built.
        leftInset = border.getBorderInsets(list).left;

        scroll.getViewport().add(list, null);
        list.addKeyListener(controller);
        list.addMouseListener(controller);

        updateAppearance();
        pack();
    }

    public boolean isFocusable() {
        return overrideRedirect;
    }

    public boolean isFocusTraversable() {
        return overrideRedirect;
    }

    public TemplatePopup(EditorPane host, PopupController controller) {
        super(JOptionPane.getFrameForComponent(host));
        // Set before building so the popup never takes focus from the editor window.
        setFocusableWindowState(false);            // We don't want the focus!
        try {
            this.controller = controller;
            hostFont = host.getFont();
            // Also decides whether the window, panel and list accept focus.
            overrideRedirect = Platform.LINUX || Platform.SOLARIS;
            if(overrideRedirect) {
                setName("###overrideRedirect###");
            }
            jbInit();               // Build our GUI in another method
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

}
