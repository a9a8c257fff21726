/*
 * Fallback pilot for content it does not render itself. parse stores the loader, URL and content
 * type. It marks the content supported only when the URL text contains ".gif", ".jpg", ".jpeg" or
 * ".png", and otherwise publishes a Hint. createComponent builds one NotSupportedPanel and reuses
 * it. doSave, which acts only on unsupported content, picks a file name, asks for a target with a
 * file chooser and hands the transfer to a SaveDialog in the panel's window.
 */
package ice.pilots.notsupported;

import ice.storm.ContentLoader;
import ice.storm.Hint;
import ice.storm.LPilot;
import ice.storm.Viewport;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class ThePilot extends LPilot {

    NotSupportedPanel messagePanel = null;
    /**
     * Size reported back through getWidth and getHeight; it starts at 100x50 until setSize is
     * called.
     */
    private int width = 100;
    private int height= 50;

  private int bufferSize = 16384;
  URL url;
  String contentType;
  private ContentLoader loader;
  private boolean saved = false;
  private boolean supported = false;
static final int ROW_SPACING = 10;
static final int COLUMN_SPACING = 10;
  public void clear(String contentType) {
   this.contentType = contentType;
  }

  public void parse(ContentLoader cl) throws IOException {
    loader = cl;
    url = cl.getURL();
    contentType = cl.getContentType();
    String ostr = url.toString();
    if(ostr.indexOf(".gif")==-1 && ostr.indexOf(".jpg")==-1 && 
    ostr.indexOf(".jpeg")==-1 && ostr.indexOf(".png")==-1){
      supported = false;
      if(messagePanel != null){
        messagePanel.setShowanyThing(true);
      }
    }else{
      // Set here and cleared in the branch above on each parse.
      supported = true;
      if(messagePanel != null){
        messagePanel.setShowanyThing(false);
      }
    }

    firePropertyChange("location", null, cl.getLocation());
    firePropertyChange("title", null, cl.getLocation());
     
    if(!supported){
      Hint hint = new Hint(this, cl);
      hint.setCustomDescription("The content of type \""+cl.getContentType()+"\" is not supported");
      firePropertyChange("hint", null, hint);
    }
    this.refreshViewport();
  }

  public void paint(Graphics g) {
  }

  /**
   * The panel is created once and returned on every later call.
   */
  public Component createComponent() {
    if(messagePanel != null)
      return messagePanel;

    messagePanel = new NotSupportedPanel(this);
    return messagePanel;
  }

  public void doSave() throws IOException {
    if(supported)
      return;

    // After a save the loader is set to null, so a later save builds a new one from the stored URL
    // and content type.
    if(loader == null) {
      loader = new ContentLoader(url, contentType);
    }
    // Use the file name set by the server, if any:
    // Content-Disposition: attachment; filename=.......
    URLConnection conn = loader.getURLConnection();
    String disp = conn.getHeaderField("Content-Disposition");
    String filename = null;
// With attachment; filename="report.pdf"; size=10, the text after "=" is trimmed and the quoted
// part gives report.pdf; an unquoted attachment; filename=a.zip; x=1 is cut at the semicolon to
// a.zip.
if(disp != null){
          if (disp.toLowerCase().startsWith("attachment")) {
             // Only interested in anything as of after the equals
             int index1 = disp.indexOf("filename", 9);
            int index2 = disp.indexOf("=", index1);
             if (index1 != -1 && index2 != -1){
                  filename = disp.substring(index2+1).trim();
                  if (filename.startsWith("\"")) {
                    int quote = filename.indexOf('"', 1);
                    filename = quote != -1 ? filename.substring(1, quote) : filename.substring(1);
                  } else {
                    int semi = filename.indexOf(';');
                    if (semi != -1)
                      filename = filename.substring(0, semi).trim();
                  }
             }
          }
}
    // Parse from URL
    if (filename == null) {      
      // Falls back to the last path segment: "/files/doc/a.bin" gives "a.bin", and a path ending
      // in "/" gives an empty name.
      filename = url.getPath();
      int lastSlash = filename.lastIndexOf('/');
      if (lastSlash >= 0) {
        filename = filename.substring(lastSlash+1);
      }
    }
    String path = chooseSaveFile(getPilotViewport(), filename);
    if (path == null)
      return;
    // Create missing parent directories
    File file = new File(path);
    if(file.getParent() != null) {
      File dirs = new File(file.getParent());
      if(!dirs.exists())
      dirs.mkdirs();
    }
      if (file != null) {
          Window w = SwingUtilities.getWindowAncestor(messagePanel);
        SaveDialog p = null;
        // The dialog needs a frame or dialog as its owner; if the panel's window is neither, no
        // dialog is shown, but saved is still set.
        if (w instanceof JFrame)
            p = new SaveDialog((JFrame)w, loader, url, path);
        else if (w instanceof JDialog)
          p = new SaveDialog((JDialog)w, loader, url, path);
      if(p != null){
          // pack comes before show so that the dialog's minimum size is recorded before the
          // download starts.
          p.pack();
          p.show();  
          loader = null;
      } 
      saved = true;
      }
  }
  public void setSize(int w, int h){
    width = w;
    height = h;
  }
  public int getHeight(){
    return height;
  }
  public int getWidth(){
    return width;
  }

 /**
  * Returns the chosen file's absolute path, or null when the user cancels or closes the chooser,
  * which doSave treats as dropping the save.
  */
 private String chooseSaveFile(Viewport viewport, String filename) {
    JFileChooser fc = new JFileChooser();
    fc.setDialogTitle("Select file to save");
    fc.setSelectedFile(new File(filename));
    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fc.setMultiSelectionEnabled(false);
    int result = fc.showDialog(messagePanel, "Save");
    if (result == JFileChooser.APPROVE_OPTION) {
        return fc.getSelectedFile().getAbsolutePath();
    }
    return null;
  }
}
