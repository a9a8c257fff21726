/*
 * Plays a media location through the Java Media Framework inside an AWT panel and reports progress
 * to the host as property changes. createComponent must run first, since parse and the player
 * callbacks add to and resize the panel it creates. parse tears down any previous player, rewrites
 * a "//localhost" location, creates a new Player with this object as its listener and starts it.
 * From then on controllerUpdate reacts to the player's events: once the player is realized it adds
 * the control and visual components, and it relays title, status and "jmfEvent" changes. dispose
 * and a controller error both end the current player.
 */
package ice.pilots.jmf;

import ice.storm.ContentLoader;
import ice.storm.DynEnv;
import ice.storm.DynamicObject;
import ice.storm.Pilot;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Panel;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.media.CachingControl;
import javax.media.CachingControlEvent;
import javax.media.ControllerClosedEvent;
import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.RealizeCompleteEvent;
import javax.media.SizeChangeEvent;
import javax.media.StartEvent;

public class ThePilot extends Pilot implements ControllerListener {

  /**
   * Current JMF player; null before the first parse and after a controller error, which makes
   * controllerUpdate ignore further events.
   */
  protected Player player = null;
  /**
   * Components are fetched from the player only while these are null, so dispose clears them to
   * let the next player supply its own.
   */
  protected Component visualComponent = null;
  protected Component controlComponent = null;
  protected Component progressBar = null;
  /**
   * Kept from realization so later size-change events can lay out the panel again without asking
   * the components.
   */
  protected int controlPanelHeight = 0;
  protected int videoWidth = 0;
  protected int videoHeight = 0;
  protected String mediaFile;
  protected boolean deallocateSync = false;
  /** The panel where the two components above go */
  protected Panel panel;

  /**
   * Exposes this pilot itself under the name "pilot"; every other name is resolved by the
   * superclass.
   */
  public Object getDynamicValueOnWindow(DynamicObject o, String name, DynEnv env) {
    if (name.equals("pilot"))
      return this;
    return super.getDynamicValueOnWindow(o, name, env);
  }

  public java.awt.Component createComponent() {
    panel = new Panel();
    panel.setLayout(new BorderLayout());
    return panel;
  }

  public void parse(ContentLoader cl) {

    // Replacing a previous player: dispose stops and closes it, and the panel is emptied so the
    // old components don't stay beside the new ones.
    if (player != null) {
      dispose();
      player = null;
      panel.removeAll();
    }

    MediaLocator ml = null;
    this.mediaFile = cl.getLocation();

    // "file://localhost/path" -> "file:///path"
    int pos = this.mediaFile.indexOf("//localhost");
    if (pos > 0) {
      this.mediaFile = this.mediaFile.substring(0, pos) + this.mediaFile.substring(pos+11);
    }

    firePropertyChange("location", null, this.mediaFile);
    firePropertyChange("title", null, "Loading " + this.mediaFile);

    // Fatal throws an Error, which these catch clauses don't intercept, so a failure to build the
    // locator or the player propagates out of parse.
    try {
      if ((ml = new MediaLocator(this.mediaFile)) == null)
        Fatal("Can't build URL for " + this.mediaFile);
      try {
        player = Manager.createPlayer(ml);
      } catch (NoPlayerException e) {
        Fatal("Could not create player for " + ml);
      }
      player.addControllerListener(this);
    } catch (MalformedURLException e) {
      Fatal("Invalid media file URL!");
    } catch (IOException e) {
      Fatal("IO exception creating player for " + ml);
    }

    // start drives the player through realize and prefetch, which produces the events handled in
    // controllerUpdate.
    if (player != null) 
      player.start();
  }

  public void dispose() {

    super.dispose();

    // Stop, deallocate, then close releases the player in order; closing can also deliver a
    // ControllerClosedEvent, which controllerUpdate answers by emptying the panel.
    if (player != null) {

      deallocateSync = true;
      player.stop();
      player.deallocate();
      deallocateSync = false;
      player.close();

      controlComponent = null;
      visualComponent = null;
      progressBar = null;

    }

 }

  protected void Fatal(String s) {
    Error e = new Error(s);
    throw e;
  }

