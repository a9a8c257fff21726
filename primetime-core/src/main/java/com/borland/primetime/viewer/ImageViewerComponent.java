/*
 * Draws one Image scaled by a zoom factor, centered on a colored background inside a scroll pane.
 * Around it are a zoom slider, a reset button, a background chooser and a save button that the
 * owner wires up. The slider's listener turns the slider value into the shared scale field. The
 * inner image panel reads that field both for its preferred size, which sizes the scroll pane's
 * view, and for painting. setImage stores a new image and refreshes the tree so the layout and the
 * size label follow it.
 */
package com.borland.primetime.viewer;

import com.borland.primetime.util.Images;
import com.borland.primetime.util.Strings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ImageViewerComponent extends JPanel
{
  private JSlider zoomSlider;
  private JPanel imagePanel;
  /**
   * The constructor leaves this button disabled. It is package-visible so the owning viewer can
   * attach its action and enable it.
   */
  final JButton saveButton;
  private JLabel sliderLabel;
  private JLabel percentLabel;
  private JLabel zoomLabel;
  /**
   * Written by the slider listener and read by the image panel for sizing and painting; 1.0 means
   * 100%.
   */
  private float scale = 1.0f;
  private Image image;

  /**
   * Builds the scalable image view with its zoom and color controls.
   */
  public ImageViewerComponent()
  {
    zoomSlider = new JSlider(JSlider.HORIZONTAL, 10, 500, 100);
    sliderLabel = new JLabel(Res.scaleLabel);
    percentLabel = new JLabel(Res.initialPercentLabel);
    zoomLabel = new JLabel(Res.initialImageSizeLabel);
    saveButton = new JButton(Res.saveAsPngLabel);

    imagePanel = new JPanel()
    {
      // The size label is written once per image, on the first paint where both dimensions are known.
      // Image.getWidth and getHeight return -1 until then.
      boolean sizeShown = false;
      Image sizedImage = null;
      {
        this.setBackground(Color.white);
        this.setOpaque(true);
      }

      public Dimension getPreferredSize()
      {
        if(image != null)
        {
          int pw = image.getWidth(this);
          int ph = image.getHeight(this);
          int w = (int) Math.ceil(pw * scale);
          int h = (int) Math.ceil(ph * scale);
          // The scaled size gets 10 pixels of margin, so a 200 by 100 image at scale 0.5 asks for
          // 110 by 60.
          return new Dimension(w + 10, h + 10);
        }
        else
        {
          return new Dimension(1, 1);
        }
      }

      public void paintComponent(Graphics g)
      {
        super.paintComponent(g);
        if(image != null)
        {
          int pw = image.getWidth(this);
          int ph = image.getHeight(this);
          if ((!sizeShown || sizedImage != image) && pw > -1 && ph > -1)
          {
            zoomLabel.setText(Strings.format(Res.imageSizeFormat, "" + pw, "" + ph));
            sizeShown = true;
            sizedImage = image;
          }

          int w = (int) Math.ceil(pw * scale);
          int h = (int) Math.ceil(ph * scale);

          // center image in panel.
          Dimension panelSize = this.getSize();
          // With a 300 pixel wide panel and a 100 pixel wide scaled image, the offset is 100. The
          // offset goes negative when the panel is smaller than the image, and the image then
          // overflows equally on both sides.
          int xoffset = (panelSize.width - w) / 2;
          int yoffset = (panelSize.height - h) / 2;
          // The source rectangle is the whole image and the destination is the scaled rectangle,
          // so drawImage does the scaling.
          g.drawImage(image,
                      xoffset, yoffset,
                      xoffset+w, yoffset+h,
                      0, 0,
                      pw, ph, this);
        }
      }
    };

    // positive zoom factors are +, negative zoom  are 1/n
    sliderLabel.setLabelFor(zoomSlider);
    // These calls replace the constructor's range of 10 to 500 with -7 to 8 and set the value to
    // 1. The change listener is added only afterwards, so none of this fires it.
    zoomSlider.setMinimum(-7);
    zoomSlider.setMaximum(8);
    zoomSlider.setValue(1);
    zoomSlider.setMajorTickSpacing(1);
    zoomSlider.setSnapToTicks(true);
    zoomSlider.setPaintTicks(true);
    zoomSlider.getModel().addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        int value = zoomSlider.getValue();
        // Values 1 to 8 give 100% to 800%. Values of 0 and below give 1/(1-value): 0 is 100%, -1
        // is 50%, and -7 is 12.5%, which the label shows as 12 because the int cast truncates.
        if (value > 0)
        {
          scale = 1.0f * value;
        }
        else
        {
          scale = 1.0f / (1 - value);
        }
        percentLabel.setText(Strings.format(Res.zoomPercentFormat, new Integer((int)(100*scale))));
        // Invalidating the image panel makes the layout read its preferred size again for the new
        // scale. validate can then resize the scroll pane's view before the repaint.
        imagePanel.invalidate();
        ImageViewerComponent.this.validate();
        ImageViewerComponent.this.repaint();
      }
    });

    JButton resetZoomButton = new JButton(Res.resetZoomLabel);
    resetZoomButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Value 1 means scale 1.0. Setting it fires the slider listener, which updates the percent
        // label and the layout.
        zoomSlider.setValue(1);
      }
    });

    JButton colorChooser = new JButton(Res.backgroundButtonLabel);
    colorChooser.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        Color color = imagePanel.getBackground();
        color = JColorChooser.showDialog(ImageViewerComponent.this,
                                         Res.selectBackgroundTitle,
                                         color);
        // showDialog returns null on cancel. The panel is changed and repainted only when a
        // different color is chosen.
        if (color != null && !color.equals(imagePanel.getBackground()))
        {
          imagePanel.setBackground(color);
          imagePanel.repaint();
        }
      }
    });

    // Layout the components
    JScrollPane scrollPane = new JScrollPane(imagePanel);
    // Keeps the scroll bars out of keyboard focus traversal.
    scrollPane.getHorizontalScrollBar().setFocusable(false);
    scrollPane.getVerticalScrollBar().setFocusable(false);

    JPanel sliderPanel = new JPanel();
    sliderPanel.setLayout(new GridBagLayout());
    sliderPanel.add(sliderLabel,     new GridBagConstraints(0, 0, 1, 1
        , 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));

    sliderPanel.add(zoomSlider,    new GridBagConstraints(1, 0, 1, 1
        , 1.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 6), 0, 0));

    sliderPanel.add(percentLabel,     new GridBagConstraints(2, 0, 1, 1
        , 0.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 8), 0, 0));

    JPanel bottomPanel = new JPanel(new GridBagLayout());
    bottomPanel.add(zoomLabel,     new GridBagConstraints(0, 0, 1, 1
        , 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(4, 0, 4, 8), 0, 0));

    bottomPanel.add(colorChooser,     new GridBagConstraints(1, 0, 1, 1
        , 0.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(4, 0, 4, 8), 0, 0));

    bottomPanel.add(saveButton,     new GridBagConstraints(2, 0, 1, 1
        , 0.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(4, 0, 4, 0), 0, 0));

    // The second row has the slider panel across the first two columns and the reset button under
    // the save button.
    bottomPanel.add(sliderPanel,     new GridBagConstraints(0, 1, 2, 1
        , 1.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, new Insets(4, 0, 4, 0), 0, 0));

    bottomPanel.add(resetZoomButton, new GridBagConstraints(2, 1, 1, 1
        , 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(4, 0, 4, 0), 0, 0));

    this.setLayout(new BorderLayout());
    this.add(scrollPane, BorderLayout.CENTER);
    this.add(bottomPanel, BorderLayout.SOUTH);

    saveButton.setEnabled(false);
  }

  public Image getImage()
  {
    return image;
  }

  public void setImage(Image image)
  {
    Images.waitForImage(image);
    this.image = image;
    repaint();
    // updateComponentTreeUI reapplies the look and feel to this subtree, then revalidates and
    // repaints it, so the scroll pane picks up the new image's preferred size.
    SwingUtilities.updateComponentTreeUI(this);
  }
}
