/*
 * Shows a label above a read-only, scrolling list of file names, one name per line. The
 * constructor fills the text before calling layoutComponents, so the scroll pane's preferred size
 * is computed with the text already in place.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.vfs.Url;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 *
 * This panel is used to display a list of files.
 */
class FileListPanel extends JPanel
{
    private JTextArea textArea = new JTextArea(5, 25);
    private JLabel label = new JLabel();
    
    private void layoutComponents()
    {
        JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.getViewport().add(textArea);
        // Fixes the preferred size at the value computed now, so later changes to the text do not
        // resize the panel.
        scrollPane.setPreferredSize(scrollPane.getPreferredSize());
        scrollPane.setFocusable(false);

        textArea.setBackground(new Color(0xce, 0xce, 0xce));
        textArea.setMargin(new Insets(0, 2, 0, 0));
        // Moving the caret to 0 makes the list start scrolled to the top.
        textArea.setCaretPosition(0);
        textArea.setEditable(false);
        textArea.setFocusable(false);

        Component scrollBar = scrollPane.getVerticalScrollBar();
        // The text area and scroll pane cannot take focus, so the scroll bar is the keyboard
        // target. The label's mnemonic moves focus there, and the list can then be scrolled from
        // the keyboard.
        scrollBar.setFocusable(true);
        label.setLabelFor(scrollBar);

        setLayout(new GridBagLayout());
        add(label, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 0.5, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 0, 0, 0), 0, 0));
    }

    public FileListPanel(String aLabel, char aMnemonic, Url[] aFiles)
    {
        try
        {
            label.setText(aLabel);
            label.setDisplayedMnemonic(aMnemonic);
            StringBuffer fileNames = new StringBuffer();
            for(int i = 0; i < aFiles.length; i++)
            {
                // Each name, including the last, is followed by a newline, and only the final name
                // element of each Url is shown.
                fileNames.append(aFiles[i].getFileObject().getName()).append('\n');
            }
            textArea.setText(fileNames.toString());
            layoutComponents();
        }
        catch(Exception e)
        {
            // If any step fails, for example on a null array or entry, the exception is printed.
            // layoutComponents is then never reached, so the panel has no components.
            e.printStackTrace();
        }
    }
}
