/*
 * Dialog that lets the user pick a configuration for a view, plus whether to apply it only to this
 * component. The constructor sets up the base dialog, stores the project and view, then lays out
 * the configuration component and check box. That layout must come after the view is stored,
 * because it reads the view's current configuration. After the dialog closes, getView turns the
 * chosen configuration into a view and rejects impossible times.
 */
package com.borland.primetime.teamdev.starteam;

import com.borland.primetime.node.Project;
import com.caltalix.starteam.View;
import com.caltalix.starteam.ViewConfiguration;
import com.caltalix.starteam.gui.basic.ViewConfigurationComponent;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ViewConfigDialog extends StDialog
{
    /**
     * Set to true by getView when the chosen configuration is time based; nothing in this class
     * sets it back to false.
     */
    private boolean timeBased = false;
    Project project;

    public boolean isViewConfigurationTimeBased()
    {
        return timeBased;
    }

    /**
     * Returns null when a time-based configuration is not usable, and the root folder's view for a
     * tip configuration. Otherwise it returns a new view built from the base view and the chosen
     * configuration.
     */
    public com.caltalix.starteam.View getView()
    {
        //see if this is possible; we need to check that the date isnt in the future,
        //before view creation
        if (viewConfigComponent.getViewConfiguration().isTimeBased())
        {
            timeBased = true;
            java.util.Date dt1 = viewConfigComponent.getViewConfiguration().
                getTime().createDate();
            java.util.Date dt2 = new java.util.Date();
            //its not possible to have a time based creation time in the future
            if (dt1.after(dt2))
            {
                return null;
            }

            // dt2 is reused to hold the view's creation time for the second check.
            dt2 = viewConfigComponent.getView().getCreatedTime().createDate();
            //a time based config cannot be set to some date that is before
            //the creation date of the view
            if (dt1.before(dt2))
            {
                return null;
            }
        }

        // The tip case is checked after the time checks and returns the project's root folder view
        // instead of building a new one.
        if(viewConfigComponent.getViewConfiguration().isTip()) {
            com.caltalix.starteam.Folder foldr = StarTeamVCSUtils.
                getStRootFolder(project);
            //use the default view!
            return foldr.getView();
        }
        return new com.caltalix.starteam.View(view,
                                              viewConfigComponent.getViewConfiguration());
    }

    public boolean applyToThisComponentOnly()
    {
        return applyToComponentCheckBox.isSelected();
    }

    public boolean clickedOk()
    {
        return super.getClickedOk();
    }

    private JCheckBox applyToComponentCheckBox = new JCheckBox();
    private GridBagLayout layout = new GridBagLayout();
    ViewConfigurationComponent viewConfigComponent;
    private View view;

    public void jbInit()
    {
        java.awt.Container panel = super.getPanel();
        JPanel viewConfigPanel = new JPanel();
        viewConfigComponent = new ViewConfigurationComponent();

        // The component starts from the view's current configuration.
        ViewConfiguration vCon = view.getConfiguration();
        viewConfigComponent.setView(view);
        viewConfigComponent.setViewConfiguration(vCon);

        applyToComponentCheckBox.setText(Res.applyToComponentText);
        // The mnemonic is the first character of the resource string, so that string must not be
        // empty.
        applyToComponentCheckBox.setMnemonic(Res.applyToComponentMnemonic.charAt(0));
        applyToComponentCheckBox.setSelected(false);
        viewConfigPanel.setLayout(layout);
        // Row 0 holds the configuration component, stretched horizontally; row 1 holds the check
        // box with 4-pixel insets on every side.
        viewConfigPanel.add(viewConfigComponent,
                            new GridBagConstraints(0, 0, 1, 1, 1.0,
                                                   0.0, GridBagConstraints.
                                                   WEST,
                                                   GridBagConstraints.HORIZONTAL,
                                                   new java.awt.Insets(0, 0, 0, 0),
                                                   0, 0));
        viewConfigPanel.add(applyToComponentCheckBox,
                            new GridBagConstraints(0, 1, 1, 1, 1.0,
                                                   0.0, GridBagConstraints.
                                                   WEST,
                                                   GridBagConstraints.HORIZONTAL,
                                                   new java.awt.Insets(4, 4, 4, 4),
                                                   0, 0));
        panel.add(viewConfigPanel, BorderLayout.CENTER);

        setResizable(false);

    }

    public ViewConfigDialog(JFrame frame, View view, Project modelProject)
    {
        super(frame, Res.viewConfigDialogTitle);
        // The base dialog is initialized before this class's jbInit adds its own panel into the
        // base dialog's panel.
        super.jbInit();
        this.project = modelProject;
        this.view = view;
        // project and view are assigned first because jbInit reads view.
        jbInit();
        // pack sizes the dialog after all components are added; jbInit has already made it
        // non-resizable.
        pack();
    }

}
