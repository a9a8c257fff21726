package com.borland.primetime.ui;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Strings;

import java.awt.ActiveEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MenuComponent;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Useful static methods for UI programming.
 */
public class Util {

  /**
   * Padding in pixels used on all four sides by createDefaultEmptyBorder and so inside
   * createDefaultTitledBorder.
   */
  public static final int MARGIN_SPACE = 6;

  public static String getActionKeyStrokeString(Action action) {
    // Read under Action.ACCELERATOR_KEY. Anything other than a KeyStroke gives "". Modifier text
    // comes from KeyEvent and depends on the locale, for example "Ctrl+S".
    Object aksobj = action.getValue(Action.ACCELERATOR_KEY);
    String retstr = "";
    if (aksobj instanceof KeyStroke) {
      KeyStroke akeystroke = (KeyStroke)aksobj;
      StringBuffer buf = new StringBuffer("");
      if (akeystroke != null) {
        String mstr = KeyEvent.getKeyModifiersText(akeystroke.getModifiers());
        if (mstr != null && mstr.length() > 0) {
          buf.append(mstr).append("+");
        }
        buf.append(KeyEvent.getKeyText(akeystroke.getKeyCode()));
        retstr = buf.toString();
      }
    }
    return retstr;
  }

  public static void paintGradientBackground2(Graphics g, Component c) {
    Graphics2D g2 = (Graphics2D)g;
    Color b1 = c.getBackground();
    // Each channel is raised by 30 and capped at 255, so (240,200,100) gives (255,230,130). The
    // three-argument Color is opaque, so any alpha of the background is dropped.
    Color b2 = new Color(Math.min(b1.getRed() + 30, 255), Math.min(b1.getGreen() + 30, 255), Math.min(b1.getBlue() + 30, 255));

    g2.setPaint(new GradientPaint(0f, 0f, b1, 0, c.getHeight(), b2));
    try {
      g2.fillRect(0, 0, c.getWidth(), c.getHeight());

    } catch (InternalError exc) {
      // ignore
    }
  }

  public static void paintGradientBackground(Graphics g, Component c) {
    Graphics2D g2 = (Graphics2D)g;
    Color b1 = c.getBackground();
    // The gradient runs from 20 lighter at the top to 20 darker at the bottom, with each channel
    // capped to 0..255.
    Color b2 = new Color(Math.min(b1.getRed() + 20, 255), Math.min(b1.getGreen() + 20, 255), Math.min(b1.getBlue() + 20, 255));
    Color b3 = new Color(Math.max(b1.getRed() - 20, 0), Math.max(b1.getGreen() - 20, 0), Math.max(b1.getBlue() - 20, 0));

    g2.setPaint(new GradientPaint(0f, 0f, b2, 0, c.getHeight(), b3));
    try {
      g2.fillRect(0, 0, c.getWidth(), c.getHeight());
    } catch (InternalError exc) {
      // ignore
    }
  }


  /**
   * Finds encompassing Window
   */
  public static Window findWindow(Component comp) {
    Component c = comp;
    // Returns null when no ancestor, including comp itself, is a Window.
    while (!(c instanceof Frame) && !(c instanceof Window) && c != null) {
      c = c.getParent();
    }
    return (Window) c;
  }

  /**
   * Adds item to history array, while maintaining that array's size
   */
  public static String[] updateHistoryArray(String[] history, String item,
      int maxSize) {
    List l = Arrays.asList(history);

    ArrayList al = new ArrayList(l);
    al.remove(item);
    al.add(0, item);
    if (al.size() > maxSize) {
      al.remove(maxSize);
    }
    return (String[]) al.toArray(new String[al.size()]);
  }

  /**
   * Returns Image matching the Icon passed in.
   */
  public static Image makeIconImage(Icon i) {
    // A null icon becomes a 16x16 blank image.
    if (i == null) {
      i = Icons.getBlankIcon(16, 16);
    }
    Image ii = new BufferedImage(i.getIconWidth(), i.getIconHeight(),
                                 BufferedImage.TYPE_INT_ARGB);
    i.paintIcon(null,ii.getGraphics(),0,0);
    return ii;
  }


  /**
   * Figures the rectangle of the device the window is on
   * @param window not null
   */
  public static java.awt.Rectangle getWindowRectangle(java.awt.Window window){
    java.awt.GraphicsConfiguration gc = window.getGraphicsConfiguration();
    java.awt.Rectangle screen = gc.getBounds();
    // Screen insets such as a taskbar are removed. Example: bounds 0,0,1920x1080 with a 40-pixel
    // bottom inset give 0,0,1920x1040.
    java.awt.Insets sin = java.awt.Toolkit.getDefaultToolkit().getScreenInsets(gc);
    screen.x += sin.left;
    screen.y += sin.top;
    screen.width -= (sin.left + sin.right);
    screen.height -= (sin.top + sin.bottom);
    return screen;
  }


