/*
 * Builds a labelled, scrolling, line-wrapped comment box. The constructor lays out the components.
 * appendFileNames may then pre-fill the box with the given files' checkout comments when the
 * active project allows it, and getComment returns the trimmed text.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.LocaleInfo;
import com.borland.primetime.vfs.Url;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 *
 * A panel with a comment field, which can be pre-filled
 * with the checkout comments of the given files.
 */
class CommentPanel extends JPanel
{
    private JTextArea textArea = new JTextArea(4, 20);
    private JLabel label = new JLabel();

    private void buildLayout()            
    {
        label.setText(Res.commentLabel);
        // The mnemonic is the first character of Res.commentMnemonic. An empty string would throw, and the
        // constructor would catch and print it.
        label.setDisplayedMnemonic(Res.commentMnemonic.charAt(0));        
        label.setLabelFor(textArea);

        JScrollPane scrollPane = new JScrollPane();
        scrollPane.getViewport().add(textArea);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // The vertical bar is always shown but cannot take focus, so Tab does not stop on it.
        scrollPane.getVerticalScrollBar().setFocusable(false);

        textArea.setLineWrap(true);
        // Lines wrap at word boundaries unless LocaleInfo.JAPANESE is set, in which case they
        // break at any character.
        textArea.setWrapStyleWord(!LocaleInfo.JAPANESE);
        textArea.setMargin(new Insets(0, 4, 0, 4));

        setLayout(new GridBagLayout());
        add(label, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // The label row has no vertical weight, so all extra height goes to the scroll pane.
        add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.5,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 0, 0, 0), 0, 0));
    }

    /**
     * Stops silently when there is no active browser or project, or when the project's
     * checkout-comment setting is not "1". Otherwise it appends, and does not replace, the files'
     * distinct non-null comments.
     */
    void appendFileNames(Url[] aFiles)
    {
        Project project;
        Browser browser = Browser.getActiveBrowser();		
        if (browser == null) {
            return;	    
        } else {
            project = browser.getActiveProject();
            if (project == null) {
                return;
            } else {
                if (!ClearCase.CLEARCASE_USE_CHECKOUT_COMMENTS.getValue(project).equals("1")) {
                    return;
                }
            }
        }
        
        // Removes duplicates while keeping first-seen order. For example, comments "fix", null,
        // "fix", "ui" produce the text "fix\nui".
        ArrayList assocComments = new ArrayList();
        for(int i = 0; i < aFiles.length; i++)
        {
            String comment = ClearCaseHelper.getCheckoutComment(aFiles[i]);
            if(comment != null && !assocComments.contains(comment))
                assocComments.add(comment);
        }
        if(assocComments.size() > 0)
        {
            for(int i = 0; i < assocComments.size(); i++)
            {
                if(i > 0)
                    textArea.append("\n");
                textArea.append((String)assocComments.get(i));
            }
            // Selecting the pre-filled text lets the user replace it by typing.
            textArea.selectAll();
        }
    }

    String getComment()
    {
        // Leading and trailing whitespace is dropped, so a box holding only blanks yields an empty
        // string.
        return textArea.getText().trim();
    }

    public CommentPanel()
    {
        // Any exception from buildLayout is printed and the constructor still returns.
        try
        {
            buildLayout();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
