package ice.pilots.notsupported;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

class SaveButtonListener implements ActionListener
{
    private final ThePilot pilot;

    SaveButtonListener(ThePilot pilot)
    {
        this.pilot = pilot;
    }

    public void actionPerformed(ActionEvent e)
    {
        // An IOException from doSave is dropped, and the click then shows nothing.
        try {
            pilot.doSave();
        } catch(IOException ex) {
        }
    }
}
