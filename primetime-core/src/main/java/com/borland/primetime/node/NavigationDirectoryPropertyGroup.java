/*
 * Supplies a settings page for navigation directory nodes and static helpers that read and write
 * the per-node values kept under one property category: the directory location, subdirectory
 * display, and a file-name filter. initOpenTool registers the group with PropertyManager only when
 * the DirectoryView info flag is set, and getPageFactory then hands out a page factory for each
 * node that has a parent. The inner page copies node values into Swing controls in readProperties,
 * checks them in isPageValid, and stores them back in writeProperties, which ends by firing a
 * children-changed event on the project. The filter kind is stored as a decimal string index: 0
 * selects wildcard matching and 1 selects regular expressions.
 */
package com.borland.primetime.node;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.properties.NodeBooleanProperty;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.ui.Util;
import com.borland.primetime.util.RegularExpression;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NavigationDirectoryPropertyGroup implements PropertyGroup
{
    /**
     * Every node property below is built with this category during class initialization, so
     * assigning a new value to this field later does not move them.
     */
    public static String CATEGORY = "directorynode";

    /**
     * Checked only by initOpenTool; when false the group is never registered and no page appears.
     */
    private static final InfoBooleanProperty directoryViewInfo =
            new InfoBooleanProperty("DirectoryView", "properties");



    /**
     * Default off; passed to RegularExpression as its case flag and edited only while the pattern
     * filter is enabled on the page.
     */
    public static final NodeBooleanProperty CASE_SENSITIVE_FILTER =
            new NodeBooleanProperty(
            CATEGORY, "caseSensitiveMatch", false);

    /**
     * Stored as text rather than a number; the default "0" selects wildcard matching, and readers
     * go through getPatternType, which tolerates bad values.
     */
    public static final NodeProperty PATTERN_TYPE =
            new NodeProperty(
            CATEGORY, "patternType", "0");

    /**
     * Empty by default; isPageValid rejects an empty pattern only when the filter checkbox is
     * selected.
     */
    public static final NodeProperty PATTERN =
            new NodeProperty(
            CATEGORY, "pattern", "");

    public static final NodeBooleanProperty USE_PATTERN_FILTER =
            new NodeBooleanProperty(CATEGORY, "usePatternFilter", false);

    /**
     * Defaults to on; the page lets the user change it only while subdirectories are shown.
     */
    public static final NodeBooleanProperty IGNORE_VCS_SUBDIRECTORIES =
            new NodeBooleanProperty(CATEGORY, "ignoreVcsSubdirectories", true);

    public static final NodeBooleanProperty SHOW_SUBDIRECTORIES =
            new NodeBooleanProperty(CATEGORY, "showSubdirectories", false);

    /**
     * Has no default; holds a URL-encoded path relative to the parent of the project URL, written
     * by saveDirectoryUrl and resolved by getDirectoryUrl.
     */
    public static final NodeProperty PROP_DIRECTORY =
            new NodeProperty(CATEGORY, "url");

    /**
     * The array order defines the stored pattern-type numbers, and the combo box model is built
     * from this same array, so a selected index equals the stored type.
     */
    private static final String[] patternTypes =
            {Res.wildcardsLabel,Res.regularExpressionsLabel};

    public static final String PAGE_NAME = Res.directoryViewTitle;

    /**
     * Returns the shared array itself, not a copy.
     */
    static String[] getPatternTypes()
    {
        return patternTypes;
    }

    public NavigationDirectoryPropertyGroup()
    {
    }

    public void initializeProperties()
    {
    }

    /**
     * A page is offered only for a NavigationDirectoryNode that has a parent; any other object, or
     * a node with no parent, gets null.
     */
    public PropertyPageFactory getPageFactory(Object obj)
    {
        if (obj instanceof NavigationDirectoryNode) {
            final NavigationDirectoryNode node = (NavigationDirectoryNode) obj;

            if (node.getParent() != null) {
                return new PropertyPageFactory(PAGE_NAME) {
                    public PropertyPage createPropertyPage() {
                        return new NavigationDirectoryPropertyPage(node);
                    }
                };
            }
        }
        return null;
    }

    public static boolean isPatternMatch(NavigationDirectoryNode node)
    {
        return getPatternType(node) == 0;
    }

    public static boolean isRegExpMatch(NavigationDirectoryNode node)
    {
        return getPatternType(node) == 1;
    }

    /**
     * Parses the stored text and clamps it to a valid index, for example "1" gives 1, "7" gives 1,
     * "-3" gives 0, "abc" fails to parse and stays 0, and an empty string returns 0 without
     * parsing.
     */
    public static int getPatternType(NavigationDirectoryNode node)
    {
        String value = PATTERN_TYPE.getValue(node);
        int type = 0;
        if (value.length() > 0) {
            try {
                // The parse result is auto-unboxed; any parse failure is swallowed, leaving the
                // default 0.
                type = Integer.valueOf(value, 10);
            }
            catch (Exception e) {
            }
            // Keeps the result within 0 to 1, the index range of patternTypes, so callers
            // comparing against 0 or 1 always get a match for one of them.
            type = Math.max(0, Math.min(type, getPatternTypes().length - 1));
        }
        return type;
    }

    public static void setPatternType(NavigationDirectoryNode node, int value)
    {
        PATTERN_TYPE.setValue(node, String.valueOf(value));
    }

    /**
     * Builds the matcher from the stored pattern and case flag; both mode flags come from the same
     * clamped type, so exactly one of them is true.
     */
    public static RegularExpression getRegularExpression(NavigationDirectoryNode node)
    {
        RegularExpression regExp = new RegularExpression(
                PATTERN.getValue(node), CASE_SENSITIVE_FILTER.getBoolean(node));
        regExp.setRegExpMatch(isRegExpMatch(node));
        regExp.setPatternMatch(isPatternMatch(node));
        return regExp;
    }

    public static Url getDirectoryUrl(NavigationDirectoryNode node)
    {
        // Stored paths are resolved against the directory that contains the project file, not the
        // project file itself.
        Url rootURL = node.getProject().getUrl().getParent();

        // The stored value is URL-decoded before being resolved, mirroring the encoding done in
        // saveDirectoryUrl.
        return rootURL.getRelativeUrl(Url.URL_ENCODING.decode(PROP_DIRECTORY.getValue(node)));
    }

    public static void saveDirectoryUrl(NavigationDirectoryNode node, Url url)
    {
        Url rootURL = node.getProject().getUrl().getParent();

        // The path is computed relative to the same root that getDirectoryUrl resolves against, so
        // a saved URL reads back as the same location.
        String relativePath = rootURL.getRelativePath(url, 2);
        PROP_DIRECTORY.setValue(node, Url.URL_ENCODING.encode(relativePath),false);
    }

    public static final void initOpenTool(byte major, byte minor)
    {
        // Registration depends only on the DirectoryView info flag.
        if (directoryViewInfo.getBoolean())
            PropertyManager.registerPropertyGroup(new NavigationDirectoryPropertyGroup());
    }

    /**
     * Inner page class; it keeps a working copy of the directory that changes only through the
     * browse button and reaches the node only in writeProperties.
     */
    class NavigationDirectoryPropertyPage extends PropertyPage
    {
        private JLabel nameLabel = new JLabel();
        private JTextField nameField = new JTextField();
        private JLabel directoryLabel = new JLabel();
        private JTextField directoryField = new JTextField();
        private JButton browseButton = Util.createBrowseButton();
        private JCheckBox showSubdirectoriesCheckBox = new JCheckBox();
        private JCheckBox ignoreVcsCheckBox = new JCheckBox();
        private JCheckBox caseSensitiveCheckBox = new JCheckBox();
        private JCheckBox usePatternCheckBox = new JCheckBox();
        private JComboBox patternTypeBox = new JComboBox();
        private JLabel patternLabel = new JLabel();
        private JTextField patternField = new JTextField();
        private NavigationDirectoryNode node;
        /**
         * Pending directory: set from the node at construction and in readProperties, replaced by
         * the chooser, and committed by writeProperties.
         */
        private Url directory;
        /**
         * Captured once at construction and used as the owner of the directory chooser.
         */
        private Browser browser;

        public HelpTopic getHelpTopic() {
            return PrimetimeHelp.TOPIC_DDirectoryView;
        }

        /**
         * Commits every control to the node, firing the project change last so listeners see all
         * the new values together.
         */
        public void writeProperties()
        {
            node.setDirectory(directory, true);
            String name = nameField.getText().trim();

            // A blank or whitespace-only name keeps the node's existing name.
            if (name.length() > 0)
                node.setName(name);
            SHOW_SUBDIRECTORIES.setBoolean(node, showSubdirectoriesCheckBox.isSelected());
            IGNORE_VCS_SUBDIRECTORIES.setBoolean(node, ignoreVcsCheckBox.isSelected());
            USE_PATTERN_FILTER.setBoolean(node, usePatternCheckBox.isSelected());
            CASE_SENSITIVE_FILTER.setBoolean(node, caseSensitiveCheckBox.isSelected());
            int patternType = patternTypeBox.getSelectedIndex();

            // With no combo selection the wildcard type 0 is stored.
            if (patternType == -1)
                patternType = 0;
            setPatternType(node, patternType);
            PATTERN.setValue(node, patternField.getText().trim());
            node.getProject().fireChildrenChanged(node);
        }

        /**
         * Loads the node's values into the controls, then sets the enabled states to match what
         * was loaded.
         */
        public void readProperties()
        {
            directory = node.getDirectory();
            directoryField.setText(directory.getFile());
            nameField.setText(node.getName());
            showSubdirectoriesCheckBox.setSelected(SHOW_SUBDIRECTORIES.getBoolean(node));
            ignoreVcsCheckBox.setSelected(IGNORE_VCS_SUBDIRECTORIES.getBoolean(node));
            // Mirrors the show-subdirectories listener so the initial enabled state agrees with
            // the loaded checkbox.
            ignoreVcsCheckBox.setEnabled(showSubdirectoriesCheckBox.isSelected());
            usePatternCheckBox.setSelected(USE_PATTERN_FILTER.getBoolean(node));
            caseSensitiveCheckBox.setSelected(CASE_SENSITIVE_FILTER.getBoolean(node));
            patternTypeBox.setSelectedIndex(getPatternType(node));
            patternField.setText(PATTERN.getValue(node));
            // Runs last so the pattern controls' enabled state follows the loaded use-pattern
            // value.
            updatePatternControls();
        }

        /**
         * Validation applies only when the filter checkbox is selected, and it looks only at the
         * trimmed text before the first newline.
         */
        public boolean isPageValid()
        {
            String pattern = patternField.getText().trim();
            int newline = pattern.indexOf('\n');

            if (newline != -1)
                pattern = pattern.substring(0, newline);

            if (usePatternCheckBox.isSelected()) {
                if (pattern.length() == 0) {
                    reportValidationError(patternField, Res.noPatternError);
                    return false;
                }
                // The case labels are the pattern-type indices: 0 for wildcards, 1 for regular
                // expressions.
                switch (patternTypeBox.getSelectedIndex()) {
                    case 0:
                        boolean wildMatch = false;

                        // Wildcard mode requires at least one * or ?, for example "*.java" passes
                        // while "readme" is rejected.
                        wildMatch |= pattern.indexOf("*") > -1;
                        wildMatch |= pattern.indexOf("?") > -1;
                        if (!wildMatch) {
                            reportValidationError(patternField, Res.patternWildcardError);
                            return false;
                        }
                        break;
                    case 1:
                        try {
                            // Compiling is used only to check syntax; the compiled pattern is
                            // discarded, for example "[a" fails here.
                            Pattern.compile(pattern);
                        }
                        catch (Exception e) {
                            String message = e.getMessage();

                            if (message == null)
                                message = pattern;
                            else {
                                // The syntax exception message ends with the pattern and a caret
                                // pointer line; cutting at the first caret keeps only the
                                // description part.
                                int caret = message.indexOf("^");

                                if (caret > -1)
                                    message = message.substring(0, caret).trim();
                            }
                            reportValidationError(patternField, Strings.format(Res.patternSyntaxError,message));
                            return false;
                        }
                        break;
                    // Reached when the combo box has no selection, index -1.
                    default:
                        reportValidationError(patternTypeBox, Res.patternSelectionError);
                        return false;
                }
            }
            return true;
        }

        /**
         * Builds the controls but does not fill them; values are loaded later by readProperties.
         */
        NavigationDirectoryPropertyPage(NavigationDirectoryNode node)
        {
            this.node = node;
            browser = Browser.getActiveBrowser();
            directory = node.getDirectory();

            try {
                createControls();
            }
            catch (Exception e) {
                // A failure while building controls is printed and the page is still constructed.
                e.printStackTrace();
            }
        }

        /**
         * Enables or disables the case, type, label and pattern controls together with the
         * use-pattern checkbox, which itself stays enabled.
         */
        private void updatePatternControls()
        {
            boolean state = usePatternCheckBox.isSelected();

            caseSensitiveCheckBox.setEnabled(state);
            patternTypeBox.setEnabled(state);
            patternLabel.setEnabled(state);
            patternField. setEnabled(state);
        }

        /**
         * Lays out a name and directory panel above a titled filtering panel, then a filler panel
         * at row 20 that takes all spare vertical space and keeps the content at the top.
         */
        private void createControls()
                throws Exception
        {
            JPanel directoryPanel = new JPanel(new GridBagLayout());

            directoryPanel.setBorder(Util.createDefaultEmptyBorder());
            nameLabel.setText(Res.nameLabel);
            nameLabel.setDisplayedMnemonic(Res.nameMnemonic.charAt(0));
            nameLabel.setLabelFor(nameField);
            directoryLabel.setText(Res.directoryLabel);
            directoryLabel.setDisplayedMnemonic(Res.directoryMnemonic.charAt(0));
            // The directory text field is read-only, so its mnemonic moves focus to the browse
            // button instead.
            directoryLabel.setLabelFor(browseButton);
            directoryField.setEditable(false);
            browseButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // A null result, such as a cancelled chooser, leaves the pending directory
                    // unchanged.
                    Url newDir = UrlChooser.promptForDir(browser,directory);

                    if (newDir != null) {
                        directory = newDir;
                        directoryField.setText(directory.getFile());
                    }
                }
            });
            directoryPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));
            directoryPanel.add(nameField, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));
            directoryPanel.add(directoryLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));
            directoryPanel.add(directoryField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));
            directoryPanel.add(browseButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 1.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 0, 0), 0, 0));

            JPanel subdirectoryPanel = new JPanel(new GridBagLayout());

            subdirectoryPanel.setBorder(Util.createDefaultTitledBorder(Res.filteringLabel));
            showSubdirectoriesCheckBox.setText(Res.showSubdirectoriesLabel);
            showSubdirectoriesCheckBox.setMnemonic(Res.showSubdirectoriesMnemonic.charAt(0));
            showSubdirectoriesCheckBox.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The ignore-VCS option matters only when subdirectories are shown, so it is
                    // enabled only then.
                    ignoreVcsCheckBox.setEnabled(showSubdirectoriesCheckBox.isSelected());
                }
            });
            ignoreVcsCheckBox.setText(Res.ignoreVcsSubdirectoriesLabel);
            ignoreVcsCheckBox.setMnemonic(Res.ignoreVcsSubdirectoriesMnemonic.charAt(0));
            caseSensitiveCheckBox.setText(Res.matchCaseLabel);
            caseSensitiveCheckBox.setMnemonic(Res.matchCaseMnemonic.charAt(0));
            usePatternCheckBox.setText(Res.useLabel);
            usePatternCheckBox.setMnemonic(Res.useMnemonic.charAt(0));
            usePatternCheckBox.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    updatePatternControls();
                }
            });
            // The model is built from patternTypes, so the index used by getSelectedIndex matches
            // the stored type.
            patternTypeBox.setModel(new DefaultComboBoxModel(getPatternTypes()));
            patternLabel.setText(Res.fileNamePatternLabel);
            patternLabel.setDisplayedMnemonic(Res.fileNamePatternMnemonic.charAt(0));
            patternLabel.setLabelFor(patternField);
            subdirectoryPanel.add(showSubdirectoriesCheckBox, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
                   ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            // The left inset of 16 indents this checkbox under the show-subdirectories option it
            // depends on.
            subdirectoryPanel.add(ignoreVcsCheckBox, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
                   ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 16, 0, 0), 0, 0));

            // Filter rows start at row 3, leaving row 2 empty.
            subdirectoryPanel.add(usePatternCheckBox, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));
            subdirectoryPanel.add(patternTypeBox, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));
            subdirectoryPanel.add(patternLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));
            subdirectoryPanel.add(patternField, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
                   ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));
            subdirectoryPanel.add(caseSensitiveCheckBox, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));

            setLayout(new GridBagLayout());
            add(directoryPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            add(subdirectoryPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            // Row 20 with weighty 1.0 places this empty panel below everything else and absorbs
            // the extra height.
            add(new JPanel(), new GridBagConstraints(0, 20, 1, 1, 1.0, 1.0
                  ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
    }
}
