/*
 * Base for project nodes backed by a Url. Its three drag-and-drop transfer queries each hand off
 * to the project's default Transferable for this node. Subclasses supply the Url and the file
 * lifecycle: new and modified state, rename, save, save-as and revert.
 */
package com.borland.primetime.node;

import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.ReadOnlyException;
import com.borland.primetime.vfs.Url;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragGestureEvent;
import java.io.IOException;

public abstract class UrlNode extends Node
{
    /**
     * Each transfer call asks the project for its default Transferable afresh, so answers follow
     * whatever the project currently returns for this node; a rejected flavor surfaces as
     * UnsupportedFlavorException.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
    {
        Project p = getProject();
        Transferable t = p.getDefaultTransferable(this);
        return t.getTransferData(flavor);
    }

    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        Project p = getProject();
        Transferable t = p.getDefaultTransferable(this);
        return t.isDataFlavorSupported(flavor);
    }

    public DataFlavor[] getTransferDataFlavors()
    {
        Project p = getProject();
        Transferable t = p.getDefaultTransferable(this);
        return t.getTransferDataFlavors();
    }

    /**
     * Accepts every drag gesture, whatever the event or group.
     */
    public boolean startDrag(DragGestureEvent event, ProjectGroup group)
    {
        return true;
    }

    /**
     * getSuggestedURL supports URL nodes that have not been named/given an url.
     *  The use is optional.
     * @return null by default
     */
    public Url getSuggestedUrl()
    {
        return null;
    }

    public abstract boolean isNew();

    public abstract boolean isModified();

    public abstract void rename(Url url) throws IOException, InvalidUrlException,
        DuplicateNodeException, ReadOnlyException;

    public abstract void saveAs(Url url) throws IOException, InvalidUrlException,
        DuplicateNodeException;

    public abstract void save() throws IOException, InvalidUrlException;

    public abstract void revert() throws IOException;
    
    public abstract Url getUrl();

    /**
     * Package-private constructors mean only classes in this package can extend UrlNode.
     */
    UrlNode(Project project, Node parent)
    {
        super(project, parent);
    }

    UrlNode()
    {}
}
