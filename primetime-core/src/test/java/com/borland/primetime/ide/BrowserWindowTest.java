/*
 * Starts one IDE Browser window whose properties and user home are a fresh temporary folder, with
 * the Core, UI and Node open tools loaded and a viewer factory that accepts every node, so any
 * file opens as a label. Tests make small files in that folder as nodes of the default project and
 * work the window on the event thread through edt, which hands checked exceptions from the job
 * back to the test thread. Each test undoes what it opened or changed, so the shared window starts
 * the next one empty.
 */
package com.borland.primetime.ide;

import com.borland.primetime.PrimeTime;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.viewer.AbstractNodeViewer;
import com.borland.primetime.vfs.Url;

import java.awt.Frame;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The bookkeeping a Browser window rests on: its open nodes, the navigation
 * history and the message tabs.
 */
public class BrowserWindowTest {
  /**
   * The one window all tests share, made and shown on the event thread.
   */
  static Browser browser;
  /**
   * The temporary folder holding settings, the default project and every test file.
   */
  static File dir;

  /** Shows any node in a plain label. */
  static class LabelViewerFactory implements NodeViewerFactory {
    /**
     * Accepts any node, so a node opens with this factory whatever its type.
     */
    public boolean canDisplayNode(Node node) {
      return true;
    }

    public NodeViewer createNodeViewer(Context context) {
      return new AbstractNodeViewer(context) {
        public JComponent createStructureComponent() {
          return null;
        }

        public JComponent createViewerComponent() {
          // The viewer is a label showing the node's display name; there is no structure
          // component.
          return new JLabel(getContext().getNode().getDisplayName());
        }

        public String getViewerTitle() {
          return "Label";
        }
      };
    }
  }

  @BeforeClass
  public static void startBrowser() throws Exception {
    // A new temp file is deleted and made again as a folder, giving a fresh, empty folder of a
    // unique name.
    dir = File.createTempFile("ide", "");
    dir.delete();
    dir.mkdirs();
    Url settings = new Url(dir);
    PropertyManager.initializeProperties(settings);
    Project.setApplicationUserHome(settings);
    Browser.setApplicationUserHome(settings);
    PrimeTime.initializeOpenTools("Core");
    PrimeTime.initializeOpenTools("UI");
    PropertyManager.readProperties();
    PrimeTime.initializeOpenTools("Node");
    // The default project file is kept in the temporary folder, under the extension Project
    // reports.
    Browser.setDefaultProjectUrl(settings.getRelativeUrl("defaultProject." + Project.getDefaultProjectExtension()));
    // Registered before the Browser is created and before any node is opened.
    Browser.registerNodeViewerFactory(new LabelViewerFactory());
    onEdt(new Runnable() {
      public void run() {
        browser = new Browser();
        browser.setVisible(true);
      }
    });
  }

  /**
   * A Runnable whose body may throw checked exceptions, for edt.
   */
  interface Job {
    void run() throws Exception;
  }

