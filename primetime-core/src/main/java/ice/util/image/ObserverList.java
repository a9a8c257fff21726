/*
 * Fans one AWT image-update callback out to each registered IceImageObserver, passing the
 * ImageProxy in place of the raw Image.
 */
package ice.util.image;

import java.awt.Image;
import java.awt.image.ImageObserver;
import java.util.Vector;

class ObserverList implements ImageObserver {

    ImageProxy proxy     = null;
    Vector     observers = new Vector(2);
    boolean    closed    = false;

    public boolean imageUpdate(Image source, int infoflags, int x, int y,
            int width, int height){
        // Returning false tells AWT to stop sending updates for this image.
        if (closed)
            return false;
    
        if (observers.size() > 0 && proxy != null) {
            for (int i = 0; i < observers.size(); i++) {
                // An observer that returns false is dropped; i-- revisits the element that shifted
                // into its slot.
                if (!((IceImageObserver)observers.elementAt(i)).imageUpdate(proxy, infoflags, x, y, width, height)) {
                    observers.removeElementAt(i);
                    i--;
                }
            }
        }
        return true; 
    }

    public ObserverList(IceImageObserver o, ImageProxy proxy) {
        if (!observers.contains(o))
            observers.addElement(o);
        this.proxy     = proxy;
    }


    void addObserver(IceImageObserver o) {
        if (!observers.contains(o) && o != null)
            observers.addElement(o);
    }

    void close() {
        closed = true;
        observers.removeAllElements();
        // Drops the factory's table entry, so the next prepare or check call builds a fresh list.
        ImageFactory.removeObserver(proxy);
    }



}
