/*
 * Registers a factory with the browser that offers a HistoryViewer for file nodes outside the zip
 * filesystem, and returns null for any other node.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.ide.NodeViewerFactory;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.vfs.ZipFilesystem;

public class HistoryViewerFactory implements NodeViewerFactory {
    public NodeViewer createNodeViewer(Context paramContext) {
        if (canDisplayNode(paramContext.getNode()))
            return new HistoryViewer(paramContext);
        else
            return null;
    }

    /**
     * Only FileNodes qualify, and only when their URL's filesystem is not
     * ZipFilesystem.FILESYSTEM.
     */
    public boolean canDisplayNode(Node paramNode) {
        if (paramNode instanceof FileNode)
            return (((FileNode)paramNode).getUrl().getFilesystem() != ZipFilesystem.FILESYSTEM);
        else
            return false;
    }

    public static void initOpenTool(byte paramByte, byte paramByte2)
    {
       Browser.registerNodeViewerFactory(new HistoryViewerFactory());
    }
}