  /**
   * Filters the given the list of windows on the same device as the given window
   * @param window not null
   * @param windows not null
   * @return a new array holding the filtered windows
   */
  public static Window[] findWindowsOnDevice(Window window, Window[] windows) {
    ArrayList ret = new ArrayList();
    // Devices are matched by their ID strings.
    String device = window.getGraphicsConfiguration().getDevice().getIDstring();
    for (int i = 0; i < windows.length; i++) {
      if (windows[i].getGraphicsConfiguration().getDevice().getIDstring().equals(device)) {
        ret.add(windows[i]);
      }
    }
    return (Window[]) ret.toArray(new Window[ret.size()]);
  }


  /**
   * Runs the given runnable in the Swing Event Dispatch Thread.
   * @param runnable not null
   * @throws java.lang.reflect.InvocationTargetException wwhen there is an exception with invoking
   *         the thread
   * @throws InterruptedException when there is thread interruption.
   */
  public static void invokeAndWaitOnSwingThread(Runnable runnable)
  throws java.lang.reflect.InvocationTargetException,
  InterruptedException{
    // On the EDT the runnable runs directly, because invokeAndWait throws an Error there. Its
    // exceptions then propagate unwrapped instead of as InvocationTargetException.
    if (javax.swing.SwingUtilities.isEventDispatchThread()){
      runnable.run();
    } else {
      javax.swing.SwingUtilities.invokeAndWait(runnable);
    }
  }



  /**
   * Runs the given runnable in the Swing Event Dispatch Thread.
   * @param runnable not null
   */
  public static void invokeOnSwingThread(Runnable runnable){
    // On the EDT this runs before returning; elsewhere it runs later. Callers cannot rely on
    // either ordering.
    if (javax.swing.SwingUtilities.isEventDispatchThread()){
      runnable.run();
    } else {
      javax.swing.SwingUtilities.invokeLater(runnable);
    }
  }


  /**
   * Returns a point with the same x,y wholly contained if screen rectangle
   * @param rec not null
   * @param screen not null
   * @return point with the same coordinates wholly contained within the screen rectangle
   */
  private static java.awt.Point clampToScreen(java.awt.Rectangle rec, java.awt.Rectangle screen){
     java.awt.Point pt = new java.awt.Point(rec.getLocation());
     if (pt.x + rec.width > screen.x + screen.width) pt.x = screen.x + screen.width - rec.width;
     if (pt.y + rec.height > screen.y + screen.height) pt.y = screen.y + screen.height - rec.height;
     if (pt.x < screen.x) pt.x = screen.x;
     if (pt.y < screen.y) pt.y = screen.y;
     return pt;
   }

   /**
    * Given a proposed location, the size of a window, and all the graphics devices available,
    * finds the best location for a window.
    * @param proposed a location to place the window
    * @return a new location for the window, not null
    */
   public static java.awt.Point getBestLocation(java.awt.Rectangle proposed){
    java.awt.GraphicsDevice[] devices = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
    java.awt.Point best = proposed.getLocation();
    double distance = Double.MAX_VALUE;
    for (int i = 0; i < devices.length; i++){
      java.awt.GraphicsConfiguration gc = devices[i].getDefaultConfiguration();
      java.awt.Rectangle screen = (java.awt.Rectangle)gc.getBounds().clone();
      java.awt.Insets sin = java.awt.Toolkit.getDefaultToolkit().getScreenInsets(gc);
      screen.setBounds(screen.x + sin.left, screen.y + sin.top,
                       screen.width - (sin.left + sin.right),
                       screen.height - (sin.top + sin.bottom));

      java.awt.Point fixed = clampToScreen(proposed, screen);
      double d = fixed.distance(proposed.getLocation());
      if (d < distance){
        best = fixed;
        distance = d;
      }
    }
    return best;
   }


   /**
    * Returns a rectangle with the some location as the anchor after translation
    * by dx and dy and clamped to the screen.
    * @param anchor to anchor the candidate
    * @param size the size of the clamped rectangle
    * @param dx the horizontal offset
    * @param dy the vertical offset
    * @return a rectangle not null
    */
   private static java.awt.Rectangle candidateBounds(java.awt.Rectangle anchor,
                                                      java.awt.Dimension size,
                                                      int dx,
                                                      int dy){
     java.awt.Rectangle candidate = new java.awt.Rectangle(anchor.x + dx, anchor.y + dy, size.width, size.height);
     java.awt.Point pt = getBestLocation(candidate);
     candidate.setLocation(pt.x, pt.y);
     return candidate;
   }