  /**
   * Synchronized so that events delivered from player threads are handled one at a time against
   * the shared component and size fields.
   */
  public synchronized void controllerUpdate(ControllerEvent ce) {

    if (player == null)
      return;

    if (ce instanceof RealizeCompleteEvent) {

      if (progressBar != null) {
        panel.remove(progressBar);
        progressBar = null;
      }

      // unless overriden by call below this is the total dim of panel
      int totalWidth = 320, totalHeight = 0;

      // get the control component
      if (controlComponent == null) {
        if ((controlComponent = player.getControlPanelComponent()) != null) {
          controlPanelHeight = controlComponent.getPreferredSize().height;
          panel.add(controlComponent, "South");
          totalHeight += controlPanelHeight;
        }
      }

      // get the visual component
      if (visualComponent == null) {
        if ((visualComponent = player.getVisualComponent()) != null) {
          panel.add(visualComponent, "Center");
          Dimension d = visualComponent.getPreferredSize();
          videoWidth = d.width;
          videoHeight = d.height;
          totalWidth = videoWidth;
          totalHeight += videoHeight;
          visualComponent.setSize(videoWidth, videoHeight);
        }
      }

      // With a 320x240 video and a control bar 25 high, the panel becomes 320x265 and the bar is
      // placed at y 240; with no visual component the width stays 320 and only the bar's height
      // counts.
      panel.setSize(totalWidth, totalHeight);

      if (controlComponent != null) {
        controlComponent.setBounds(0, videoHeight, 
          totalWidth, controlPanelHeight);
        controlComponent.invalidate();
      }

      // Validating the parent lets the surrounding container lay out the newly added components.
      if (panel.getParent() != null)
        panel.getParent().validate();

      firePropertyChange("jmfEvent", mediaFile, "playerRealized");

    } else if (ce instanceof PrefetchCompleteEvent) {

      // nothing to do

    } else if (ce instanceof StartEvent) {

      firePropertyChange("title", null, "Playing " + mediaFile);

    } else if (ce instanceof CachingControlEvent) {

      // get the CachingControl
      CachingControl cb = ((CachingControlEvent)ce).getCachingControl();
      long cbProgress = cb.getContentProgress();
      long cbLength = cb.getContentLength();
      String progressString = "loading ";
      // The percentage is shown only when the length is known: 500 of 2000 bytes gives "loading
      // (25%)", while a length of Long.MAX_VALUE or 0 falls back to "loading (500 bytes)".
      if (cbLength != Long.MAX_VALUE && cbLength != 0) {
        if (cbLength == cbProgress)
          progressString = progressString + "done";
        else
          progressString = progressString + "(" + (cbProgress * 100 / cbLength) + "%)";
      } else {
        progressString = progressString + "(" + cbProgress + " bytes)";
      }
      firePropertyChange("statusLine", null, progressString);
    
    } else if (ce instanceof EndOfMediaEvent) {

      firePropertyChange("jmfEvent", mediaFile, "endOfMedia");

    } else if (ce instanceof ControllerErrorEvent) {

      // Cleared before Fatal throws, so any later events for this player return early.
      player = null;
      Fatal(((ControllerErrorEvent)ce).getMessage());

    } else if (ce instanceof ControllerClosedEvent) {

      panel.removeAll();

    } else {
	
      // check for size changes, only when the size change event class is available
      try {
        // Class.forName throws ClassNotFoundException when the event class is absent, and the
        // empty catch below then ignores the event.
        Class.forName("javax.media.SizeChangeEvent");
        if (ce instanceof SizeChangeEvent) {
          SizeChangeEvent se = (SizeChangeEvent)ce;
          int width = se.getWidth();
          int height = se.getHeight();
          if (width != videoWidth || height != videoHeight) {
            videoWidth = width;
            videoHeight = height;
          }
	  // The panel height is the video height plus the stored control bar height, and the control
	  // bar is moved to sit just below the video.
	  panel.setSize(videoWidth, videoHeight + controlPanelHeight);
	  visualComponent.setBounds(0, 0, videoWidth, videoHeight);
	  if (controlComponent != null) {
            controlComponent.setBounds(0, videoHeight, videoWidth, controlPanelHeight);
            controlComponent.invalidate();
	  }
	  panel.validate();
        }
      } catch(ClassNotFoundException e) {
      }
    }
  }

  /**
   * Both need a player created by a successful parse; before that, or after a controller error,
   * player is null.
   */
  public void playerStart() { player.start(); }
  public void playerStop() { player.stop(); }

}
