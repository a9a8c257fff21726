// Stand-in for com.fourthpass.runtimejb.ImageLoader, an obfuscator runtime's image resource loader.
package com.fourthpass.runtimejb;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

/** Loads an image that lies next to a class. */
public final class ImageLoader {

  private ImageLoader() {}

  /** Returns the image of the resource relative to the class, or null when there is none. */
  public static Image loadImage(Class cls, String path) {
    URL url = a.c(cls, path);
    return url == null ? null : Toolkit.getDefaultToolkit().getImage(url);
  }
}