   /**
    * Figure out the best location for a new window, not overlapping the anchor.
    * @param anchor the anchor - new window should not overlap this
    * @param size the size of the new window
    * @param prefBelow if true, placing the window above the anchor is tried
    *        before placing it to the right or left
    * @return the top left corner of the new window
    */
   public static java.awt.Point getBestLocation(java.awt.Rectangle anchor,
                                                java.awt.Dimension size,
                                                boolean prefBelow){
     // try below
     java.awt.Rectangle below = candidateBounds(anchor, size, 0, anchor.height);
     if (!below.intersects(anchor)) return below.getLocation();
     java.awt.Rectangle above = null;

     // try above if preferred
     if (prefBelow){
       above = candidateBounds(anchor, size, 0, -size.height);
       if (!above.intersects(anchor)) return above.getLocation();
     }

     // try to right
     java.awt.Rectangle right = candidateBounds(anchor, size, anchor.width, 0);
     if (!right.intersects(anchor)) return right.getLocation();

     // try to left
     java.awt.Rectangle left = candidateBounds(anchor, size, -size.width, 0);
     if (!left.intersects(anchor)) return left.getLocation();

     // try above if not already done
     if (!prefBelow){
       above = candidateBounds(anchor, size, 0, -size.height);
       if (!above.intersects(anchor)) return above.getLocation();
     }

     // default to below
     return below.getLocation();
   }


   /**
    * Returns true if there is a key pressed event waiting on the queue.
    * @return true if there is a keypressed event waiting on the queue.
    */
   public static boolean isKeyPending(){
    // Only peeks, so nothing is removed. KEY_RELEASED events are not counted.
    java.awt.EventQueue queue = java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue();
    return queue.peekEvent(java.awt.event.KeyEvent.KEY_PRESSED) != null ||
           queue.peekEvent(java.awt.event.KeyEvent.KEY_TYPED) != null;
  }

  /**
   * Marker event posted by pumpEvents; it is never dispatched itself.
   */
  private static class FakeEvent extends java.awt.AWTEvent {
    private static java.awt.Component fallbackSource = new java.awt.Panel();

    public FakeEvent (java.awt.Component source, int id) {
      // EventObject rejects a null source with IllegalArgumentException, so a shared placeholder
      // Panel stands in when pumpEvents gets null.
      super(source == null ? fallbackSource : source, id);
    }
  };

