package com.borland.primetime.vfs;

/**
 * The strings of the virtual file system.
 */
class Res {

  /** Message of a save to a Url no filesystem serves; the Url follows. */
  static final String noFileSystemMessage = "No filesystem for ";
}
