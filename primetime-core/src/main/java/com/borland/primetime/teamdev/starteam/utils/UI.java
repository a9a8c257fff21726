/*
 * Static Swing helpers for modal message and confirm dialogs, for wrapping long message text at 72
 * characters, and for building nested layouts. The dialog methods build a JOptionPane and, for the
 * multi-line variants, pass it to showModalDialog, which centers the message label before
 * blocking. The layout side is a set of combinators: vert and horiz fill a Box through addItem,
 * which reads the string "spring" as glue, any other string as a strut size in pixels, and a
 * Component as itself. The edge, center and inset helpers and twocolumngrid are all built from
 * these; onecolumngrid stacks components in a GridBagLayout instead. The only shared state is the
 * two button labels, which are read when a dialog is built.
 */
package com.borland.primetime.teamdev.starteam.utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class UI {
    /**
     * Split character that wrapText prefers when it must break a line that has no newline in
     * reach.
     */
    private static final String SPACE = " ";
    /**
     * Existing line break that wrapText honours, and the separator it inserts between wrapped
     * segments.
     */
    private static final String NEWLINE = "\n";

    /**
     * Second option in the OK/Cancel confirm dialogs; its index 1 is what confirmDefaultCancel
     * makes the initial selection.
     */
    private static String cancelLabel = Res.cancel;
    /**
     * Read once, when the class is initialised, from the current look and feel's defaults, so a
     * later change of look and feel or locale does not update the label on the OK buttons.
     */
    private static String okLabel = UIManager.getString("OptionPane.okButtonText");

    // Shows the pane's dialog modally with its message label centered.
    static void showModalDialog(JOptionPane optionPane, Component parent, String title) {
        JDialog dlg = optionPane.createDialog(parent, title);
        JLabel msgLbl = null;
        // The cast expects the content pane's first child to be the option pane; only one level of
        // panels inside it is searched, and if several labels are found the last one wins.
        JOptionPane pane = (JOptionPane)dlg.getContentPane().getComponent(0);
        for (int i = 0; i < pane.getComponentCount(); i++) {
            if (pane.getComponent(i) instanceof JPanel) {
                JPanel pnl = (JPanel)pane.getComponent(i);
                for (int j = 0; j < pnl.getComponentCount(); j++) {
                    Component comp = pnl.getComponent(j);
                    if (comp instanceof JLabel) {
                        msgLbl = (JLabel)comp;
                    }
                }
            }
        }
        // When the look and feel lays the message out without a JLabel at that depth, the dialog
        // is shown with the default alignment.
        if (msgLbl != null) {
            msgLbl.setHorizontalAlignment(JLabel.CENTER);
            msgLbl.setVerticalAlignment(JLabel.CENTER);
        }
        // Modality is set before show, so show blocks until the user dismisses the dialog; callers
        // rely on this when they read optionPane.getValue() right after.
        dlg.setResizable(false);
        dlg.setModal(true);
        dlg.show();
    }

    /**
     * A message type without a case here, such as a question or plain message, leaves icon null,
     * and JOptionPane then uses the default icon for that type. Because an explicit options array
     * is passed, the buttons come from it and not from optionType, so the dialog always has a
     * single OK button, which is also the initial choice.
     */
    public static void showMultLineOptionDlg(Component parent, String title, String msg, int optionType, int messageType) {
        Icon icon = null;
        switch (messageType) {
            case JOptionPane.ERROR_MESSAGE: {
                icon = UIManager.getIcon("OptionPane.errorIcon");
                break;
            }
            case JOptionPane.INFORMATION_MESSAGE: {
                icon = UIManager.getIcon("OptionPane.informationIcon");
                break;
            }
            case JOptionPane.WARNING_MESSAGE: {
                icon = UIManager.getIcon("OptionPane.warningIcon");
                break;
            }
        }
        Object[] options = new Object[] {okLabel};
        JOptionPane optionPane = new JOptionPane(msg, messageType, optionType, icon, options, options[0]);
        showModalDialog(optionPane, parent, title);
    }

    public static int showMultLineConfirmDlg(Component parent, String title, String msg) {
        // Returned unchanged when the dialog is closed without pressing a button, because getValue
        // is then not an Integer.
        int result = JOptionPane.CLOSED_OPTION;
        Icon icon = null;
        // The warning icon is shown even though the pane's message type is QUESTION_MESSAGE.
        icon = UIManager.getIcon("OptionPane.warningIcon");
        JOptionPane optionPane = new JOptionPane(msg, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, icon);
        showModalDialog(optionPane, parent, title);
        // With no options array, the value is the index of the pressed button as an Integer:
        // YES_OPTION or NO_OPTION for this YES_NO pane.
        Object val = optionPane.getValue();
        if (val instanceof Integer) {
            result = ((Integer)val).intValue();
        }
        return result;
    }

    /**
     * Breaks text into lines of at most 72 characters. Within the next 72 characters it uses an
     * existing newline first, then the last space, and only as a last resort cuts mid-word. Text
     * of 72 characters or fewer is returned unchanged, and null gives null.
     */
    public static String wrapText(String text) {
        if (text == null) {
            return null;
        }
        int width = 72;
        int tlen = text.length();
        if (tlen > width) {
            // Sized to the input; soft breaks replace a space or newline one-for-one, while hard
            // cuts add a character, so the buffer may grow.
            StringBuffer newText = new StringBuffer(text.length());
            int i = 0;
            while (i < tlen) {
                // The candidate break point starts as the next existing newline; if that newline
                // is within reach, the segment ends there and the newline is consumed.
                int tabIndex = text.indexOf(NEWLINE, i);
                // Because && binds tighter than ||, a space is searched for in two cases: there is
                // no newline and more than 72 characters remain, or the next newline is more than
                // 72 characters away.
                if (tabIndex == -1 && tlen - i > width || tabIndex - i > width) {
                    // lastIndexOf searches backwards from i + 72, so a space exactly 72 characters
                    // ahead is accepted. Example: 100 characters with spaces at 10, 50 and 80 give
                    // a break at 50; the first line is characters 0 to 49, and the loop resumes at
                    // 51, where the remaining 49 characters fit.
                    tabIndex = text.lastIndexOf(SPACE, i + width);
                    // A space before the current position is no split point.
                    if (tabIndex < i) {
                        tabIndex = -1;
                    }
                }

                // If we couldn't find a good place to split,
                // just split on boundary.
                if (tabIndex == -1) {
                    // Hard cut of 72 characters, clamped to the end of the text. This also copies
                    // the final short tail when no newline remains, for example 51 + 72 = 123
                    // clamped to 100.
                    int temp = i + width;
                    if (temp > tlen) {
                        temp = tlen;
                    }
                    newText.append(text.substring(i, temp));
                    i = temp;
                } else {
                    newText.append(text.substring(i, tabIndex));
                    // Skipping one character drops the space or newline at the break point, so it
                    // does not start the next line.
                    i = tabIndex + 1;
                }
                // The separator goes only between segments, so the result never ends with an added
                // newline.
                if (i < tlen) {
                    newText.append(NEWLINE);
                }
            }
            text = newText.toString();
        }
        return text;
    }

    /**
     * Shows OK and Cancel with Cancel as the initial selection, so pressing Enter declines. The
     * result is true only for index 0 (OK); Cancel (1) or closing the window (CLOSED_OPTION, -1)
     * gives false.
     */
    public static boolean confirmDefaultCancel(Component parent, Object message, String title) {
        Object[] options = {okLabel, cancelLabel};
        int confirm = JOptionPane.showOptionDialog(parent, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
        return (confirm == 0);
    }

    /**
     * Same dialog as confirmDefaultCancel, but OK is the initial selection, so Enter confirms;
     * closing the window still gives false.
     */
    public static boolean confirmDefaultOK(Component parent, Object message, String title) {
        Object[] options = {okLabel, cancelLabel};
        int answer = JOptionPane.showOptionDialog(parent,message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        return (answer == 0);
    }

    public static void error(Component parent, String message, String title) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * The two-argument showMessageDialog uses JOptionPane's default title and information message
     * type, not a warning type.
     */
    public static void warn(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message);
    }

    /**
     * Stacks the components one per row, in argument order. A gridwidth of REMAINDER ends the row
     * after each component, and horizontal fill with weightx 1 stretches each one to the panel
     * width with a 2-pixel margin. One constraints object can be reused for every component
     * because GridBagLayout.setConstraints stores its own copy.
     */
    public static Component onecolumngrid(Component c1, Component c2, Component c3, Component c4, Component c5, Component c6, Component c7) {

        Container form = new JPanel();

        GridBagLayout      grid = new GridBagLayout();
        GridBagConstraints gc   = new GridBagConstraints();

        form.setLayout(grid);

        gc.fill      = GridBagConstraints.HORIZONTAL;
        gc.insets    = new Insets(2,2,2,2);
        gc.gridwidth = 1;
        gc.weightx   = 1;
        gc.gridwidth = GridBagConstraints.REMAINDER;

        grid.setConstraints(c1, gc); form.add(c1);
        grid.setConstraints(c2, gc); form.add(c2);
        grid.setConstraints(c3, gc); form.add(c3);
        grid.setConstraints(c4, gc); form.add(c4);
        grid.setConstraints(c5, gc); form.add(c5);
        grid.setConstraints(c6, gc); form.add(c6);
        grid.setConstraints(c7, gc); form.add(c7);

        return form;
    }

    /**
     * Same one-per-row stacking as the seven-component form, for six components.
     */
    public static Component onecolumngrid(Component c1, Component c2, Component c3, Component c4, Component c5, Component c6) {

        Container form = new JPanel();

        GridBagLayout      grid = new GridBagLayout();
        GridBagConstraints gc   = new GridBagConstraints();

        form.setLayout(grid);

        gc.fill      = GridBagConstraints.HORIZONTAL;
        gc.insets    = new Insets(2,2,2,2);
        gc.gridwidth = 1;
        gc.weightx   = 1;
        gc.gridwidth = GridBagConstraints.REMAINDER;

        grid.setConstraints(c1, gc); form.add(c1);
        grid.setConstraints(c2, gc); form.add(c2);
        grid.setConstraints(c3, gc); form.add(c3);
        grid.setConstraints(c4, gc); form.add(c4);
        grid.setConstraints(c5, gc); form.add(c5);
        grid.setConstraints(c6, gc); form.add(c6);

        return form;
    }

    /**
     * Same one-per-row stacking, for five components.
     */
    public static Component onecolumngrid(Component c1, Component c2, Component c3, Component c4, Component c5) {

        Container form = new JPanel();

        GridBagLayout      grid = new GridBagLayout();
        GridBagConstraints gc   = new GridBagConstraints();

        form.setLayout(grid);

        gc.fill      = GridBagConstraints.HORIZONTAL;
        gc.insets    = new Insets(2,2,2,2);
        gc.gridwidth = 1;
        gc.weightx   = 1;
        gc.gridwidth = GridBagConstraints.REMAINDER;

        grid.setConstraints(c1, gc); form.add(c1);
        grid.setConstraints(c2, gc); form.add(c2);
        grid.setConstraints(c3, gc); form.add(c3);
        grid.setConstraints(c4, gc); form.add(c4);
        grid.setConstraints(c5, gc); form.add(c5);

        return form;
    }

    /**
     * Same one-per-row stacking, for four components.
     */
    public static Component onecolumngrid(Component c1, Component c2, Component c3, Component c4) {

        Container form = new JPanel();

        GridBagLayout      grid = new GridBagLayout();
        GridBagConstraints gc   = new GridBagConstraints();

        form.setLayout(grid);

        gc.fill      = GridBagConstraints.HORIZONTAL;
        gc.insets    = new Insets(2,2,2,2);
        gc.gridwidth = 1;
        gc.weightx   = 1;
        gc.gridwidth = GridBagConstraints.REMAINDER;

        grid.setConstraints(c1, gc); form.add(c1);
        grid.setConstraints(c2, gc); form.add(c2);
        grid.setConstraints(c3, gc); form.add(c3);
        grid.setConstraints(c4, gc); form.add(c4);

        return form;
    }

    /**
     * Same one-per-row stacking, for three components.
     */
    public static Component onecolumngrid(Component c1, Component c2, Component c3) {

        Container form = new JPanel();

        GridBagLayout      grid = new GridBagLayout();
        GridBagConstraints gc   = new GridBagConstraints();

        form.setLayout(grid);

        gc.fill      = GridBagConstraints.HORIZONTAL;
        gc.insets    = new Insets(2,2,2,2);
        gc.gridwidth = 1;
        gc.weightx   = 1;
        gc.gridwidth = GridBagConstraints.REMAINDER;

        grid.setConstraints(c1, gc); form.add(c1);
        grid.setConstraints(c2, gc); form.add(c2);
        grid.setConstraints(c3, gc); form.add(c3);

        return form;
    }

    /**
     * Unlike the forms with three or more components, this one and the single-component form also
     * set the anchor to NORTH.
     */
    public static Component onecolumngrid(Component c1, Component c2) {

        Container form = new JPanel();

        GridBagLayout      grid = new GridBagLayout();
        GridBagConstraints gc   = new GridBagConstraints();

        form.setLayout(grid);

        gc.fill      = GridBagConstraints.HORIZONTAL;
        gc.anchor    = GridBagConstraints.NORTH;
        gc.insets    = new Insets(2,2,2,2);
        gc.gridwidth = 1;
        gc.weightx   = 1;
        gc.gridwidth = GridBagConstraints.REMAINDER;

        grid.setConstraints(c1, gc); form.add(c1);
        grid.setConstraints(c2, gc); form.add(c2);

        return form;
    }

    /**
     * Single stretched row, with the same constraints as the two-component form.
     */
    public static Component onecolumngrid(Component c1) {
        Container form = new JPanel();
        GridBagLayout      grid = new GridBagLayout();
        GridBagConstraints gc   = new GridBagConstraints();
        form.setLayout(grid);
        gc.fill      = GridBagConstraints.HORIZONTAL;
        gc.anchor    = GridBagConstraints.NORTH;
        gc.insets    = new Insets(2,2,2,2);
        gc.gridwidth = 1;
        gc.weightx   = 1;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        grid.setConstraints(c1, gc); form.add(c1);
        return form;
    }

    /**
     * Adds one two-cell row. Each component is wrapped by vert with an 8-pixel strut below it,
     * which spaces the rows. The first cell ends with gridwidth 1 and the second with REMAINDER,
     * which closes the row. The shared constraints are changed in place and left at REMAINDER, so
     * each pair has to reset gridwidth to 1 before its first cell. With weightx 0 on every cell,
     * columns keep their preferred widths, and GridBagLayout centers the grid in any extra width.
     */
    private static void addColumnPair(Component c1, Component c2, GridBagConstraints gc, GridBagLayout grid, Container form) {

        Container p1 = vert(c1, "8");
        Container p2 = vert(c2, "8");

        gc.gridwidth = 1;

        gc.weightx = 0;

        grid.setConstraints(p1, gc); form.add(p1);

        gc.gridwidth = GridBagConstraints.REMAINDER;

        grid.setConstraints(p2, gc); form.add(p2);
    }

    /**
     * Four rows of pairs, (c1,c2) through (c7,c8), with odd arguments in the left column; only
     * fill is set here because addColumnPair sets width and weight for each cell.
     */
    public static Component twocolumngrid(Component c1, Component c2, Component c3, Component c4, Component c5, Component c6, Component c7, Component c8) {

        Container form = new JPanel();

        GridBagLayout      grid = new GridBagLayout();
        GridBagConstraints gc   = new GridBagConstraints();

        form.setLayout(grid);

        gc.fill = GridBagConstraints.HORIZONTAL;

        addColumnPair( c1, c2, gc, grid, form );
        addColumnPair( c3, c4, gc, grid, form );
        addColumnPair( c5, c6, gc, grid, form );
        addColumnPair( c7, c8, gc, grid, form );

        return form;
    }

    /**
     * Three rows of pairs, built the same way as the eight-component form.
     */
    public static Component twocolumngrid(Component c1, Component c2, Component c3, Component c4, Component c5, Component c6) {

        Container form = new JPanel();

        GridBagLayout      grid = new GridBagLayout();
        GridBagConstraints gc   = new GridBagConstraints();

        form.setLayout(grid);

        gc.fill = GridBagConstraints.HORIZONTAL;

        addColumnPair( c1, c2, gc, grid, form );
        addColumnPair( c3, c4, gc, grid, form );
        addColumnPair( c5, c6, gc, grid, form );

        return form;
    }

    /**
     * Identity hook that every vert overload returns through.
     */
    private static Container verticalResult(Container v) {
        return v;
    }
    /**
     * Identity hook that every horiz overload returns through.
     */
    private static Container horizontalResult(Container h) {
        return h;
    }

    /**
     * "spring" becomes glue along the box's axis, so it absorbs spare space. Any other string must
     * be a decimal integer, or parseInt throws NumberFormatException. A Component is added as is.
     * Any other type throws a RuntimeException naming its class, and null throws
     * NullPointerException from getClass, since null fails both instanceof tests.
     */
    private static void addItem( Object itemN, Box box, boolean horizontal ) {

        if (itemN instanceof String){
            String sObj = (String)itemN;
            if (itemN.equals("spring")) {
                if (horizontal) {
                    box.add(Box.createHorizontalGlue());
                } else {
                    box.add(Box.createVerticalGlue());
                }
            } else {
                // For example "8" becomes an 8-pixel strut: vertical in a vert box, horizontal in
                // a horiz box.
                int iOff = Integer.parseInt(sObj);
                if (horizontal) {
                    box.add(Box.createHorizontalStrut(iOff));
                } else {
                    box.add(Box.createVerticalStrut(iOff));
                }
            }
        } else if (itemN instanceof Component) {
            Component cObj = (Component)itemN;
            box.add(cObj);
        } else {
            throw new RuntimeException( "invalid argument type: " + itemN.getClass().getName() );
        }
    }

    // Core layout combinators follow ...

    public static Container hcenter(Object itemN) {
        // Glue on both sides splits the spare width equally, which keeps the item centered
        // horizontally.
        return horiz("spring", itemN, "spring");
    }

    /**
     * Glue above and below splits the spare height equally, which keeps the item centered
     * vertically.
     */
    public static Container vcenter(Object itemN) {
        return vert("spring", itemN, "spring");
    }

    /**
     * Every vert overload creates a fresh vertical Box and adds its items top to bottom in
     * argument order, each interpreted by addItem, so strings and components can be mixed freely,
     * for example vert(label, "4", field).
     */
    public static Container vert(Object item1, Object item2, Object item3, Object item4, Object item5, Object item6, Object item7, Object item8, Object item9, Object item10, Object item11, Object item12, Object item13, Object item14) {
        Box v = Box.createVerticalBox();
        addItem( item1, v, false ); addItem( item2, v, false ); addItem( item3, v, false ); addItem( item4, v, false ); addItem( item5, v, false );
        addItem( item6, v, false ); addItem( item7, v, false ); addItem( item8, v, false ); addItem( item9, v, false ); addItem( item10, v, false );
        addItem( item11, v, false ); addItem( item12, v, false ); addItem( item13, v, false ); addItem( item14, v, false );
        return verticalResult(v);}

    public static Container vert(Object item1, Object item2, Object item3, Object item4, Object item5, Object item6, Object item7, Object item8, Object item9, Object item10, Object item11, Object item12, Object item13) {
        Box v = Box.createVerticalBox();
        addItem( item1, v, false ); addItem( item2, v, false ); addItem( item3, v, false ); addItem( item4, v, false ); addItem( item5, v, false );
        addItem( item6, v, false ); addItem( item7, v, false ); addItem( item8, v, false ); addItem( item9, v, false ); addItem( item10, v, false );
        addItem( item11, v, false ); addItem( item12, v, false ); addItem( item13, v, false );
        return verticalResult(v);}

    public static Container vert(Object item1, Object item2, Object item3, Object item4, Object item5, Object item6, Object item7, Object item8) {
        Box v = Box.createVerticalBox();
        addItem( item1, v, false ); addItem( item2, v, false ); addItem( item3, v, false ); addItem( item4, v, false ); addItem( item5, v, false );
        addItem( item6, v, false ); addItem( item7, v, false ); addItem( item8, v, false );
        return verticalResult(v);}

    public static Container vert(Object item1, Object item2, Object item3, Object item4, Object item5, Object item6, Object item7) {
        Box v = Box.createVerticalBox();
        addItem( item1, v, false ); addItem( item2, v, false ); addItem( item3, v, false ); addItem( item4, v, false ); addItem( item5, v, false );
        addItem( item6, v, false ); addItem( item7, v, false );
        return verticalResult(v);}

    public static Container vert(Object item1, Object item2, Object item3, Object item4, Object item5, Object item6) {
        Box v = Box.createVerticalBox();
        addItem( item1, v, false ); addItem( item2, v, false ); addItem( item3, v, false ); addItem( item4, v, false ); addItem( item5, v, false );
        addItem( item6, v, false );
        return verticalResult(v);}

    public static Container vert(Object item1, Object item2, Object item3, Object item4, Object item5) {
        Box v = Box.createVerticalBox();
        addItem( item1, v, false ); addItem( item2, v, false ); addItem( item3, v, false ); addItem( item4, v, false ); addItem( item5, v, false );
        return verticalResult(v);}

    public static Container vert(Object item1, Object item2, Object item3, Object item4) {
        Box v = Box.createVerticalBox();
        addItem( item1, v, false ); addItem( item2, v, false ); addItem( item3, v, false ); addItem( item4, v, false ); return verticalResult(v);}

    public static Container vert(Object item1, Object item2, Object item3) {
        Box v = Box.createVerticalBox();
        addItem( item1, v, false ); addItem( item2, v, false ); addItem( item3, v, false ); return verticalResult(v);}

    public static Container vert(Object item1, Object item2) {
        Box v = Box.createVerticalBox();
        addItem( item1, v, false ); addItem( item2, v, false ); return verticalResult(v);}

    public static Container vert(Object item1) {
        Box v = Box.createVerticalBox();
        addItem( item1, v, false ); return verticalResult(v);}

    /**
     * Every horiz overload creates a fresh horizontal Box and adds its items left to right in
     * argument order, with the same string and component rules as vert.
     */
    public static Container horiz(Object item1, Object item2, Object item3, Object item4, Object item5, Object item6, Object item7, Object item8, Object item9) {
        Box h = Box.createHorizontalBox();
        addItem( item1, h, true ); addItem( item2, h, true ); addItem( item3, h, true ); addItem( item4, h, true ); addItem( item5, h, true );
        addItem( item6, h, true ); addItem( item7, h, true ); addItem( item8, h, true ); addItem( item9, h, true);
        return horizontalResult(h);}

    public static Container horiz(Object item1, Object item2, Object item3, Object item4, Object item5, Object item6, Object item7, Object item8) {
        Box h = Box.createHorizontalBox();
        addItem( item1, h, true ); addItem( item2, h, true ); addItem( item3, h, true ); addItem( item4, h, true ); addItem( item5, h, true );
        addItem( item6, h, true ); addItem( item7, h, true ); addItem( item8, h, true);
        return horizontalResult(h);}

    public static Container horiz(Object item1, Object item2, Object item3, Object item4, Object item5, Object item6, Object item7) {
        Box h = Box.createHorizontalBox();
        addItem( item1, h, true ); addItem( item2, h, true ); addItem( item3, h, true ); addItem( item4, h, true ); addItem( item5, h, true );
        addItem( item6, h, true ); addItem( item7, h, true);
        return horizontalResult(h);}

    public static Container horiz(Object item1, Object item2, Object item3, Object item4, Object item5, Object item6) {
        Box h = Box.createHorizontalBox();
        addItem( item1, h, true ); addItem( item2, h, true ); addItem( item3, h, true ); addItem( item4, h, true ); addItem( item5, h, true );
        addItem( item6, h, true);
        return horizontalResult(h);}

    public static Container horiz(Object item1, Object item2, Object item3, Object item4, Object item5) {
        Box h = Box.createHorizontalBox();
        addItem( item1, h, true ); addItem( item2, h, true ); addItem( item3, h, true ); addItem( item4, h, true ); addItem( item5, h, true);
        return horizontalResult(h);}

    public static Container horiz(Object item1, Object item2, Object item3, Object item4) {
        Box h = Box.createHorizontalBox();
        addItem( item1, h, true ); addItem(item2, h, true); addItem(item3, h, true); addItem(item4, h, true);
        return horizontalResult(h);}

    public static Container horiz(Object item1, Object item2, Object item3) {
        Box h = Box.createHorizontalBox();
        addItem( item1, h, true ); addItem( item2, h, true ); addItem( item3, h, true );
        return horizontalResult(h);}

    public static Container horiz(Object item1, Object item2) {
        Box h = Box.createHorizontalBox();
        addItem( item1, h, true ); addItem( item2, h, true );
        return horizontalResult(h);}

    public static Container horiz(Object item1) {
        Box h = Box.createHorizontalBox();
        addItem( item1, h, true );
        return horizontalResult(h);}

    // Edge-aligned combinators ...

    public static Container bottom(Object itemN) {
        // Glue above the item takes all spare height, which pushes the item to the bottom.
        return vert("spring", itemN);
    }

    public static Container top(Object itemN) {
        // Glue below the item pushes it to the top.
        return vert(itemN, "spring");
    }

    public static Container right(Object itemN) {
        // Glue before the item pushes it to the right edge.
        return horiz("spring", itemN);
    }

    public static Container left(Object itemN) {
        // Glue after the item keeps it at the left edge.
        return horiz(itemN, "spring");
    }

    // Padding/inset combinators ...

    public static Component inset(int dim, Component bodyN) {
        // The size is turned into a string so that addItem parses it back into struts. For
        // example, dim 4 builds vert("4", horiz("4", body, "4"), "4"), which puts a 4-pixel gap on
        // all four sides; a nested call therefore adds its own padding on top.
        String sDim = Integer.toString(dim);
        return vert(sDim, horiz( sDim, bodyN, sDim ), sDim);
    }

    /**
     * BorderLayout CENTER lets the component fill all the space inside the titled border.
     */
    public static Container titled(String title, Component comp) {
        JPanel pnl = new JPanel();
        pnl.setLayout(new BorderLayout());
        pnl.setBorder(new TitledBorder(title));
        pnl.add(comp, BorderLayout.CENTER);
        return pnl;
    }

}
