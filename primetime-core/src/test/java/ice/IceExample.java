package ice;

import ice.pilots.html4.DDocument;
import ice.pilots.html4.DInputElement;
import ice.pilots.html4.Dom;
import ice.pilots.html4.Transformer;
import ice.pilots.html4.swing.SwingContext;
import ice.storm.ContentLoader;
import ice.storm.Pilot;
import ice.storm.Storm;
import ice.storm.Viewport;
import ice.util.net.CookieManager;
import ice.util.net.CookieSet;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;
import javax.xml.parsers.DocumentBuilderFactory;

import netscape.javascript.JSObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Runs the ice browser plug-ins as their host browser would, on the stand-in engine: the
 * image, media and not-supported pilots are made by class name and handed a file, two form
 * controls are bound to input elements, a document is transformed through ice.xslt, cookies go
 * through CookieManager and a script function is called through JSObject.
 * <p>
 * Argument: the folder for the input files (a new temporary one when none is given). It needs a
 * display, and the option --limit-modules java.se so that netscape.javascript is this program's
 * and not the JDK's jdk.jsobject module.
 */
public class IceExample {

  static Storm storm = new Storm();
  static Viewport window = new Viewport(storm, null);

  public static void main(String[] args) throws Exception {
    File dir = args.length > 0 ? new File(args[0]) : Files.createTempDirectory("ice").toFile();
    dir.mkdirs();
    Dimension size = showImage(writeImage(new File(dir, "picture.png"), 40, 30));
    System.out.println("image pilot, picture.png: " + size.width + "x" + size.height);
    size = showImage(writeImage(new File(dir, "picture.gif"), 16, 8));
    System.out.println("image pilot, picture.gif: " + size.width + "x" + size.height);
    System.out.println("media pilot, sound.wav: " + playSound(writeSound(new File(dir, "sound.wav"))));
    File data = write(new File(dir, "data.xyz"), "unknown content\n");
    File saved = new File(dir, "saved/copy.xyz");
    saveUnknown(data, saved);
    System.out.println("not-supported pilot, data.xyz saved to " + saved + ": "
        + new String(Files.readAllBytes(saved.toPath()), "UTF-8").trim());
    String[] form = fillForm("alice", "secret-word");
    System.out.println("form fields: user=" + form[0] + ", password=" + form[1]);
    System.out.println("xslt: " + transform("<list><item>one</item><item>two</item></list>",
        "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
        + "<xsl:output method='text'/><xsl:template match='item'>[<xsl:value-of select='.'/>]"
        + "</xsl:template></xsl:stylesheet>"));
    CookieSet cookies = new CookieManager();
    cookies.addCookie("http://www.example.com/shop/cart.html", "item=42; path=/shop");
    cookies.addCookie("http://www.example.com/", "lang=en");
    cookies.addCookie("http://www.example.com/", "track=1; domain=.other.org");
    System.out.println("cookies for http://www.example.com/shop/: "
        + cookies.getCookieStr("http://www.example.com/shop/"));
    System.out.println("script area(6, 7) through JSObject: " + callScript("area", 6, 7));
    System.exit(0);
  }

  /** Makes the pilot of a content type by class name, as the engine does, in a frame of the window. */
  static Pilot makePilot(String type) throws Exception {
    Pilot pilot = (Pilot) Class.forName("ice.pilots." + type + ".ThePilot").newInstance();
    pilot.init("swing");
    pilot.setPilotViewport(new Viewport(storm, window));
    return pilot;
  }

  static ContentLoader load(File file) throws Exception {
    return new ContentLoader(file.toURI().toURL().toString(), null);
  }

  /** Shows the image file in the image pilot and returns the pilot's size once it is loaded. */
  public static Dimension showImage(File file) throws Exception {
    ice.pilots.image.ThePilot pilot = (ice.pilots.image.ThePilot) makePilot("image");
    pilot.parse(load(file));
    int done = ImageObserver.ALLBITS | ImageObserver.ERROR | ImageObserver.ABORT;
    while ((Toolkit.getDefaultToolkit().checkImage(pilot.getImage(), -1, -1, null) & done) == 0) {
      Thread.sleep(10);
    }
    return new Dimension(pilot.getWidth(), pilot.getHeight());
  }