  static void onEdt(final Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  static void edt(final Job job) throws Exception {
    // A one-element array because the anonymous Runnable can only capture final locals; only
    // Exceptions are caught, so a failed assertion escapes run and invokeAndWait reports it
    // wrapped in InvocationTargetException.
    final Exception[] failure = new Exception[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          job.run();
        }
        catch (Exception e) {
          failure[0] = e;
        }
      }
    });
    if (failure[0] != null)
      throw failure[0];
  }

  /**
   * Writes a file of the given name with its name as content and returns its node in the default
   * project; a second call with the same name rewrites the same file.
   */
  static Node node(String name) throws Exception {
    File file = new File(dir, name);
    FileWriter w = new FileWriter(file);
    w.write(name);
    w.close();
    return Browser.getDefaultProject().getNode(new Url(file));
  }

  @Test
  public void opensActivatesAndClosesNodes() throws Exception {
    final Node a = node("open1.lbl");
    final Node b = node("open2.lbl");
    edt(new Job() {
      public void run() throws Exception {
        // Opening with true makes each node active in turn, so b is active after both calls.
        browser.setActiveNode(a, true);
        browser.setActiveNode(b, true);
        assertSame(b, browser.getActiveNode());
        assertTrue(browser.isOpenNode(a));
        assertTrue(browser.isOpenNode(b));
        browser.closeNode(b);
        assertFalse(browser.isOpenNode(b));
        assertTrue(browser.isOpenNode(a));
        browser.closeNode(a);
        assertFalse(browser.isOpenNode(a));
      }
    });
  }

  @Test
  public void navigatesBackAndForwardThroughActivatedNodes() throws Exception {
    final Node a = node("nav1.lbl");
    final Node b = node("nav2.lbl");
    final Node c = node("nav3.lbl");
    edt(new Job() {
      public void run() throws Exception {
        NavigationHistory nav = browser.getNavigator();
        browser.setActiveNode(a, true);
        browser.setActiveNode(b, true);
        // Worked example: history a, b with b current gives back but no forward.
        assertTrue(nav.canGoBack());
        assertFalse(nav.canGoForward());
        nav.goBack();
        assertSame(a, browser.getActiveNode());
        assertTrue(nav.canGoForward());
        nav.goForward();
        assertSame(b, browser.getActiveNode());

        // a new activation after going back drops the entries ahead
        nav.goBack();
        // Worked example: history a, b, back to a, then activating c leaves a, c with nothing
        // ahead; going back from c returns to a.
        browser.setActiveNode(c, true);
        assertFalse(nav.canGoForward());
        nav.goBack();
        assertSame(a, browser.getActiveNode());

        // closing a node takes it out of the history
        browser.closeNode(c);
        assertFalse(nav.canGoForward());
        // Closes whatever is still open, leaving the window empty for the next test.
        browser.closeNodes(browser.getOpenNodes());
      }
    });
  }

  @Test
  public void keepsMessagesPerCategory() throws Exception {
    final MessageCategory one = new MessageCategory("One");
    final MessageCategory two = new MessageCategory("Two");
    edt(new Job() {
      public void run() throws Exception {
        MessageView view = browser.getMessageView();
        view.addMessage(one, "first");
        view.addMessage(two, "second");
        // One tab per category that has a message.
        assertEquals(2, view.getTabCount());
        assertTrue(view.hasMessages(one));
        // Clearing empties the tab of one category and leaves the other's messages in place.
        view.clearMessages(one);
        assertFalse(view.hasMessages(one));
        assertTrue(view.hasMessages(two));
        view.removeTab(one);
        view.removeTab(two);
        assertEquals(0, view.getTabCount());
      }
    });
  }

  @Test
  public void aMaximizedWindowIsRememberedMaximized() throws Exception {
    edt(new Job() {
      public void run() throws Exception {
        // A synthetic state-change event from NORMAL to MAXIMIZED_BOTH, dispatched on the event
        // thread like a real one.
        browser.dispatchEvent(new WindowEvent(browser, WindowEvent.WINDOW_STATE_CHANGED, Frame.NORMAL, Frame.MAXIMIZED_BOTH));
        assertEquals(Frame.MAXIMIZED_BOTH, BrowserPropertyGroup.PROP_FRAME_STATE.getInteger());
        // minimized from there, it still opens maximized, not minimized
        browser.dispatchEvent(new WindowEvent(browser, WindowEvent.WINDOW_STATE_CHANGED, Frame.MAXIMIZED_BOTH,
            Frame.MAXIMIZED_BOTH | Frame.ICONIFIED));
        assertEquals(Frame.MAXIMIZED_BOTH, BrowserPropertyGroup.PROP_FRAME_STATE.getInteger());
        // Back to normal, which also leaves the stored frame state normal for the window's next
        // start.
        browser.dispatchEvent(new WindowEvent(browser, WindowEvent.WINDOW_STATE_CHANGED, Frame.MAXIMIZED_BOTH, Frame.NORMAL));
        assertEquals(Frame.NORMAL, BrowserPropertyGroup.PROP_FRAME_STATE.getInteger());
      }
    });
  }

  @Test
  public void aFileDroppedOnTheWindowOpens() throws Exception {
    final Node a = node("dropped.lbl");
    edt(new Job() {
      public void run() throws Exception {
        // The content manager's drop target is called directly with a built event, since there is
        // no real drag session.
        DropTarget target = browser.getContentManager().getDropTarget();
        assertNotNull(target);
        final Transferable files = new Transferable() {
          public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[] {DataFlavor.javaFileListFlavor};
          }

          public boolean isDataFlavorSupported(DataFlavor flavor) {
            return DataFlavor.javaFileListFlavor.equals(flavor);
          }

          public Object getTransferData(DataFlavor flavor) {
            // The same file node() wrote, so the node opened by the drop is a.
            return Collections.singletonList(new File(dir, "dropped.lbl"));
          }
        };
        // The event subclass supplies the file list and makes acceptDrop and dropComplete do
        // nothing, so the drop runs without a drag source.
        target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(), DnDConstants.ACTION_COPY,
            DnDConstants.ACTION_COPY) {
          public Transferable getTransferable() {
            return files;
          }

          public boolean isDataFlavorSupported(DataFlavor flavor) {
            return files.isDataFlavorSupported(flavor);
          }

          public boolean isLocalTransfer() {
            return false;
          }

          public void acceptDrop(int action) {
          }

          public void dropComplete(boolean success) {
          }
        });
        assertTrue(browser.isOpenNode(a));
        browser.closeNode(a);
      }
    });
  }
}
