/*
 * Wraps AWT images in ImageProxy objects and routes toolkit load notifications for a proxy to its
 * IceImageObserver callers. prepareImage and checkImage create one shared ObserverList per proxy
 * on first use, register the caller in it, attach it to the proxy, and hand that list to the
 * Toolkit as the AWT observer. ObserverList.close calls removeObserver to drop the table entry,
 * and every access to the table is guarded by lock.
 */
package ice.util.image;

import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Hashtable;

public class ImageFactory {

    /**
     * Maps each ImageProxy to its ObserverList; ImageProxy does not override equals, so keys match
     * by identity.
     */
    static Hashtable listeners       = new Hashtable();
    static Object    lock            = new Object();

    public static ImageProxy getImage(Toolkit tk, URL url) {
        Image img = tk.getImage(url);
        if (img == null)
            return null;
        return new ImageProxy(img);
    }

    public static boolean prepareImage(Toolkit tk, ImageProxy img,
            int width, int height, IceImageObserver observer) {
        ObserverList o = null;
        if (observer != null) {
            synchronized (lock) {
                o = (ObserverList)listeners.get(img);
                if (o == null) {
                    o = new ObserverList(observer, img);
                    listeners.put(img, o);
                }
                // A freshly built list already holds observer, and addObserver skips duplicates,
                // so it is stored once.
                o.addObserver(observer);
                img.setObserverList(o);
            }
        }
        // With a null observer, o stays null, so the toolkit gets no observer and nothing is
        // registered.
        return tk.prepareImage(img.getImage(), width, height, o);
    }

    public static int checkImage(Toolkit tk, ImageProxy img,
            int width, int height, IceImageObserver observer) {
        ObserverList o = null;
        if (observer != null) {
            synchronized (lock) {
                o = (ObserverList)listeners.get(img);
                if (o == null) {
                    o = new ObserverList(observer, img);
                    listeners.put(img, o);
                }
                o.addObserver(observer);
                img.setObserverList(o);
            }
        }
        int status = -1;
        status = tk.checkImage(img.getImage(), width, height, o);
        return status;
    }

    public static ImageProxy createImage(int width, int height, Component c) {
        Image img = c.createImage(width, height);
        if (img == null)
            return null;
        return new ImageProxy(img);
    }

    static void removeObserver(ImageProxy img) {
        synchronized(lock) {
            listeners.remove(img);
        }
    }
}
