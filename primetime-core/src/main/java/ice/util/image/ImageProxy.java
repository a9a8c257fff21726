package ice.util.image;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;

public class ImageProxy {

    byte[]          data            = null;
    private Image   image           = null;

    private ObserverList      observers      = null;

    ImageProxy(Image image) {
        this.image = image;
    }

    public Image getImage() {
        return image;
    }

    public ImageObserver registerListener(IceImageObserver observer) {
        if (observers == null || observer == null) {
            return null;
        }
        observers.addObserver(observer);
        return observers;
    }
    void setObserverList(ObserverList o) {
        observers = o;
    }


    /**
     * Determines the height of the base image. If the base image is not yet
     * loaded, returns the height the base image will be when it is loaded,
     * and registers the image observer for notification when the image has
     * actually been loaded.
     *
     */
    public int getHeight(ImageObserver ob) {
        if (image != null) {
            return image.getHeight(ob);
        }
        return -1;
    }

    /**
     * Determines the width of the base image. If the base image is not yet
     * loaded, returns the width the base image will be when it is loaded,
     * and registers the image observer for notification when the image has
     * actually been loaded.
     *
     */
    public int getWidth(ImageObserver ob) {
        if (image != null) {
            return image.getWidth(ob);
        }
        return -1;
    }

    /**
     * No image producer is exposed; always returns null.
     *
     */
    public ImageProducer getSource() {
        return null;
    }

    /**
     * Returns a graphics context of the base image, or null if there is
     * no base image.
     *
     */
    public Graphics getGraphics() {
        if (image != null) {
            return image.getGraphics();
        }
        return null;
    }

    /**
     * Retrieves a property of this image by name.
     *
     */
    public Object getProperty(String name, ImageObserver observer) {
        if (image != null) {
            return image.getProperty(name, observer);
        }
        return null;
    }

    /**
     * Creates an offscreen image scaled to the newWidth and
     * newHeight.
     *
     */
    public Image getScaledInstance(int newWidth, int newHeight, int hints) {
        if (image != null) {
            return image.getScaledInstance(newWidth, newHeight, hints);
        }
        return null;
    }

    /**
     * Flushes the base image and closes the attached observer list.
     *
     */
    public void flush() {
        if (image != null) {
            image.flush();
        }
        if (observers != null) {
            observers.close();
            observers = null;
        }
    }

    public boolean compareImage(Image image) {
        return image == this.image;
    }

}
