// Stand-in for the ICE browser's image observer interface.
package ice.util.image;

/**
 * Told of the loading of an image proxy, like java.awt.image.ImageObserver. The proxy is an
 * ice.util.image.ImageProxy; it is typed Object because that class is built after this one.
 * Returning false stops further updates.
 */
public interface IceImageObserver {

  boolean imageUpdate(Object proxy, int infoflags, int x, int y, int width, int height);
}
