/*
 * File node for GIF, JPEG and PNG images that always shows the image icon. A static utility reads
 * any image ImageIO can decode through the VFS and writes it out as PNG. initOpenTool maps five
 * extensions to this class, three of them sharing the JPEG description, with the class looked up
 * once and cached.
 */
package com.borland.primetime.node;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.swing.Icon;

public class ImageFileNode extends FileNode
{

    //+--- Class lookup cache ----------------------------------------------

    static Class imageFileNodeClass;


    /**
     * Turns a missing class into an unchecked NoClassDefFoundError so initOpenTool needs no try
     * block.
     */
    static Class classForName (String className) {
            try {
                    return Class.forName (className);
            } catch (ClassNotFoundException ex) {
                    NoClassDefFoundError _ex = new NoClassDefFoundError (ex.getMessage());
                    throw _ex;
            }
    }

    //+--- ImageFileNode public image conversion methods ---------------------

    public static void convertToPng(Url srcUrl, Url destUrl) throws IOException {
        // read src into buffer
        InputStream in = VFS.getInputStream(srcUrl);
        // The image is fully decoded and the input closed before the destination is opened, and
        // the finally block releases the input even when decoding throws.
        BufferedImage bi;
        try {
            bi = ImageIO.read(in);
        } finally {
            in.close();
        }
        // write to dest as png
        OutputStream out = VFS.getOutputStream(destUrl);
        try {
            // If no ImageIO reader handles the source, read returns null and this write throws
            // IllegalArgumentException, after the destination stream has already been opened.
            ImageIO.write(bi, "png", out);
        } finally {
            // The output is closed in finally so it is released when encoding throws.
            out.close();
        }
    }
    //+--- ImageFileNode.Icon ----------------------------------------------
    //
    // Standard image file icon

    public static final Icon ICON = BrowserIcons.ICON_FILEIMAGE;

    //+--- ImageFileNode.Construction --------------------------------------

    public ImageFileNode(Project project, Node parent, Url url)
        throws DuplicateNodeException

    {
        // A DuplicateNodeException from FileNode reaches the caller unchanged.
        super(project, parent, url);
    }

    //+--- Node Overrides ---------------------------------------------------

    public Icon getDisplayIcon() { return ICON; }

    //+--- OpenTool registration --------------------------------------------
    //
    // Map common image files to an image file ctor.

    public static void initOpenTool(byte major, byte minor) {
        // The first call fills the class cache; the later four reuse it.
        registerFileNodeClass(
            "gif",
            Res.gifImageType,
            imageFileNodeClass == null ?
                (imageFileNodeClass = classForName ("com.borland.primetime.node.ImageFileNode"))
                : imageFileNodeClass,
            ICON);

        // "jpg", "jpe" and "jpeg" share one description, so FileType chooser filters group them
        // under one entry.
        registerFileNodeClass(
            "jpg",
            Res.jpegImageType,
            imageFileNodeClass == null ?
                (imageFileNodeClass = classForName ("com.borland.primetime.node.ImageFileNode"))
                : imageFileNodeClass,
            ICON);

        registerFileNodeClass(
            "jpe",
            Res.jpegImageType,
            imageFileNodeClass == null ?
                (imageFileNodeClass = classForName ("com.borland.primetime.node.ImageFileNode"))
                : imageFileNodeClass,
            ICON);

        registerFileNodeClass(
            "jpeg",
            Res.jpegImageType,
            imageFileNodeClass == null ?
                (imageFileNodeClass = classForName ("com.borland.primetime.node.ImageFileNode"))
                : imageFileNodeClass,
            ICON);

        registerFileNodeClass(
            "png",
            Res.pngImageType,
            imageFileNodeClass == null ?
                (imageFileNodeClass = classForName ("com.borland.primetime.node.ImageFileNode"))
                : imageFileNodeClass,
            ICON);
    }

}
