// Stand-in for the StarTeam client GUI LinkContext: shared link state of the panes of one window (holds nothing here).
package com.caltalix.starteam.gui.basic;

public class LinkContext {
}
