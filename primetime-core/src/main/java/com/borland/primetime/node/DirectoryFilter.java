package com.borland.primetime.node;

import com.borland.primetime.vfs.Url;

/**
 * Decides which subdirectories a directory node shows.
 * @see TypedDirectoryNode#setSubdirectoryFilter
 */
public interface DirectoryFilter
{
    boolean accept(Url url);
}
