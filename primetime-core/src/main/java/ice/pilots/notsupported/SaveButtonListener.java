/*
 * Forwards a button press to the pilot's save routine, so the listener holds no save state of its
 * own and depends only on the pilot given at construction.
 */
package ice.pilots.notsupported;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import javax.swing.JOptionPane;

class SaveButtonListener implements ActionListener
{
    private final ThePilot pilot;

    SaveButtonListener(ThePilot pilot)
    {
        this.pilot = pilot;
    }

    public void actionPerformed(ActionEvent e)
    {
        // An IOException from doSave is shown to the user in a message dialog.
        try {
            pilot.doSave();
        } catch(IOException ex) {
            // A null parent component centers the dialog on the screen.
            JOptionPane.showMessageDialog(null, "Could not save: " + ex.getMessage(),
                                          "Save", JOptionPane.ERROR_MESSAGE);
        }
    }
}