  /**
   * In some cases, it is necessary to update a Dialog's contents before we'll return
   * from the call to "show".  This is a method called from within a Dialog's subclass
   * prior to updating the content, so that we don't get any events left in the event
   * queue bound for it. We send a fake event to the component being updated, which
   * won't be dispatched itself, so that everything that was in the queue prior to
   * that event will be dispatched.
   */
  public static void pumpEvents(java.awt.Component cLimit) {
    final java.awt.EventQueue queue =
      java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue();

    queue.postEvent(new FakeEvent(cLimit, 0) { });

    while (queue.peekEvent() != null) {
      try {
        java.awt.AWTEvent event = queue.getNextEvent();
        Object source = event.getSource();

        // PREFILTER - input events only pass through if directed at cLimit
        //             or at components below it; others are dropped
        if (cLimit != null) {
          while (event instanceof InputEvent) {
            Component c = (Component) source;
            if (cLimit instanceof Container) {
              while (c != cLimit && c != null) c = c.getParent();
            }
            if (c == cLimit) break;
            event = queue.getNextEvent();
            source = event.getSource();
          }
        }

        if (event instanceof FakeEvent) break;  // tossit

        // if it our responsibility to dispatch the event
        if (event instanceof ActiveEvent) {
          ((ActiveEvent)event).dispatch();
        } else if (source instanceof Component) {
          ((Component)source).dispatchEvent(event);
        } else if (source instanceof MenuComponent) {
          ((MenuComponent)source).dispatchEvent(event);
        } else {
          System.err.println(Strings.format(Res.dispatchFailedFormat,
                                                   event));
        }
      } catch (ThreadDeath death) {
      } catch (InterruptedException interrupted) {
      } catch (Throwable e) {
        // Toss everything else.
        System.err.println(Res.dispatchExceptionMessage);
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns true if any component inside the given container has the focus.
   */
  public static boolean checkHasFocus (Container c) {
    // Only descendants are tested, never c itself; the search is depth-first.
    Component children[] = c.getComponents();
    for (int ii = 0; ii < children.length; ii++) {
      if (children[ii] instanceof Container) {
        if (checkHasFocus ((Container) children[ii])) {
          return true;
        }
      }
      if (children[ii].hasFocus()) {
        return true;
      }
    }

    return false;
  }

  /**
   * Gets the component that has the focus.
   */
  public static Component getFocusedComponent() {
    Frame frame = getFocusedFrame();
    if (frame == null) {
      return null;
    }
    return frame.getFocusOwner();
  }

  public static Frame getFocusedFrame() {
    // Returns the first visible frame with a focus owner, in Frame.getFrames order.
    Frame frames[] = Frame.getFrames();
    for (int ii = 0; ii < frames.length; ii++) {
      Frame frame = frames[ii];
      if (frame.isVisible() && frame.getFocusOwner() != null) {
        return frame;
      }
    }
    return null;
  }

  /**
   * Sets the cursor of the given component if its current cursor matches.
   */
  private static boolean swapCursor (Component c, Cursor match, Cursor set) {
    // Cursors are compared by reference.
    if (c.getCursor() == match) {
      c.setCursor (set);
      return true;
    }
    return false;
  }

  /**
   * Swaps container's cursors.
   */
  public static void setGlobalCursor (Cursor match, Cursor set) {
    Frame frames[] = Frame.getFrames();

    for (int ii = 0; ii < frames.length; ii++) {
      Window win = frames[ii];
      swapCursor (win, match, set);

      Window windows[] = win.getOwnedWindows();

      for (int jj = 0; jj < windows.length; jj++) {
        swapCursor (windows[jj], match, set);
      }
    }
  }

  /**
   * Creates the default TitledBorder.
   */
  public static Border createDefaultTitledBorder (String title) {
    return
      BorderFactory.createCompoundBorder (
         BorderFactory.createTitledBorder (title), createDefaultEmptyBorder());

  }

  /**
   * Creates the default EmptyBorder.
   */
  public static Border createDefaultEmptyBorder() {
    return BorderFactory.createEmptyBorder (MARGIN_SPACE, MARGIN_SPACE, MARGIN_SPACE, MARGIN_SPACE);
  }

  public static JButton createBrowseButton (String tooltip) {
    final JButton button = new JButton();
    button.setName(Res.browseButtonName);
    button.setIcon(BrowserIcons.ICON_DOTDOTDOT);
    button.setDisabledIcon(BrowserIcons.ICON_DISABLED_DOTDOTDOT);
    // A null, empty or blank tooltip falls back to Res.browseButtonTip.
    button.setToolTipText ((tooltip != null && !tooltip.trim().equals("")) ? tooltip : Res.browseButtonTip);
    return button;
  }

  public static JButton createBrowseButton() {
    return createBrowseButton(Res.browseButtonTip);
  }

  /**
   * Creates text to be displayed in a read-only input field, that indicates
   * there was an error reported.
   */
  public static String createErrorDisplayText (String error) {
    return Strings.format (Res.errorDisplayFormat, error);
  }

  /**
   * Gets the closesed parent or grandparent of specified component
   * that is a subclass of JDialog, or null if there isn't one.
   * @param c some component.
   * @returns the enclosing JDialog, or null.
   */
  public static JDialog getJDialogAncestor(Component c) {
    // The search starts at the parent, so c itself is never returned.
    Component p = c.getParent();
    while (p != null) {
      if (p instanceof JDialog) {
        return (JDialog)p;
      }
      p = p.getParent();
    }
    return null;
  }

  public static JButton findButtonNamed (Container c, String text) {
    Component comps[] = c.getComponents();
    for (int ii = 0; ii < comps.length; ii++) {
      // Matches on exact button text. A JButton is not searched inside, even though it is a
      // Container.
      if (comps[ii] instanceof JButton) {
        JButton btn = (JButton)comps[ii];
        if (btn.getText().equals(text)) {
          return btn;
        }
      } else if (comps[ii] instanceof Container) {
        JButton btn = Util.findButtonNamed((Container) comps[ii], text);
        if (btn != null) {
          return btn;
        }
      }
    }
    return null;
  }

  /**
   * Debugging method for figuring out who the parent chain is in some cases.
   */
  public static void dumpComponentHierarchy (Component c) {
    while (c != null) {
      System.out.print (c.getClass().getName() + " <-\n  ");

      c = c.getParent();
    }
    System.out.println ("<null>");
  }

  /**
   * Returns the current component that has the focus.
   */
  private static Component findFocusInWindow (Window w) {
    Component c = null;
    // An invisible window is not asked for its focus owner, but its owned windows are still
    // searched.
    if (w.isVisible()) {
      c = SwingUtilities.findFocusOwner (w);
    }
    if (c == null) {
      Window owned[] = w.getOwnedWindows();
      for (int ii = 0; c == null && ii < owned.length; ii++) {
        c = findFocusInWindow (owned[ii]);
      }
    }
    return c;
  }

  /**
   * Returns the current component that has the focus.
   */
  public static Component getApplicationFocus() {
    Component c = null;
    Frame frames[] = Frame.getFrames();
    // Returns the first focus owner found across all frames and their owned windows.
    for (int ii = 0; c == null && ii < frames.length; ii++) {
      c = findFocusInWindow (frames[ii]);
    }
    return c;
  }

  private Util() {}
}
