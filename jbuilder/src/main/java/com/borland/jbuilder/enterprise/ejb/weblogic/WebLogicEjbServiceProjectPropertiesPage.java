/*
 * Provides the WebLogic-specific EJB service page of project properties, which pairs a data-source
 * mapping choice with an embedded general EJB service page. The choice is kept in the project as
 * the selected option's index, and reading or writing properties handles that index first and then
 * hands off to the embedded page.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic;

import com.borland.jafa.ui.FwComboBox;
import com.borland.jbuilder.server.EjbService;
import com.borland.jbuilder.server.ui.EjbServiceProjectPropertiesPage;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.ui.MessageLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class WebLogicEjbServiceProjectPropertiesPage extends PropertyPage {
    EjbService ejbService;
    protected Project project;
    protected FwComboBox k_mapDataSource;

    private GridBagLayout panelLayout = new GridBagLayout();
    private JPanel layoutPanel = new JPanel();
    private JPanel panel = new JPanel();
    private MessageLabel messageLabel = new MessageLabel();

    /**
     * Order matters: writeProperties stores the position in this array, so reordering the options
     * changes what stored values mean.
     */
    private final String[] dataSourceNames = { Res.mapToTxDataSourcesOption, Res.mapToDataSourcesOption, Res.noDataSourceMappingOption };
    private GridBagLayout pageLayout = new GridBagLayout();
    private EjbServiceProjectPropertiesPage ejbServicePage;

    /**
     * Puts the combo box at row 0 and the embedded page at row 1, spanning two columns and filling
     * spare space below a 6-pixel gap; it needs ejbService already set.
     */
    private void buildLayout() throws Exception {
        this.setLayout(pageLayout);
        layoutPanel.setLayout(panelLayout);
        this.setLayout(pageLayout);
        layoutPanel.setLayout(panelLayout);
        k_mapDataSource = new FwComboBox(dataSourceNames);
        k_mapDataSource.setToolTipText(Res.dataSourceMappingTip);
        this.add(k_mapDataSource, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        ejbServicePage = new EjbServiceProjectPropertiesPage(ejbService);
        this.add(ejbServicePage, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 0, 0, 0), 0, 0));
    }

    public void writeProperties() {        
        int index = k_mapDataSource.getSelectedIndex();
        // The index is stored as a decimal string, e.g. choosing the third option stores "2".
        WebLogic70AppServer.MAP_DSCP.setValue(project, Integer.toString(index));
        ejbServicePage.writeProperties();
    }


    public void readProperties() {
        String value = WebLogic70AppServer.MAP_DSCP.getValue(project);
        int index = 0;
        try {
            // A missing or non-numeric value throws here, so the combo falls back to index 0, the
            // first option.
            index = new Integer(value).intValue();
        }
        catch (Exception ex) {
            index = 0;
        }
        k_mapDataSource.setSelectedIndex(index);
        ejbServicePage.readProperties();
    }

    public HelpTopic getHelpTopic() {
        return null;
    }

    /**
     * Fields are assigned before buildLayout because the embedded page is built from ejbService; a
     * layout failure is only printed, leaving the page partly built.
     */
    public WebLogicEjbServiceProjectPropertiesPage(Project project, EjbService ejbService) {
        this.project = project;
        this.ejbService = ejbService;
        try {
            buildLayout();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
