/*
 * JUnit tests that build each ice plug-in, hand it a temporary file or parsed XML, and check what
 * it reports: an image size, a saved copy, form values, transform output, cookie strings and a
 * script result. One root viewport supplies the Storm that each pilot's viewport and the form page
 * share. The image tests poll the AWT toolkit until the image settles. The dialog test polls the
 * target file or a status label for at most five seconds. The script test loads this class again
 * in a separate loader and calls callScript there.
 */
package ice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ice.pilots.html4.DDocument;
import ice.pilots.html4.DInputElement;
import ice.pilots.html4.Dom;
import ice.pilots.html4.Transformer;
import ice.pilots.html4.swing.SwingContext;
import ice.pilots.notsupported.SaveDialog;
import ice.storm.ContentLoader;
import ice.storm.LPilot;
import ice.storm.Pilot;
import ice.storm.Storm;
import ice.storm.Viewport;
import ice.util.net.Cookie;
import ice.util.net.CookieManager;

import java.applet.Applet;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.xml.parsers.DocumentBuilderFactory;

import netscape.javascript.JSObject;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The ice browser plug-ins run by a host on the stand-in engine: each is made or called
 * as the browser does and handed its content.
 */
public class IceHostTest {
  /**
   * Root viewport with no parent; pilot() and the form test read its Storm and hang their own
   * viewports under it.
   */
  private static Viewport window = new Viewport(new Storm(), null);

  private static Pilot pilot(String type) throws Exception {
    // Loads ice.pilots.<type>.ThePilot by name, so "image" gives ice.pilots.image.ThePilot;
    // newInstance needs an accessible no-argument constructor.
    Pilot pilot = (Pilot) Class.forName("ice.pilots." + type + ".ThePilot").newInstance();
    pilot.init("swing");
    pilot.setPilotViewport(new Viewport(window.getStorm(), window));
    return pilot;
  }

  private static File file(String name, String text) throws Exception {
    // Each call makes its own temporary folder, so files with the same name never collide; callers
    // that need a sibling file build it from getParentFile().
    File file = new File(Files.createTempDirectory("ice").toFile(), name);
    Files.write(file.toPath(), text.getBytes("UTF-8"));
    return file;
  }