  /** Plays the sound file in the media pilot and returns the pilot's events and last title. */
  public static String playSound(File file) throws Exception {
    Pilot pilot = makePilot("jmf");
    final StringBuffer events = new StringBuffer();
    pilot.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        synchronized (events) {
          if (e.getPropertyName().equals("jmfEvent")) events.append(e.getNewValue()).append(' ');
          if (e.getPropertyName().equals("title")) events.append('"').append(e.getNewValue()).append("\" ");
          events.notifyAll();
        }
      }
    });
    pilot.createComponent();
    pilot.parse(load(file));
    synchronized (events) {
      long end = System.currentTimeMillis() + 3000;
      while (events.toString().indexOf("endOfMedia") < 0 && System.currentTimeMillis() < end) {
        events.wait(100);
      }
    }
    pilot.dispose();
    return events.toString().trim();
  }

  /**
   * Hands the file to the not-supported pilot shown in a frame, presses its Save button and picks
   * target in the file chooser, as a user would; returns when the copy is written.
   */
  public static void saveUnknown(File file, final File target) throws Exception {
    Pilot pilot = makePilot("notsupported");
    final JFrame frame = new JFrame("not supported");
    final Container panel = (Container) pilot.createComponent();
    frame.getContentPane().add(panel);
    frame.pack();
    frame.setVisible(true);
    pilot.parse(load(file));
    Timer user = new Timer(100, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
          JFileChooser chooser = (JFileChooser) find(windows[i], JFileChooser.class, null);
          if (windows[i].isShowing() && chooser != null) {
            chooser.setSelectedFile(target);
            chooser.approveSelection();
            ((Timer) e.getSource()).stop();
          }
        }
      }
    });
    user.start();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        ((AbstractButton) find(panel, AbstractButton.class, "Save")).doClick();
      }
    });
    long end = System.currentTimeMillis() + 10000;
    while (target.length() < file.length() && System.currentTimeMillis() < end) {
      Thread.sleep(50);
    }
    Thread.sleep(200);
    frame.dispose();
  }

  static Component find(Component c, Class type, String text) {
    if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) return c;
    if (c instanceof Container) {
      Component[] children = ((Container) c).getComponents();
      for (int i = 0; i < children.length; i++) {
        Component found = find(children[i], type, text);
        if (found != null) return found;
      }
    }
    return null;
  }

  /**
   * Binds a text field and a password field (maxlength 8) to the inputs of a page, types the
   * texts into them and returns the values the input elements then hold.
   */
  public static String[] fillForm(final String user, final String password) throws Exception {
    Document doc = parse("<form><input name='user' size='12'/><input name='pass' type='password' maxlength='8'/></form>");
    Pilot page = new Pilot();
    page.setPilotViewport(new Viewport(storm, window));
    DDocument ddoc = new Dom(doc).createDDocument(page, false);
    DInputElement userInput = new DInputElement(ddoc, (Element) doc.getElementsByTagName("input").item(0));
    DInputElement passInput = new DInputElement(ddoc, (Element) doc.getElementsByTagName("input").item(1));
    SwingContext context = new SwingContext(page);
    final JTextComponent userField = (JTextComponent) context.createControl(userInput);
    final JTextComponent passField = (JTextComponent) context.createControl(passInput);
    Runnable typing = new Runnable() {
      public void run() {
        userField.setText(user);
        passField.setText(password);
      }
    };
    SwingUtilities.invokeAndWait(typing);
    // the controls cut the text to maxlength in a later event
    SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
    return new String[] {userInput.getValue(), passInput.getValue()};
  }

  /** Transforms the XML text of a page by the stylesheet through ice.xslt and returns the output. */
  public static String transform(String xml, String xsl) throws Exception {
    Constructor c = Class.forName("ice.xslt.XalanTransformer").getDeclaredConstructor(new Class[0]);
    c.setAccessible(true);
    Transformer transformer = (Transformer) c.newInstance(new Object[0]);
    Pilot page = new Pilot();
    DDocument src = new Dom(parse(xml)).createDDocument(page, false);
    StringWriter out = new StringWriter();
    transformer.transform(src, parse(xsl), out);
    return out.toString();
  }

  /**
   * Runs an applet in the applet pilot, defines a function in its page's window through JSObject
   * and calls it with the two numbers.
   */
  public static Object callScript(String function, int a, int b) throws Exception {
    Applet applet = new Applet();
    ((ice.pilots.applet.ThePilot) makePilot("applet")).addApplet(applet);
    // by reflection, so that this compiles against the JDK's netscape.javascript too, which lacks it
    JSObject win = (JSObject) JSObject.class.getMethod("getWindow", new Class[] {Applet.class}).invoke(null, new Object[] {applet});
    win.eval("function " + function + "(w, h) { return w * h; }");
    return win.call(function, new Object[] {new Integer(a), new Integer(b)});
  }

  static Document parse(String xml) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
  }

  static File write(File file, String text) throws Exception {
    Files.write(file.toPath(), text.getBytes("UTF-8"));
    return file;
  }

  /** Writes a blank image of the size, as PNG or GIF by the file's extension. */
  static File writeImage(File file, int width, int height) throws Exception {
    String name = file.getName();
    ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), name.substring(name.lastIndexOf('.') + 1), file);
    return file;
  }

  /** Writes a quarter second of a 440 Hz tone as a WAV file. */
  static File writeSound(File file) throws Exception {
    AudioFormat format = new AudioFormat(8000f, 16, 1, true, false);
    byte[] samples = new byte[4000];
    for (int i = 0; i < samples.length; i += 2) {
      int sample = (int) (8000 * Math.sin(Math.PI * 440 * i / 8000));
      samples[i] = (byte) sample;
      samples[i + 1] = (byte) (sample >> 8);
    }
    AudioInputStream in = new AudioInputStream(new ByteArrayInputStream(samples), format, samples.length / 2);
    AudioSystem.write(in, AudioFileFormat.Type.WAVE, file);
    return file;
  }
}
