package com.borland.primetime.viewer;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.HistoryPropertyGroup;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.TextStructure;
import com.borland.primetime.vfs.Buffer;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * <p>The base of viewers that edit a FileNode's buffer as text. The viewer
 * component is a TextViewerComponent of one or more (split) TextViews; the
 * views show the document of a BufferNodeList, which a subclass creates for
 * the node's buffer.</p>
 */
public abstract class AbstractTextNodeViewer extends AbstractNodeViewer {
  private NodeViewList nodeViewList;
  private BufferNodeList bufferNodeList;
  private Buffer listBuffer;

  /**
   * Creates the list that keeps a document in step with the buffer.
   */
  protected abstract BufferNodeList createBufferNodeList(Buffer buffer, FileNode node);

  /**
   * Returns the viewer's BufferNodeList for the buffer, creating a new one
   * when the node has a new buffer (after a rename) or the old one lost all
   * its views.
   */
  public synchronized BufferNodeList getBufferNodeList(Buffer buffer, FileNode node) {
    if (bufferNodeList == null || listBuffer != buffer || bufferNodeList.nodeViewLists == null) {
      bufferNodeList = createBufferNodeList(buffer, node);
      listBuffer = buffer;
    }
    return bufferNodeList;
  }

  /**
   * Returns the viewer's list of views of the node, creating it on first use.
   */
  protected static NodeViewList getNodeViewList(AbstractTextNodeViewer viewer, FileNode node) {
    synchronized (viewer) {
      if (viewer.nodeViewList == null) {
        viewer.nodeViewList = new NodeViewList(viewer, node);
      }
      return viewer.nodeViewList;
    }
  }

  /**
   * @return true if the viewer component with its editors was created
   */
  public boolean hasExistingEditor() {
    return viewerComponent != null;
  }

  /**
   * @return the editor of the focused view, creating the viewer component if
   *  needed
   */
  public EditorPane getEditor() {
    return ((TextViewerComponent)getViewerComponent()).getFocusedView().getEditor();
  }

  /**
   * Unhooks a view that is closed.
   */
  public void releaseView(TextView view, FileNode node) {
    getNodeViewList(this, node).removeView(view);
    view.release(context.getBrowser());
  }

  public JComponent createViewerComponent() {
    FileNode node = (FileNode)context.getNode();
    final TextViewerComponent component = new TextViewerComponent(this,
        EditorManager.getEditorKit(node.getEditorKitClass()));
    final String state = HistoryPropertyGroup.getEditorState(node);
    if (state != null) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          if (component.getFocusedView().getEditor() != null) {
            component.getFocusedView().setEditorState(state);
          }
        }
      });
    }
    return component;
  }

  public JComponent createStructureComponent() {
    TextStructure structure = getNodeViewList(this, (FileNode)context.getNode()).getBufferNodeList().getTextStructure();
    return structure != null ? new TextStructureView(structure) : null;
  }

  public void viewerDeactivated() {
    super.viewerDeactivated();
    if (nodeViewList != null && nodeViewList.getBufferNodeList() != null) {
      TextStructure structure = nodeViewList.getBufferNodeList().getTextStructure();
      if (structure != null) {
        structure.viewerDeactivated(this);
      }
    }
  }

  public void releaseViewer() {
    super.releaseViewer();
    synchronized (this) {
      if (nodeViewList != null) {
        nodeViewList.releaseViews();
        nodeViewList = null;
      }
    }
  }

  public AbstractTextNodeViewer(Context context) {
    super(context);
  }
}
