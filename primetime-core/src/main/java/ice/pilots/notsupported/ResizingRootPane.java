/*
 * Root pane that enforces the dialog's recorded minSize by intercepting every reshape.
 */
package ice.pilots.notsupported;

import java.awt.Dimension;

import javax.swing.JRootPane;

class ResizingRootPane extends JRootPane {
    private final SaveDialog dialog;

    ResizingRootPane(SaveDialog dialog)
    {
        this.dialog = dialog;
    }

    public void reshape(int x, int y, int w, int h)
    {
        // Before the first pack, minSize is null and no limit applies; with a minimum of 400x200,
        // a reshape to 350x220 grows the dialog by 50 in width and lays out at 400x220.
        if (dialog.minSize != null) {
            if (w < dialog.minSize.width || h < dialog.minSize.height) {
                Dimension current = dialog.getSize();
                if (w < dialog.minSize.width) {
                    current.width += dialog.minSize.width - w;
                    w = dialog.minSize.width;
                }
                if (h < dialog.minSize.height) {
                    current.height += dialog.minSize.height - h;
                    h = dialog.minSize.height;
                }
                dialog.setSize(current);
            }
        }

        super.reshape(x, y, w, h);
    }

  }
