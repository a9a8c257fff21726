package com.borland.primetime.viewer;

import com.borland.primetime.ide.Context;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.BufferListener;
import com.borland.primetime.vfs.BufferUpdater;

import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * <p>The base of viewers that show a FileNode's buffer as a whole. Once the
 * viewer component exists, the buffer content is handed to
 * setBufferContent, and again whenever the buffer changes.</p>
 */
public abstract class AbstractBufferNodeViewer extends AbstractNodeViewer implements BufferUpdater, BufferListener {
  private Buffer buffer;

  /**
   * Shows the content of the buffer.
   */
  public abstract void setBufferContent(byte[] content);

  public JComponent getViewerComponent() {
    boolean first = viewerComponent == null;
    JComponent component = super.getViewerComponent();
    if ((first || buffer == null) && component != null) {
      try {
        buffer = ((FileNode)context.getNode()).getBuffer();
        buffer.addBufferListener(this);
        setBufferContent(buffer.getContent());
      }
      catch (IOException ex) {
        ex.printStackTrace(System.err);
      }
    }
    return component;
  }

  public void bufferChanged(final Buffer b, BufferUpdater updater) {
    if (updater == this) {
      return;
    }
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        setBufferContent(b.getContent());
      }
    });
  }

  public void bufferStateChanged(Buffer b, int oldState, int newState) {
  }

  public void bufferSaving(Buffer b) {
  }

  public void bufferLoaded(Buffer b) {
  }

  public void releaseViewer() {
    super.releaseViewer();
    if (buffer != null) {
      buffer.removeBufferListener(this);
      buffer = null;
    }
  }

  public AbstractBufferNodeViewer(Context context) {
    super(context);
  }
}
