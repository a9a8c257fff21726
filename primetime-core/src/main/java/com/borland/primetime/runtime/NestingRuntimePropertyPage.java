package com.borland.primetime.runtime;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.ui.EdgeBorder;
import com.borland.primetime.ui.IndexedContainer;
import com.borland.primetime.ui.TextFieldLabel;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A property page which nests the pages created by a set of
 * PropertyPageFactory objects and shows one of them at a time, chosen
 * with a combo box.
 */
public abstract class NestingRuntimePropertyPage extends PropertyPage implements IndexedContainer {

    private JLabel pageLabel = new JLabel(Res.pageLabelText);
    private TextFieldLabel pageTextLabel = new TextFieldLabel();
    private JComboBox pageSelector = new JComboBox();
    private JPanel cardPanel = new JPanel();
    private CardLayout cardLayout = new CardLayout();

    private PropertyPage[] nestedPages;
    private boolean showAllPages;

    /**
     * Returns the HelpTopic of the selected nested page, or null if no page
     * is selected.
     */
    public HelpTopic getHelpTopic() {
        int index = pageSelector.getSelectedIndex();
        if (index != -1)
            return nestedPages[index].getHelpTopic();
        return null;
    }

    public void writeProperties() {
        if (showAllPages) {
            for (int idx = 0; idx < nestedPages.length; ++idx)
                nestedPages[idx].writeProperties();
        }
        else {
            int index = pageSelector.getSelectedIndex();
            if (index != -1)
                nestedPages[index].writeProperties();
        }
    }

    public boolean isPageValid() {
         if (showAllPages) {
             for (int idx = 0; idx < nestedPages.length; ++idx) {
                 if (!nestedPages[idx].isPageValid()) {
                     reportValidationError(null, null);
                     return false;
                 }
             }
         }
         else {
             int index = pageSelector.getSelectedIndex();
             if (index != -1 && !nestedPages[index].isPageValid()) {
                 reportValidationError(null, null);
                 return false;
             }
         }

        return true;
    }

    public void pageCanceled() {
        super.pageCanceled();

        for (int i = 0; i < nestedPages.length; i++)
            nestedPages[i].pageCanceled();
        nestedPages = new PropertyPage[0];

        cardPanel.removeAll();
    }

    public void setSelectedComponent(Component comp) {
        // convert this into a setSelectedIndex
        for (int idx = 0; idx < nestedPages.length; ++idx) {
            if (nestedPages[idx] == (PropertyPage) comp) {
                setSelectedIndex(idx);
                break;
            }
        }
    }

    public Component getSelectedComponent() {
        int index = pageSelector.getSelectedIndex();
        return index != -1 ? nestedPages[index] : null;
    }

    public void setSelectedIndex(int index) {
        pageSelector.setSelectedIndex(index);
    }

    public int getSelectedIndex() {
        return pageSelector.getSelectedIndex();
    }

/**
 * This method is to be called by sub-classes to initialize the nested page
 * elements. It sets a CardLayout on the card panel so that the pages don't
 * show all at once, then calls createPropertyPage on each factory and
 * populates the card panel. OptimizePropertyPage is an example of its use.
 */
    public void createNestedPages(PropertyPageFactory[] factories, boolean useCombo) {

        cardPanel.setLayout(cardLayout);

        nestedPages = new PropertyPage[factories.length];

        for (int i = 0; i < factories.length; i++) {
            PropertyPageFactory f = factories[i];
            PropertyPage pp = f.createPropertyPage();
            String pageName = f.getPageName();
            pp.setBorder(BorderFactory.createCompoundBorder(new EdgeBorder(15),
                BorderFactory.createEmptyBorder(9, 0, 0, 0)));
            pp.readProperties();
            cardPanel.add(pp, pageName);
            pageSelector.addItem(pageName);
            nestedPages[i] = pp;
        }

        if (useCombo) {
            pageLabel.setDisplayedMnemonic(Res.pageMnemonicText.charAt(0));
            pageLabel.setLabelFor(pageSelector);
        }
        else {
            pageTextLabel.setText((String) pageSelector.getItemAt(0));
        }

        pageSelector.addItemListener(new ItemListener() {
            private final NestingRuntimePropertyPage owner = NestingRuntimePropertyPage.this;

            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    getCardLayout(owner).show(getCardPanel(owner),
                        (String) getPageSelector(owner).getSelectedItem());
                }
            }

        });

        // The label and the page selector on top, the card panel below.

        add(pageLabel,
            new GridBagConstraints(0,0, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,6), 0,0));
        add(useCombo ? pageSelector : pageTextLabel,
            new GridBagConstraints(1,0, 3,1, 1,0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0,0));

        add(cardPanel,
            new GridBagConstraints(0,1, 4,1, 1,1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(9,0,0,0), 0,0));
    }

/**
 * The constructor.
 * @param showAllPages If this is true, all pages will be written/validated. Otherwise,
 * only the selected page will be written.
 */
    public NestingRuntimePropertyPage(boolean showAllPages) {
        this.showAllPages = showAllPages;
        setLayout(new GridBagLayout());
        nestedPages = new PropertyPage[0];
    }

    static private CardLayout getCardLayout(NestingRuntimePropertyPage page) {
        return page.cardLayout ;
    }
    static private JPanel getCardPanel(NestingRuntimePropertyPage page) {
        return page.cardPanel ;
    }
    static private JComboBox getPageSelector(NestingRuntimePropertyPage page) {
        return page.pageSelector ;
    }
}
