/*
 * Tracks the text views open on one FileNode for one AbstractTextNodeViewer and ties them to the
 * BufferNodeList that the viewer supplies for the node's buffer. The constructor listens on the
 * node and joins that list. addView asks the list to refresh, and the list pushes its document and
 * state back through updateViews. Removing the last view leaves the list, and a rename rejoins the
 * list for the new buffer. releaseViews hands the views back to the viewer and clears the node and
 * viewer fields.
 */
package com.borland.primetime.viewer;

import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.insight.Insight;
import com.borland.primetime.insight.InsightManager;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.NodeListener;
import com.borland.primetime.ui.Util;
import com.borland.primetime.vfs.Buffer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.text.Document;

/**
 * A NodeViewList is a List of TextViews and their associated FileNode
 * and TextNodeViewer creator.
 * 
 */
public class NodeViewList implements NodeListener
{
  /**
   * Null while no view is held. The first addView creates it, and it is cleared when the last view
   * is removed.
   */
  private ArrayList views;
  private BufferNodeList bufferNodeList;
  private FileNode fileNode;
  private AbstractTextNodeViewer viewer;
  private Insight insight;

  /**
   * Update the textviews with the given document and its state.
   */
  public synchronized void updateViews(Document document,
                          boolean modified,
                          boolean readOnly)
  {
    if (views != null)
    {
      for (Iterator i = views.iterator(); i.hasNext();)
      {
        TextView nodeView = (TextView)i.next();
        EditorPane editor = nodeView.getEditor();
        // The document is swapped only when it differs, so an editor that already shows it is not
        // reset.
        if (editor.getDocument() != document)
        {
          editor.setDocument(document);
        }

        nodeView.getStatus().setFilename(fileNode.getDisplayName());
        nodeView.getStatus().setToolTipText(fileNode.getLongDisplayName());
        // When readOnly is true, only the read-only mark is set and the modified mark is left
        // alone. Otherwise the modified mark takes the passed value, including false.
        if (readOnly)
        {
          nodeView.getStatus().setReadOnly(readOnly);
        }
        else
        {
          if (modified)
          {
            nodeView.getStatus().setModified(modified);
          }
          else
          {
            nodeView.getStatus().setModified(false);
          }
        }
        editor.setEditable(!readOnly);
      }
    }
  }

  public synchronized void removeView(TextView nodeView)
  {
    if (views != null)
    {
      views.remove(nodeView);
      // When the last view leaves, this also drops the cached Insight and unregisters from the
      // buffer list. A later addView still calls the buffer list this object refers to.
      if (views.size() == 0)
      {
        views = null;
        insight = null;
        bufferNodeList.removeNodeViewList(this);
      }
    }
  }

  public synchronized void addView(TextView nodeView)
  {
    if (views == null)
    {
      views = new ArrayList();
    }
    // Duplicates are not checked, and remove takes out one occurrence at a time.
    views.add(nodeView);
    bufferNodeList.updateViews();
  }

  public synchronized TextView[] getViews()
  {
    if (views == null) return new TextView[0];
    return (TextView[])views.toArray(new TextView[views.size()]);
  }

  private void loadBufferNodeList()
  {
    try
    {
      Buffer buffer = fileNode.getBuffer();
      bufferNodeList = viewer.getBufferNodeList(buffer, fileNode);
      bufferNodeList.addNodeViewList(this);
    }
    catch (IOException ex)
    {
      System.err.println("[NodeViewList] failed to get buffer.");
      ex.printStackTrace(System.err);
    }
  }

  // implement NodeListener
  public void nodeRenamed(Node node)
  {
    Util.invokeOnSwingThread(new Runnable() {
        public void run()
        {
          // This must leave the old buffer list before loadBufferNodeList overwrites the field;
          // after that the old list can no longer be reached.
          bufferNodeList.removeNodeViewList(NodeViewList.this);
          loadBufferNodeList();
          bufferNodeList.updateViews();
        }
      });
  }
  

  public BufferNodeList getBufferNodeList()
  {
    return bufferNodeList;
  }

  public Insight getInsight()
  {
    if (insight == null)
    {
      // Fetched on first use and cached until the last view is removed or the views are released.
      insight = InsightManager.getInstance().getInsight(fileNode);
    }
    return insight;
  }

  public void releaseViews()
  {
    if (views != null)
    {
      // The loop runs over a copy, so it is not disturbed if releaseView changes the list.
      TextView[] array = getViews();
      for (int i = 0; i < array.length; i++)
      {
        TextView textView = array[i];
        viewer.releaseView(textView, fileNode);
      }
      views = null;
      insight = null;
    }
    fileNode.removeNodeListener(this);
    viewer = null;
    fileNode = null;
  }

  public NodeViewList(AbstractTextNodeViewer viewer, FileNode node)
  {
    this.viewer = viewer;
    this.fileNode = node;
    // Listening starts before the buffer list is loaded, so rename events arrive from the start.
    node.addNodeListener(this);
    loadBufferNodeList();
  }
}
