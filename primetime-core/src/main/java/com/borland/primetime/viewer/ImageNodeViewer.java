/*
 * Shows an image file node as a scalable picture and adds a save-as-PNG action.
 * createViewerComponent builds the ImageViewerComponent and wires its save button.
 * setBufferContent decodes each byte array from the buffer into an Image for that component. The
 * save action picks a target in a chooser, converts the node's file to PNG there, opens the new
 * node in the browser and refreshes the project tree.
 */
package com.borland.primetime.viewer;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.node.ImageFileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.vfs.ui.UrlFilter;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComponent;

/**
 * Viewer for image files.
 */
public class ImageNodeViewer extends AbstractBufferNodeViewer
{
  /**
   * Set by createViewerComponent. setBufferContent ignores content until this field exists.
   */
  private ImageViewerComponent imageComponent;
  
  /* implement AbstractNodeViewer */
  public JComponent createStructureComponent()
  {
    return null;
  }
  
  /* implement AbstractNodeViewer */
  public JComponent createViewerComponent()
  {
    imageComponent = new ImageViewerComponent();
    
    imageComponent.saveButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        Browser browser = context.getBrowser();
        ImageFileNode node = (ImageFileNode)context.getNode();
        Url url = node.getUrl();
        UrlChooser chooser = new UrlChooser(browser, url);
        chooser.setMultiSelectionEnabled(false);
        chooser.setTitle(Strings.format(
            Res.saveAsPngTitleFormat,
            node.getDisplayName()));
        chooser.addUrlFilter(new ImageFileFilter());
        chooser.setVisible(true);
        chooser.dispose();

        Url outUrl = chooser.getUrl();
        if (outUrl == null)
        {
          // user cancelled.
          return;
        }
        // The check is case-sensitive and only appends, so "pic" becomes "pic.png" and "pic.PNG"
        // becomes "pic.PNG.png".
        if (!outUrl.getFileExtension().equals("png"))
        {
          // tack the extension onto user selection.
          outUrl = new Url(new File(outUrl.getFile()+".png"));
        }
        try
        {
          // The overwrite check runs only when the target already exists; a new target is written
          // straight away.
          if (!VFS.exists(outUrl) || browser.checkOverwrite(outUrl.getFullName()))
          {
            ImageFileNode.convertToPng(url, outUrl);
            Project project = node.getProject();
            // The converted file is opened through the project's node for outUrl, and the project
            // tree is refreshed so the new file shows up there.
            browser.setActiveNode(project.getNode(outUrl), true);
            browser.getProjectView().refreshTree(project);
          }
        }
        catch (VetoException ex)
        {
          // A VetoException from the calls above ends the action quietly, without a status
          // message.
          return;
        }
        catch (Exception ex)
        {
          // Any other failure goes to the status view with the target's full name and the
          // exception text.
          browser.getStatusView().setText(Strings.format(Res.pngNotSavedStatus,
                                                         outUrl.getFullName(),
                                                         ex.toString()),
                                          2);
        }
      }
    });

    // ImageViewerComponent creates this button disabled. It is enabled here, only after its
    // listener is attached.
    imageComponent.saveButton.setEnabled(true);
    return imageComponent;
  }

  /**
   * Image content is never written back from the viewer, so this always throws.
   */
  public byte[] getBufferContent(Buffer buffer)
  {
    throw new AssertionException();
  }

  /**
   * Convert buffer content to an image to view.
   * @param bytes
   */
  public void setBufferContent(byte[] bytes)
  {
    if (imageComponent == null) return;

    Toolkit kit = Toolkit.getDefaultToolkit();
    // createImage returns an Image that may still be loading, and it is passed to setImage as it
    // is.
    Image image = kit.createImage(bytes);
    imageComponent.setImage(image);
  }
  
  /* implement AbstractNodeViewer */
  public String getViewerDescription()
  {
    return Res.imageViewerDescription;
  }
  
  /* implement AbstractNodeViewer */
  public String getViewerTitle()
  {
    return Res.imageViewerTitle;
  }
  
  /**
   * Instantiate an ImageNodeViewer for the given context
   *
   * @param context the context that this viewer will view
   */
  public ImageNodeViewer(Context context)
  {
    super(context);
  }
  
  private class ImageFileFilter implements UrlFilter
  {
    // implement UrlFilter
    public String getDescription()
    {
      return Res.pngFilterDescription;
    }

    // implement UrlFilter
    public boolean accept(Url url)
    {
      File file = url.getFileObject();
      // Only existing regular files whose name ends in .png, in any letter case, pass this filter,
      // so directories never pass it.
      return file.isFile()
             && (file.toString().toLowerCase().endsWith(".png"));
    }
  }
}
