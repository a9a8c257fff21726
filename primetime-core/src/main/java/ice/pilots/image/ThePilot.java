/*
 * Shows a single image document. parse turns the loaded content into an AWT Image, paint draws it
 * scaled either by the viewport zoom or to an explicit size, and createComponent builds a
 * container by reflection to display it. The image size starts as a 20x20 placeholder and is
 * replaced as the toolkit reports real dimensions through imageUpdate, which also refreshes the
 * viewport and component. PNG content is first tried through an optional decoder loaded by
 * reflection; other content, or a failed PNG attempt, is buffered whole under memory-manager
 * checks and decoded by the default toolkit. clear and dispose flush the image.
 */
package ice.pilots.image;

import ice.debug.Debug;
import ice.storm.ContentLoader;
import ice.storm.LPilot;
import ice.storm.StormPrinter;
import ice.util.ICEException;
import ice.util.memory.MemoryManager;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.io.InputStream;

public class ThePilot extends LPilot implements ImageObserver {
	private static final int BUFFER_SIZE = 8192;
	private Image image = null;
	/**
	 * A value of -1 means no explicit size has been set, so paint scales by zoom instead.
	 */
	private int requestedWidth = -1;
	private int requestedHeight = -1;
	/**
	 * Placeholder used until the toolkit reports the image's real width and height.
	 */
	private int imageWidth = 20;
	private int imageHeight = 20;
	private String toolkitName;
	private ImageComponent component;
	private MemoryManager memoryManager = null;


	public void init(String name) {
		super.init(name);
		memoryManager = MemoryManager.getInstance();
		// The pilot name doubles as the subpackage from which createComponent loads its container
		// class.
		toolkitName = name;
	}

	public Component createComponent() {
		String className = "ice.pilots.image." + toolkitName + "." + "TheContainer";
		try {
			this.component = (ImageComponent)Class.forName(className).newInstance();
			component.init(this);
		}	catch (Exception ex) {
			if (Debug.ex) Debug.ex(ex);
			if (Debug.trace) Debug.trace("Failed to create component: " + ex);
			// fall back to the AWT container
			if (!toolkitName.equals("awt"))	{
				toolkitName = "awt";
				createComponent();
			}
		}
		return (Component)this.component;
	}

	public StormPrinter createPrinter() {
		return new ImagePrinter(this);
	}

	void flushImage() {
		if (image != null) {
			image.flush();
			image = null;
		}
	}

	public void clear(String s) {
		flushImage();
	}

	public void parse(ContentLoader loader) throws IOException {
		firePropertyChange("location", null, loader.getLocation());
		firePropertyChange("title", null, loader.getLocation());
		if ("image/png".equalsIgnoreCase(loader.getContentType())) {
			ImageProducer producer = this.createPngProducer(loader);
			if (producer != null) image = Toolkit.getDefaultToolkit().createImage(producer);
		}
		if (image == null) {
			InputStream in = loader.getInputStream();
			try {
				// Refuses up front if the memory manager cannot grant room for both 8192-byte
				// buffers.
				if (!memoryManager.canAllocate(8192 * 2)) throw new ICEException(1, 3, 2);
				byte[] readBuffer = new byte[8192];
				byte[] data = new byte[8192];
				boolean done = false;
				int length = 0;
				while (done == false) {
					int read = in.read(readBuffer);
					if (read == -1) {
						done = true;
						break;
					}
					// Because the test is strictly greater, a read that exactly fills the
					// remaining space also takes the growth path.
					if (data.length - length > read) {
						System.arraycopy(readBuffer, 0, data, length, read);
						length += read;
					}
					else {
						// grow the data buffer
						int newSize = Math.max(data.length * 2, data.length + read); 
						if (!memoryManager.canAllocate(newSize)) {
							readBuffer = null;
							throw new ICEException(1, 3, 2);
						}
						byte[] grown = new byte[newSize];
						System.arraycopy(data, 0, grown, 0, length);
						data = grown;
						System.arraycopy(readBuffer, 0, data, length, read);
						length += read;
					}
				}
				// Copying into an exact-length array leaves the decoder no unused trailing bytes.
				if (!memoryManager.canAllocate(length)) throw new ICEException(1, 3, 2);
					byte[] imageData = new byte[length];
				System.arraycopy(data, 0, imageData, 0, length);
				image = Toolkit.getDefaultToolkit().createImage(imageData);
			}	finally {
				in.close();
			}
		}
		if (image == null) return;
			// Starts loading with this class as the observer; width and height may still be -1
			// here, and then the placeholders remain until imageUpdate supplies the real size.
			Toolkit.getDefaultToolkit().prepareImage(image, -1, -1, this);
		int width = image.getWidth(this);
		int height = image.getHeight(this);
		if (width > 0) imageWidth = width;
		if (height > 0) imageHeight = height;
	}

