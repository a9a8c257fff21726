package com.borland.primetime.node;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.vfs.Url;

import javax.swing.Icon;

/**
 * A lightweight node that stands for a directory of the file system and
 * shows its contents as children.
 */
public abstract class AbstractDirectoryNode extends LightweightNode
{
    /**
     * A locked directory keeps its own settings, and its files can be neither
     * renamed nor deleted through the IDE.
     */
    protected boolean locked;

    /**
     * @return the Url of the directory this node stands for
     */
    public abstract Url getDirectory();

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public Icon getDisplayIcon() {
        return BrowserIcons.ICON_FOLDER;
    }

    public AbstractDirectoryNode(Project project, Node parent, String name) {
        super(project, parent, name);
    }
}