  private static Document parse(String xml) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Namespace awareness gives the xsl: elements of the stylesheet the XSLT namespace URI, which
    // a transform over a DOM reads.
    factory.setNamespaceAware(true);
    return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
  }

  /** The image pilot's size once the toolkit has read the file (or failed to). */
  private static int[] imageSize(File file) throws Exception {
    LPilot pilot = (LPilot) pilot("image");
    pilot.parse(new ContentLoader(file.toURI().toURL().toString(), null));
    java.awt.Image image = ((ice.pilots.image.ThePilot) pilot).getImage();
    // The loop ends on ALLBITS, ERROR or ABORT, so a file that fails to load also ends the wait;
    // there is no time limit.
    while ((Toolkit.getDefaultToolkit().checkImage(image, -1, -1, null)
        & (ImageObserver.ALLBITS | ImageObserver.ERROR | ImageObserver.ABORT)) == 0) {
      Thread.sleep(10);
    }
    // The size is read only after the image settles, so it is either the decoded size or whatever
    // the pilot keeps on failure.
    return new int[] {pilot.getWidth(), pilot.getHeight()};
  }

  @Test
  public void imagePilotTakesTheImageSize() throws Exception {
    // The empty file only reserves the path in a new folder; ImageIO then overwrites it with a
    // 40x30 PNG.
    File png = file("picture.png", "");
    ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
    assertArrayEquals(new int[] {40, 30}, imageSize(png));
  }

  @Test
  public void fileThatIsNoImageKeepsTheFallbackSize() throws Exception {
    // The text "no image" cannot be decoded, so the toolkit reports ERROR and the pilot is
    // expected to keep 20x20.
    assertArrayEquals(new int[] {20, 20}, imageSize(file("broken.png", "no image")));
  }

  @Test
  public void saveDialogCopiesTheContentToThePath() throws Exception {
    File source = file("data.xyz", "unknown content");
    File target = new File(source.getParentFile(), "copy.xyz");
    JFrame frame = new JFrame();
    // Arguments are the owner frame, a loader for the source URL, the source URL again and the
    // target path.
    SaveDialog dialog = new SaveDialog(frame, new ContentLoader(source.toURI().toURL(), null), source.toURI().toURL(), target.getPath());
    dialog.pack();
    dialog.show();
    // At most 100 polls of 50 ms, i.e. five seconds, until the target is as long as the source (15
    // bytes here).
    for (int i = 0; i < 100 && target.length() < source.length(); i++) {
      Thread.sleep(50);
    }
    frame.dispose();
    assertEquals("unknown content", new String(Files.readAllBytes(target.toPath()), "UTF-8"));

    // a copy that fails says so
    File nowhere = new File(source.getParentFile(), "missing/copy.xyz");
    // The folder "missing" is never created, so writing to this path fails.
    dialog = new SaveDialog(frame, new ContentLoader(source.toURI().toURL(), null), source.toURI().toURL(), nowhere.getPath());
    dialog.pack();
    dialog.show();
    // Reaches the status label by position: the content pane's first child, then its second child,
    // then that one's second child; a change to SaveDialog's layout breaks these casts.
    JLabel status = (JLabel) ((Container) ((Container) dialog.getContentPane().getComponent(0)).getComponent(1)).getComponent(1);
    // Polls for up to five seconds, as above, until the label reports the failure.
    for (int i = 0; i < 100 && !status.getText().startsWith("Download failed"); i++) {
      Thread.sleep(50);
    }
    frame.dispose();
    assertTrue(status.getText(), status.getText().startsWith("Download failed"));
  }

  @Test
  public void formFieldsFillTheirInputElements() throws Exception {
    // The inputs have no names and are picked by position in document order: the text field first,
    // then the password field.
    Document doc = parse("<form><input size='12'/><input type='password' maxlength='8'/></form>");
    NodeList inputs = doc.getElementsByTagName("input");
    Pilot page = new Pilot();
    page.setPilotViewport(new Viewport(window.getStorm(), window));
    DDocument ddoc = new Dom(doc).createDDocument(page, false);
    // The DInputElements wrap the same element nodes the DDocument was built from, so getValue
    // reads what the controls write back.
    DInputElement user = new DInputElement(ddoc, (Element) inputs.item(0));
    DInputElement password = new DInputElement(ddoc, (Element) inputs.item(1));
    SwingContext context = new SwingContext(page);
    final JTextComponent userField = (JTextComponent) context.createControl(user);
    final JTextComponent passwordField = (JTextComponent) context.createControl(password);
    // The texts are set on the event thread, and the call waits until they are set.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        userField.setText("alice");
        passwordField.setText("secret-word");
      }
    });
    // the cut to maxlength comes in a later event
    SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
    assertEquals("alice", user.getValue());
    // "secret-word" has 11 characters; maxlength 8 keeps "secret-w".
    assertEquals("secret-w", password.getValue());
  }

  @Test
  public void xsltTransformsAPageToText() throws Exception {
    Constructor c = Class.forName("ice.xslt.XalanTransformer").getDeclaredConstructor(new Class[0]);
    // The constructor is taken with getDeclaredConstructor and made accessible, so it can be
    // called even if it is not public.
    c.setAccessible(true);
    Transformer transformer = (Transformer) c.newInstance(new Object[0]);
    // The page is built with a null pilot here, unlike the form test.
    DDocument page = new Dom(parse("<list><item>one</item><item>two</item></list>")).createDDocument(null, false);
    StringWriter out = new StringWriter();
    transformer.transform(page, parse("<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
        + "<xsl:output method='text'/><xsl:template match='item'>[<xsl:value-of select='.'/>]</xsl:template>"
        + "</xsl:stylesheet>"), out);
    // The template matches each item and writes its text in brackets; the source has no whitespace
    // between elements, so the output is exactly "[one][two]".
    assertEquals("[one][two]", out.toString());
  }

  @Test
  public void cookiesOfAHostAndPathReplaceEachOther() {
    CookieManager cookies = new CookieManager();
    cookies.addCookie("http://www.example.com/shop/cart.html", "item=1; path=/shop");
    // The same name, host and path as the first cookie, so item=2 is expected to replace item=1;
    // lang=en belongs to other.org and is not sent to example.com.
    cookies.addCookie("http://www.example.com/shop/", "item=2; path=/shop");
    cookies.addCookie("http://other.org/", "lang=en");
    assertEquals("item=2", cookies.getCookieStr("http://www.example.com/shop/list.html"));
    // a cookie without a path matches any path
    cookies.addCookie(new Cookie("item", "3", null, "www.example.com", 0, null, false, null, null));
    // At the root only the path-less item=3 matches, because item=2 is limited to /shop.
    assertEquals("item=3", cookies.getCookieStr("http://www.example.com/"));
  }

  @Test
  public void secureAndPathCookiesStayOffOtherRequests() {
    CookieManager cookies = new CookieManager();
    cookies.addCookie("https://www.example.com/shop/", "sid=9; secure");
    cookies.addCookie("http://www.example.com/shop/", "item=2; path=/shop");
    // /news lies outside /shop, and the secure cookie matches only /shop, so the string is empty
    // rather than null.
    assertEquals("", cookies.getCookieStr("http://www.example.com/news/"));
    // A plain http request leaves out the secure sid.
    assertEquals("item=2", cookies.getCookieStr("http://www.example.com/shop/"));
    // Over https both cookies are sent, in the order they were added.
    assertEquals("sid=9; item=2", cookies.getCookieStr("https://www.example.com/shop/"));
  }

  @Test
  public void cookieWithAFlagKeepsItsName() {
    CookieManager cookies = new CookieManager();
    cookies.addCookie("http://www.example.com/", "id=7; HttpOnly");
    // The HttpOnly attribute is dropped from the string, and the name and value stay intact.
    assertEquals("id=7", cookies.getCookieStr("http://www.example.com/"));
  }

  @Test
  public void cookieForAnotherDomainIsRefused() {
    CookieManager cookies = new CookieManager();
    cookies.addCookie("http://www.example.com/", "track=1; domain=.other.org");
    assertEquals(null, cookies.getAllCookies());
  }

  /** Calls a page function through JSObject; returns its result. */
  public static Object callScript() throws Exception {
    // Public and static so that the test below can call it through reflection on the copy of this
    // class in the other loader.
    Applet applet = new Applet();
    ((ice.pilots.applet.ThePilot) pilot("applet")).addApplet(applet);
    // getWindow is looked up by reflection, so the class compiles against either
    // netscape.javascript on the compile path.
    JSObject win = (JSObject) JSObject.class.getMethod("getWindow", new Class[] {Applet.class}).invoke(null, new Object[] {applet});
    win.eval("function area(w, h) { return w * h; }");
    // area(6, 7) is 6 * 7 = 42; the script is expected to return it as a Double, which the test
    // below asserts.
    return win.call("area", new Object[] {new Integer(6), new Integer(7)});
  }

  @Test
  public void scriptFunctionAnswersThroughJSObject() throws Exception {
    // The JDK's module jdk.jsobject holds netscape.javascript too and wins on the class path, so
    // the call runs in a loader that sees the class path and the boot modules only.
    String[] path = System.getProperty("java.class.path").split(File.pathSeparator);
    // Turns each class path entry into a URL for the new loader.
    URL[] urls = new URL[path.length];
    for (int i = 0; i < path.length; i++) {
      urls[i] = new File(path[i]).toURI().toURL();
    }
    // A null parent means only the bootstrap loader is consulted first, so JSObject and this class
    // are loaded from the class path entries.
    Class test = new URLClassLoader(urls, null).loadClass(IceHostTest.class.getName());
    // invoke with null calls the static method; the result must equal new Double(42), not an
    // Integer.
    assertEquals(new Double(42), test.getMethod("callScript", new Class[0]).invoke(null, new Object[0]));
  }
}
