/*
 * Closes the given UpdateSpecialDialog and then shows its progress dialog in a later event-queue
 * task, so the dispose finishes before the show.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import javax.swing.SwingUtilities;

class UpdateSpecialDialog$1
    implements Runnable
{

  private final UpdateSpecialDialog dialog;

  public void run()
  {
    dialog.dispose();
    SwingUtilities.invokeLater( new Runnable()
    {
      public void run()
      {
        dialog.runnerDialog.show();
      }
    }
    );
  }

  UpdateSpecialDialog$1( UpdateSpecialDialog dialog )
  {
    this.dialog = dialog;
  }
}