	public Image getImage() {
		return image;
	}

	public void dispose() {
		flushImage();
	}

	public int getWidth() {
		int zoom = getPilotViewport().getZoom();
		// Zoom is fixed point with 256 meaning 100%; for example, a width of 200 at zoom 384 gives
		// 300.
		return (imageWidth * zoom) >> 8;
	}

	public int getHeight() {
		int zoom = getPilotViewport().getZoom();
		return (imageHeight * zoom) >> 8;
	}

	public void setSize(int width, int height) {
		requestedWidth = width;
		requestedHeight = height;
	}

	public void setZoom(int zoom) {
		refreshViewport();
		if (component != null) component.updateYourself();	
	}

	public void paint(Graphics graphics) {
		if (image != null) {
			int zoom = getPilotViewport().getZoom();
			// An explicit size from setSize takes precedence over zoom and stretches the whole
			// source image into that rectangle.
			if (requestedWidth >= 0 && requestedHeight >= 0) {
				graphics.drawImage(image, 0, 0, requestedWidth, requestedHeight, 0, 0, imageWidth, imageHeight, this);
			}
			else {
				if (zoom != 256 ) {
					int width = (imageWidth * zoom) >> 8;
					int height = (imageHeight * zoom) >> 8;
					graphics.drawImage(image, 0, 0, width, height, 0, 0, imageWidth, imageHeight, this);
				}
				else graphics.drawImage(image, 0, 0, imageWidth, imageHeight, this);
			}
		}
	}

	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
		if ((infoflags & ImageObserver.WIDTH) != 0) imageWidth = width;
		if ((infoflags & ImageObserver.HEIGHT) != 0) imageHeight = height;
		if ((infoflags & (ImageObserver.WIDTH | ImageObserver.HEIGHT |
		ImageObserver.FRAMEBITS | ImageObserver.ALLBITS)) != 0) {
			refreshViewport();
			if (component != null) component.updateYourself();
		}
		// Returning false stops further callbacks once the image has failed, been aborted or fully
		// loaded.
		return (infoflags & (ImageObserver.ERROR |
		ImageObserver.ABORT | ImageObserver.ALLBITS)) == 0;
	}

	ImageProducer createPngProducer(ContentLoader loader) {
		ImageProducer producer = null;
		try {
			// Any failure, including an absent decoder class, is swallowed and yields null, so
			// parse falls back to the generic path; inputStreamClass is looked up once and cached.
			producer = (ImageProducer)Class.forName("com.sixlegs.image.png.PngImage").getConstructor(new Class[]{inputStreamClass == null ? ThePilot.inputStreamClass = loadClassOrFail("java.io.InputStream") : inputStreamClass}).newInstance(new Object[]{loader.getInputStream()});
		}	catch (Exception ex) {
		}
		return producer;
	}

	static Class inputStreamClass;

	static Class loadClassOrFail(String className)	{
		try {
			return Class.forName(className);	
		}	catch (ClassNotFoundException ex) {
			// Turns the checked exception into an Error, so callers inside expressions need no try
			// block.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	
	}
}
