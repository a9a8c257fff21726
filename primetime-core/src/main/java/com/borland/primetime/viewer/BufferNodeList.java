package com.borland.primetime.viewer;

import com.borland.primetime.node.TextStructure;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.text.Document;

/**
 * A BufferNodeList keeps the document of one buffer in step with the
 * NodeViewLists (and through them the TextViews) that show it.
 */
public abstract class BufferNodeList
{
  /**
   * Null while no NodeViewList is registered.
   */
  protected ArrayList nodeViewLists;

  public synchronized void addNodeViewList(NodeViewList nl)
  {
    if (nodeViewLists == null)
    {
      nodeViewLists = new ArrayList();
    }
    nodeViewLists.add(nl);
  }

  public synchronized void removeNodeViewList(NodeViewList nl)
  {
    if (nodeViewLists != null)
    {
      nodeViewLists.remove(nl);
      if (nodeViewLists.isEmpty())
      {
        nodeViewLists = null;
      }
    }
  }

  /**
   * Shows the document and the buffer's current state in all views.
   */
  public void updateViews()
  {
    updateViews(isModified(), isReadOnly());
  }

  public void updateViews(boolean modified, boolean readOnly)
  {
    ArrayList lists;
    synchronized (this)
    {
      if (nodeViewLists == null)
      {
        return;
      }
      lists = (ArrayList)nodeViewLists.clone();
    }
    // The views are updated outside this lock, as NodeViewList calls back into it.
    Document document = getDocument();
    for (Iterator i = lists.iterator(); i.hasNext();)
    {
      ((NodeViewList)i.next()).updateViews(document, modified, readOnly);
    }
  }

  public abstract Document getDocument();

  public abstract boolean isReadOnly();

  public abstract boolean isModified();

  /**
   * @return the structure of the document, or null
   */
  public abstract TextStructure getTextStructure();
}
