/*
 * Lets a type supply a scanner and a default document chosen for a file node.
 */
package com.borland.primetime.editor;

import com.borland.primetime.node.FileNode;

import javax.swing.text.Document;

public interface LocationDependentScanning {

  public Scanner createScanner(FileNode fileNode);

  public Document createDefaultDocument(FileNode fileNode);
}
