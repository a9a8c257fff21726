/*
 * Two-row panel with a message area above a centered Save button, built for the not-supported
 * pilot it is given.
 */
package ice.pilots.notsupported;

import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

 class NotSupportedPanel  extends JPanel{

  private boolean showAnything = false;
  private ThePilot pilot;
  private JTextArea messageArea = new JTextArea();
  private JButton saveButton = new JButton("Save");
  private JPanel panel = new JPanel();

  NotSupportedPanel(ThePilot pilot){
    this.pilot = pilot;
    GridLayout grid = new GridLayout();
    grid.setRows(2);
    this.setLayout(grid);

    // Matching the button panel's background to the text area makes both rows look like one
    // surface.
    panel.setBackground( messageArea.getBackground() );
    add(messageArea);
    panel.setLayout(new FlowLayout(FlowLayout.CENTER));
    panel.add(saveButton);
    add(panel);

    saveButton.addActionListener	(
	     new SaveButtonListener(pilot)
  );
      
    }
    public void setMessage(String message) {
      messageArea.setText(message);
    }
    public void setShowanyThing(boolean shuw) {
      showAnything = shuw;
    }
    /**
     * The message is rebuilt from the pilot's current content type and URL on every paint, so it
     * follows the most recent parse.
     */
    public void paint(Graphics g) {
      setMessage("No pilot found for "+pilot.contentType+"\nClick Save to save the the content of\n"+pilot.url);
    super.paint(g);
    }
  
  }
