package com.borland.primetime.viewer;

import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.node.FileNode;

import java.awt.Component;

/**
 * NodeViewMap is a utility class to map from an EditorPane
 * up to a browser, textnodeviewer or fileNode.
 *
 * The functions return <code>null</code> if the wanted object
 * is not found in the editor's parent hierarchy.
 */
public class NodeViewMap
{
  /**
   * Retrieve a FileNode that can be associated with a TextNodeViewer.
   *
   * @param editor the EditorPane to extract the FileNode from.
   */
  public static FileNode getNode(EditorPane editor)
  {
    AbstractTextNodeViewer viewer = getNodeViewer(editor);
    if (viewer != null)
    {
      Context context = viewer.getContext();
      if (context != null)
      {
        // Assumes the context's node is a FileNode; any other node type throws ClassCastException.
        return (FileNode)context.getNode();
      }
    }
    return null;
  }

  /**
   * Retrieve the Browser that owns an EditorPane.
   *
   * @param editor the EditorPane to extract the Browser from
   */
  public static Browser getBrowser(EditorPane editor)
  {
    AbstractTextNodeViewer viewer = getNodeViewer(editor);
    if (viewer != null)
    {
      // Unlike getNode, this does not check the context for null.
      return viewer.getContext().getBrowser();
    }
    return null;
  }

  public static TextView getView(EditorPane editor)
  {
    TextView view = null;
    // A null editor yields null here, whereas getNodeViewer throws NullPointerException for a null
    // editor.
    if (editor != null)
    {
      // get the parent of the editor
      Component parent = editor.getParent();
    
      // loop up until we find a TextView or no more parents exists.
      while(parent != null)
      {
        // The nearest enclosing TextView wins; outer ones are not considered.
        if(parent instanceof TextView)
        {
          view = (TextView)parent;
          break; // done;
        }

        parent = parent.getParent();
      }
    }
    return view;
  }

  public static AbstractTextNodeViewer getNodeViewer(EditorPane editor)
  {
    AbstractTextNodeViewer viewer = null;
    // get the parent of the editor
    Component parent = editor.getParent(); 
    
    // loop up until we find a TextViewerComponent or
    // no more parents exist.
    while(parent != null)
    {
      if(parent instanceof TextViewerComponent)
      {
        TextViewerComponent viewerComponent  = (TextViewerComponent)parent;
        // Stops at the nearest TextViewerComponent even when its getNodeViewer returns null.
        viewer = viewerComponent.getNodeViewer();
        break; // done;
      }

      parent = parent.getParent();
    }
    return viewer;
  }
}
