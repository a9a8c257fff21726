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

  public synchronized void updateViews(boolean modified, boolean readOnly)
  {
    if (nodeViewLists != null)
    {
      Document document = getDocument();
      for (Iterator i = ((ArrayList)nodeViewLists.clone()).iterator(); i.hasNext();)
      {
        ((NodeViewList)i.next()).updateViews(document, modified, readOnly);
      }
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
