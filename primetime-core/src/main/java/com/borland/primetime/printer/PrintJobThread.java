package com.borland.primetime.printer;

import com.borland.primetime.ui.AnimatedJLabel;
import com.borland.primetime.util.Strings;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** This class is a separate thread to print the current file
  */
class PrintJobThread extends Thread
{
  // the printer job
  PrinterJob printerJob;
  // the editor print dialog
  EditorPrintDialog dialog;

  // display messages
  final static String printingMessage = Res.printingText;
  final static String finishingMessage = Res.finishingText;

  /** Draw a dialog; process the print job */
  public void run()
  {
    // The dialog is rebuilt on the event dispatch thread because Swing components must be changed
    // there. This thread only queues that work and goes straight on to print without waiting for
    // it.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
      dialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));
      dialog.getContentPane().removeAll();
      dialog.getContentPane().doLayout();
      dialog.getContentPane().repaint();
      // set up the dialog
      JLabel label = new JLabel(printingMessage);
      JLabel finishing = new JLabel(finishingMessage);
      AnimatedJLabel wait = new AnimatedJLabel(EditorPrintDialog.waitIcon);
      dialog.getContentPane().setLayout(new GridBagLayout());
      dialog.getContentPane().add(wait, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      dialog.getContentPane().add(label, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      dialog.getContentPane().add(finishing, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

      dialog.getContentPane().doLayout();
      }
    }
    );

    // execute the print job
    PrinterException failure = null;
    try
    {
      // print() blocks until the job is done, which is why it runs on this thread and not on the
      // event thread.
      printerJob.print();
    }
    catch (PrinterException pe)
    {
      // A failed job is logged and reported to the user, and the dialog is still closed below.
      System.err.println("error printing");
      pe.printStackTrace();
      failure = pe;
    }

    final PrinterException error = failure;
    // close the dialog
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
      dialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      // Closing runs whether or not printing succeeded.
      dialog.closeDialog();
      if (error != null)
        JOptionPane.showMessageDialog(null, Strings.format(Res.printErrorFormat, String.valueOf(error.getMessage())), Res.printErrorTitle, JOptionPane.ERROR_MESSAGE);
      }
    }
    );
  }

  /** Create the thread */
  public PrintJobThread(PrinterJob job, EditorPrintDialog dialog)
  {
    this.printerJob = job;
    this.dialog = dialog;
  }
}
