/*
 * Shows one revision of an image file as a revision viewer. The raw bytes are decoded into an
 * icon, shown centered in a scroll pane, with its pixel size in a bordered label below. A busy
 * animation appears until display is called, and both setFileInfo overloads do nothing.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.node.FileNode;

import java.awt.BorderLayout;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class ImageRevisionViewer extends RevisionViewer {
    BorderLayout layout = new BorderLayout();
    JScrollPane scrollPane;
    JLabel sizeLabel;

    JLabel imageLabel;


    public void setFileInfo(String s1, String s2, Date date) {
    }

    public void setFileInfo(String s1, String s2) {
    }

    /**
     * The size label reads width then height; for example, a 640 by 480 image shows "640x480".
     */
    public void display(byte[] b) {
        ImageIcon icon = new ImageIcon(b);

        sizeLabel.setText(icon.getIconWidth() + "x" + icon.getIconHeight());
        imageLabel.setIcon(icon);
        this.repaint();
    }

    private void buildUi() throws Exception {
        this.setLayout(layout);
        sizeLabel.setBorder(BorderFactory.createEtchedBorder());
        imageLabel = new JLabel("",VCSIcons.BUSY_ANIMATION,JLabel.CENTER);
        scrollPane.getViewport().add(imageLabel, null);
        this.add(scrollPane, BorderLayout.CENTER);
        this.add(sizeLabel, BorderLayout.SOUTH);
    }

    /**
     * sizeLabel and scrollPane must be created before buildUi, which uses them; imageLabel is
     * created inside buildUi.
     */
    public ImageRevisionViewer(FileNode node) {
        super(node);
        imageLabel = null;
        sizeLabel = new JLabel();
        scrollPane = new JScrollPane();
        try {
            buildUi();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
