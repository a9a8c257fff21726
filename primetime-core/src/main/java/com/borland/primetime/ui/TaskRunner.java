/*
 * Background thread that calls the wizard's performTask, then queues a Swing event-thread update
 * that sets the done icon and message by outcome and, if the dialog is still visible, switches it
 * to the done card.
 */
package com.borland.primetime.ui;

import com.borland.primetime.ide.BrowserPropertyGroup;

import javax.swing.SwingUtilities;

// Runs the wizard's task off the event thread, then shows the result panel.
class TaskRunner extends Thread
{
  /**
   * The wizard whose package-private fields this thread reads and updates.
   */
  private final AbstractProgressWizard wizard;

  public void run()
  {
    // Calls getDoneSuccessText before the task runs, so a null success text fails with a
    // NullPointerException before any work is done.
    this.wizard.getDoneSuccessText().length();

    // Runs on this thread, so the event thread stays free to repaint the wait card during the
    // task.
    final boolean succeeded = this.wizard.performTask();

    SwingUtilities.invokeLater(new Runnable()
    {
      public void run() {
        TaskRunner.this.wizard.doneButton.requestFocus();
        TaskRunner.this.wizard.doneButton.requestDefaultFocus();
        TaskRunner.this.wizard.okButton.setEnabled(false);

        if (succeeded) {
          // show preset the done message to the success text, so with auto-close enabled the
          // dialog is disposed unless that text was changed in the meantime.
          if ((BrowserPropertyGroup.PROP_AUTO_CLOSE_VCS_DIALOGS.getBoolean()) && (TaskRunner.this.wizard.doneMessage.getText().equals(TaskRunner.this.wizard.getDoneSuccessText())))
          {
            TaskRunner.this.wizard.dispose();
          }

          TaskRunner.this.wizard.iconLabel.setIcon(TaskRunner.this.wizard.successIcon);
          TaskRunner.this.wizard.doneMessage.setText(TaskRunner.this.wizard.getDoneSuccessText());
          TaskRunner.this.wizard.doneMessage.setCaretPosition(0);
        } else {
          TaskRunner.this.wizard.iconLabel.setIcon(TaskRunner.this.wizard.failureIcon);
          TaskRunner.this.wizard.doneMessage.setText(TaskRunner.this.wizard.getDoneErrorText());
          TaskRunner.this.wizard.doneMessage.setCaretPosition(0);
        }

        // A dialog disposed by auto-close or by the user is no longer visible, so the card switch
        // and resize are skipped.
        if (TaskRunner.this.wizard.isVisible())
        {
          // The other cards are emptied so pack sizes the dialog to the done card alone.
          TaskRunner.this.wizard.introPanel.removeAll();
          TaskRunner.this.wizard.waitPanel.removeAll();
          TaskRunner.this.wizard.cardLayout.show(TaskRunner.this.wizard.cardPanel, "donePanel");
          TaskRunner.this.wizard.invalidate();
          TaskRunner.this.wizard.pack();
          TaskRunner.this.wizard.centerOnScreen();
        }
      }
    });
  }

  TaskRunner(AbstractProgressWizard wizard)
  {
    this.wizard = wizard;
  }
}
