/*
 * Build action that holds a list of other build actions, showing the icon of its only action when
 * it holds exactly one that has an icon, and the generic build icon otherwise.
 */
package com.borland.primetime.build;

import com.borland.primetime.ide.BrowserIcons;

abstract public class BuildActionContainer extends BuildAction
{
  /**
   * Starts empty so getBuildActions has an array before setBuildActions is called.
   */
  protected BuildAction[] buildActions = new BuildAction[0];

  public void setBuildActions(BuildAction[] actions)
  {
    buildActions = actions;
    setSmallIcon(actions.length == 1 && actions[0].getSmallIcon() != null ?
                 actions[0].getSmallIcon() : BrowserIcons.ICON_GENERICBUILD);
  }

  public BuildAction[] getBuildActions()
  {
    return buildActions;
  }

  public BuildActionContainer(String name, char mnemonic, String label, String toolTip)
  {
    super(name,
          mnemonic,
          label,
          BrowserIcons.ICON_GENERICBUILD,
          toolTip);
  }


}
