/*
 * Lets the user pick a font family and size for each script language in the help viewer, working
 * on a private copy of the shared FontManager. The language combo drives the other two combos:
 * choosing a language loads its family and size into them. Each family or size choice is then
 * written into the copy under the language selected at that moment. Only OK pushes the copy into
 * the shared manager with setDataFrom, sets the confirmed flag and remembers the language for the
 * next dialog. Cancel just disposes, so the shared settings stay as they were.
 */
package com.borland.primetime.help.viewer;

import com.borland.primetime.help.util.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class FontDialog extends DefDialog
{
    private JPanel contentPanel = new JPanel();
    private JLabel fontFamilyLabel = new JLabel();
    /**
     * The package-visible combos are read by the anonymous listeners, and each listener looks up
     * the current language from languageCombo when the event arrives, not when the listener is
     * made.
     */
    JComboBox fontFamilyCombo = new JComboBox();
    GridBagLayout contentLayout = new GridBagLayout();
    private GridBagLayout formLayout = new GridBagLayout();
    JComboBox languageCombo = new JComboBox();
    private JLabel languageLabel = new JLabel();
    private JLabel sizeLabel = new JLabel();
    private JPanel formPanel = new JPanel();
    JComboBox sizeCombo = new JComboBox();
    private JTextArea instructionArea = new JTextArea();
    private ViewerProperties viewerProperties = ViewerProperties.getProperties();
    private JButton cancelButton2 = new JButton();
    FlowLayout buttonLayout = new FlowLayout();
    BorderLayout borderLayout = new BorderLayout();
    private JPanel buttonPanel = new JPanel();
    private JButton okButton = new JButton();
    /**
     * fontManager is the shared singleton, and fontManagerCopy is taken from it once as the dialog
     * is built. Edits made while the dialog is open touch only the copy until OK.
     */
    FontManager fontManager = FontManager.getFontManager();
    FontManager fontManagerCopy = fontManager.getCopy();

    /**
     * Set only by onOk and never reset, so callers read isConfirmed after the dialog is gone to
     * learn whether the shared font settings were replaced.
     */
    private boolean confirmed;
    /**
     * Static, so the language confirmed by OK is preselected the next time any FontDialog is
     * built. It stays null until the first OK.
     */
    private static String lastLanguage = null;

    public FontDialog(Frame parent)
    {
        super(parent, Res._FontDialogTitle, true);
        // A failure while building the UI is only printed, so the dialog is still created,
        // possibly with only part of its UI built.
        try
        {
            buildUi();
            pack();
            pack();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void buildUi() throws Exception
    {
        //--- create the components --------------------------------------

        fontFamilyLabel.setDisplayedMnemonic(Res._FontFamilyLabelMnemonic.charAt(0));
        fontFamilyLabel.setLabelFor(fontFamilyCombo);
        fontFamilyLabel.setText(Res._FontFamilyLabel);
        // Each label's mnemonic is the first character of its resource string, and setLabelFor
        // moves focus to the combo that label names.
        languageLabel.setDisplayedMnemonic(Res._LanguageLabelMnemonic.charAt(0));
        languageLabel.setLabelFor(languageCombo);
        languageLabel.setText(Res._LanguageLabel);
        sizeLabel.setDisplayedMnemonic(Res._SizeLabelMnemonic.charAt(0));
        sizeLabel.setLabelFor(sizeCombo);
        sizeLabel.setText(Res._SizeLabel);
        formPanel.setLayout(formLayout);
        contentPanel.setLayout(contentLayout);
        instructionArea.setEditable(false);
        instructionArea.setBackground(UIManager.getColor("Label.background"));
        instructionArea.setFont(UIManager.getFont("Label.font"));
        instructionArea.setText(Res._FontDialogInstruction1 + Res._FontDialogInstruction2);
        instructionArea.setLineWrap(true);
        // When Util.JAPANESE is set, word wrapping is off, so lines break at any character instead
        // of only at spaces.
        instructionArea.setWrapStyleWord(!Util.JAPANESE);
        cancelButton2.setText(Res._CancelButtonText);
        cancelButton2.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onCancel(e);
            }
        });
        okButton.setText(Res._OKButtonText);
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onOk(e);
            }
        });
        buttonPanel.setLayout(buttonLayout);
        //--- adjust the layouts -----------------------------------------
        buttonLayout.setAlignment(2);
        this.getContentPane().setLayout(borderLayout);
        //--- add the components ---------------------------------------------
        this.getContentPane().add(contentPanel, BorderLayout.CENTER);
        // contentPanel has two rows: the form on top, stretched horizontally, and the button panel
        // below it. The button panel's weighty of 1 gives it the spare height, and its SOUTHEAST
        // anchor keeps the buttons in the bottom right corner.
        contentPanel.add(formPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        // The instruction text spans both columns of row 0. Rows 1 to 3 pair a label in column 0
        // with its combo in column 1, and only the family combo has weightx 1, so it takes any
        // extra width.
        formPanel.add(instructionArea, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
        formPanel.add(languageLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        formPanel.add(languageCombo, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        formPanel.add(fontFamilyLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        formPanel.add(fontFamilyCombo, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        formPanel.add(sizeLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        formPanel.add(sizeCombo, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        contentPanel.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        //--- local initialization

        // font family

        String[] fontFamilies = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(Locale.US);
        // Family names are asked for in US English, and these exact names are what setFontNameFor
        // stores and later passes to new Font.
        for (int i = 0; i < fontFamilies.length; i++)
            fontFamilyCombo.addItem(fontFamilies[i]);
        // Writes the chosen family into the copy for whichever language is selected now. The
        // listener is attached after the list is filled, so filling the list sends nothing to the
        // copy.
        fontFamilyCombo.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                String family = (String) fontFamilyCombo.getSelectedItem();
                fontManagerCopy.setFontNameFor((String) languageCombo.getSelectedItem(), family);
            }
        });
        fontFamilyCombo.setRenderer(new DefaultListCellRenderer()
        {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
                Component cellRenderer = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                Font font = cellRenderer.getFont();
                String fontName = (String) value;
                // render the name in its own font when the current font
                // cannot display its first character
                if (font != null && !font.canDisplay(fontName.charAt(0)))
                {
                    // The replacement keeps the default cell font's style and size and changes
                    // only the family.
                    int size = font.getSize();
                    cellRenderer.setFont(new Font(fontName, font.getStyle(), size));
                }
                return cellRenderer;
            }
        });

        // language list

        String[] langs = fontManagerCopy.getLanguages();
        for (int i = 0; i < langs.length; i++)
            languageCombo.addItem(langs[i]);
        Dimension d = languageCombo.getPreferredSize();
        // Fixes the language combo at 200 pixels wide while keeping its natural height.
        languageCombo.setPreferredSize(new Dimension(200, d.height));
        // Loads the selected language's family and size from the shared manager, not from the
        // copy. setSelectedItem fires each combo's own action listener, so a language switch also
        // writes the shown family and size into the copy for the new language. A value not in a
        // combo's list leaves that combo's selection as it was.
        languageCombo.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                String lang = (String) languageCombo.getSelectedItem();
                fontFamilyCombo.setSelectedItem(fontManager.getFontNameFor(lang));
                // Example: a stored size of 14 becomes the string "14", which matches the "14"
                // item from getSizes.
                sizeCombo.setSelectedItem("" + fontManager.getFontSizeFor(lang));
            }
        });

        // size list

        String[] sizes = fontManager.getSizes();
        // Both the family and size lists are filled and listening before the initial language
        // selection below. That selection fires the language listener, which sets the family and
        // size combos.
        for (int i = 0; i < sizes.length; i++)
            sizeCombo.addItem(sizes[i]);
        sizeCombo.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                String size = (String) sizeCombo.getSelectedItem();
                // Every item comes from getSizes, which holds only digit strings, so "12" parses
                // to 12.
                int fsize = new Integer(size).intValue();
                fontManagerCopy.setFontSizeFor((String) languageCombo.getSelectedItem(), fsize);
            }
        });
        // restore the last chosen language, else select the first one
        if (lastLanguage != null)
            languageCombo.setSelectedItem(lastLanguage);
        else
            languageCombo.setSelectedIndex(0);

        //--- buttons definition -----------------------------------------

        buttonPanel.add(okButton, null);
        buttonPanel.add(cancelButton2, null);

        languageCombo.requestFocus();

        //--- reference the buttons we want used as defaults -------------

        this.setDefaultButton(okButton);
        this.setCancelButton(cancelButton2);
    }

    public boolean isConfirmed()
    {
        return confirmed;
    }

    /**
     * setDataFrom makes the shared manager take over the copy's table itself, so any later change
     * to the copy would also show in the shared manager. The language shown is then kept for the
     * next dialog.
     */
    void onOk(ActionEvent e)
    {
        confirmed = true;
        fontManager.setDataFrom(fontManagerCopy);
        lastLanguage = (String) languageCombo.getSelectedItem();
        dispose();

    }

    /**
     * Leaves fontManager untouched, so every change made in the copy is dropped with the dialog.
     */
    void onCancel(ActionEvent e)
    {
        dispose();
    }
}
