/*
 * Supplies a shared browser action that opens the property dialog for the browser's active project
 * group. The action enables itself only while a group is active, so the dialog is not offered when
 * the browser has no group.
 */
package com.borland.primetime.node;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.properties.PropertyManager;

public class ProjectGroupActionPool
{
    public static BrowserAction ACTION_ProjectGroupProperties = new  BrowserAction(Res.projectGroupPropertiesMenu,
                                                                                   Res.projectGroupPropertiesMnemonic.charAt(0),
                                                                                   Res.projectGroupSettingsHint,
                                                                                   BrowserIcons.ICON_PROJECT_GROUP)
    {
        public void update(Browser browser)
        {
            // This is re-evaluated on each update call, so the menu item greys out as soon as no
            // project group is active.
            setEnabled(browser.getActiveProjectGroup() != null);
        }

        public void actionPerformed(Browser browser)
        {
            ProjectGroup pg = browser.getActiveProjectGroup();
            PropertyManager.showPropertyDialog(browser, Res.projectGroupPropertiesTitle, pg);
        }
    };
}
