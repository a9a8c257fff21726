/*
 * OK-button handler for UpdateSpecialDialog. It starts a thread that saves the project file's
 * text, runs performTask, reports the success or failure message to the progress dialog, and
 * writes the file back if it no longer exists. The dialog itself is disposed at once on the event
 * thread.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.util.TextFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UpdateSpecialDialog$2
    implements ActionListener
{

  private final UpdateSpecialDialog dialog;

  public void actionPerformed( ActionEvent event )
  {
    (new Thread()
    {

      public void run()
      {
        TextFile textFile = new TextFile( UpdateSpecialDialog.getProject( dialog ).getUrl(), "UTF-8" );
        String contents = textFile.getContents();
        if ( dialog.performTask() )
        {
          dialog.runnerDialog.processFinished( true, UpdateSpecialDialog.getSuccessMessage( dialog ) );
        }
        else
        {
          dialog.runnerDialog.processFinished( false, UpdateSpecialDialog.getFailureMessage( dialog ) );
        }
        // Restore the project file if the update removed it
        if ( !textFile.exists() )
        {
          textFile.setContents( contents );
        }
      }
    }
    ).start();
    // Runs as soon as the thread has started and does not wait for it to finish.
    dialog.dispose();
  }

  UpdateSpecialDialog$2( UpdateSpecialDialog dialog )
  {
    this.dialog = dialog;
  }
}
