/*
 * Builds a dialog panel that asks where to write a PNG copy of an image node. The constructor
 * fills the name field and the directory field from the node's own path, with the extension
 * changed to png. The browse button can replace the directory. validateDialog normalizes the name,
 * builds the target with getUrl and asks before an existing file is replaced. The caller then
 * reads the target back from getUrl.
 */
package com.borland.primetime.viewer;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.ui.DialogValidator;
import com.borland.primetime.ui.Util;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashSet;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ImageConverterPanel extends JPanel implements DialogValidator
{
  private Browser browser;
  private UrlNode node;
  private JTextField nameField = new JTextField();
  private JLabel nameLabel = new JLabel();
  private JLabel dirLabel = new JLabel();
  private JTextField dirField = new JTextField();
  private JButton browseButton= Util.createBrowseButton();
  /**
   * Holds the last directory picked with the browse button. It stays null until one is chosen, and
   * until then the chooser starts at the node's parent.
   */
  private Url selectedUrl = null;
  
  public ImageConverterPanel(UrlNode node)
  {
    super();
    this.node = node;
    try
    {
      initComponents();
    }
    catch (Exception e)
    {
      // A failure while building the components is only printed, and the panel keeps whatever was
      // set up before it.
      e.printStackTrace();
    }
  }
  
  /**
   * Modify the proposed filename to a valid png filename.
   */
  private String toPngFileName(String name)
  {
    String png = "png";
    // Empty input comes back unchanged, so an empty field stays empty instead of becoming ".png".
    if (name.length() == 0) return name;
    int dot = name.lastIndexOf('.');
    // Only the last extension is replaced. "photo.jpg" gives "photo.png", "a.b.c" gives "a.b.png",
    // and "readme", which has no dot, gives "readme.png".
    String baseName = (dot > -1) ? name.substring(0, dot) : name;
    return baseName + '.' + png;
  }
  
  /* implement DialogValidator */
  public boolean validateDialog() {
    boolean enableSave = true;
    String name = nameField.getText().trim();
    String dir = dirField.getText().trim();
    // If the name or directory is blank, the dialog stays open and no prompt is shown.
    if (dir.length() == 0 || name.length() == 0) return false;
    name = toPngFileName(name);
    // The normalized name is written back into the field because getUrl reads the field, so
    // validating changes what the user typed.
    nameField.setText(name);
    Url url = getUrl();
    // The overwrite question is asked only when the target already exists. Answering No returns
    // false and keeps the dialog open.
    if (VFS.exists(url)){
      enableSave = (JOptionPane.showConfirmDialog(this,
            Strings.format(Res.fileExistsPrompt,url.getFullName()),
            Res.overwriteFileTitle,
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION);
    }
    return enableSave;
  }
  
  public Url getUrl()
  {
    String dir = dirField.getText().trim();
    String name = nameField.getText().trim();
    // The two parts are joined with a forward slash, so "/home/u" and "pic.png" give
    // "/home/u/pic.png".
    File f = new File(dir+"/"+name);
    Url url = new Url(f);
    return url;
  }
  
  private String[] getWriterFormatNames()
  {
    String[] formats = ImageIO.getWriterFormatNames();
    HashSet set = new HashSet(formats.length);
    set.add(node.getUrl().getFileExtension());
    for (int i = 0; i < formats.length; i++)
    {
      String format = formats[i];
      set.add(format);
    }
    String[] strings = new String[set.size()];
    strings = (String[])set.toArray(strings);
    return strings;
  }
  
  void initComponents() throws Exception
  {
    nameLabel.setText(Res.id);
    nameLabel.setDisplayedMnemonic(Res.nameMnemonic.charAt(0));
    nameLabel.setLabelFor(nameField);
    
    dirLabel.setText(Res.directoryLabel);
    dirLabel.setDisplayedMnemonic(Res.directoryMnemonic.charAt(0));
    dirLabel.setLabelFor(dirField);
    
    browseButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        Url defaultUrl = (selectedUrl != null)
                          ? selectedUrl
                          : node.getUrl().getParent();
        Url url = UrlChooser.promptForDir(browser, defaultUrl);
        if (url != null)
        {
          selectedUrl = url;
          dirField.setText(url.getFile());
        }
      }
    });
    
    String file = node.getUrl().getFile();
    int slash = file.lastIndexOf('/');
    // This needs a slash after the first character and at least one character after that slash. So
    // "/home/u/pic.gif" gives the name "pic.png" and the directory "/home/u", while "/pic.gif" or
    // a path ending in a slash leaves both fields empty.
    if (slash > 0 && file.length() > slash + 1)
    {
      nameField.setText(toPngFileName(file.substring(slash+1)));
      dirField.setText(file.substring(0, slash));
    }
    
    this.setLayout(new GridBagLayout());
    
    this.add(nameLabel,     new GridBagConstraints(0, 0, 1, 1
        , 0.0, 0.0, GridBagConstraints.WEST, 
        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    
    this.add(nameField, new GridBagConstraints(1, 0, 2, 1
        , 1.0, 0.0, GridBagConstraints.NORTH, 
        GridBagConstraints.HORIZONTAL, new Insets(0, 6, 0, 0), 0, 0));

    this.add(dirLabel, new GridBagConstraints(0, 1, 1, 1
        , 0.0, 0.0, GridBagConstraints.WEST, 
        GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));
    
    this.add(dirField, new GridBagConstraints(1, 1, 1, 1
        , 1.0, 0.0, GridBagConstraints.CENTER, 
        GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));
    
    this.add(browseButton, new GridBagConstraints(2, 1, 1, 1
        , 0.0, 0.0, GridBagConstraints.CENTER, 
        GridBagConstraints.BOTH, new Insets(6, 6, 0, 0), 0, 0));
  }
}
