package com.borland.primetime.util;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;
import javax.swing.GrayFilter;

/**
 * Loads images from resources.
 */
public class Images {
  private static final Component observer = new Component() {};

  /**
   * Loads an image that lies beside a class, and waits until it is loaded.
   *
   * @param cls the class the resource name is relative to
   * @param name the resource name, such as "image/blank.gif"
   * @return the image, or null if there is no such resource
   */
  public static Image getImage(Class cls, String name) {
    URL url = cls.getResource(name);
    if (url == null)
      return null;
    Image image = Toolkit.getDefaultToolkit().createImage(url);
    waitForImage(image);
    return image;
  }

  /**
   * @return a grayed copy of the image, as shown for disabled items
   */
  public static Image getDisabledImage(Image image) {
    if (image == null)
      return null;
    Image disabled = GrayFilter.createDisabledImage(image);
    waitForImage(disabled);
    return disabled;
  }

  /**
   * Waits until the image is completely loaded, so its size is known.
   */
  public static void waitForImage(Image image) {
    if (image == null)
      return;
    MediaTracker tracker = new MediaTracker(observer);
    tracker.addImage(image, 0);
    try {
      tracker.waitForID(0);
    }
    catch (InterruptedException ex) {
    }
  }

  private Images() {
  }
}
