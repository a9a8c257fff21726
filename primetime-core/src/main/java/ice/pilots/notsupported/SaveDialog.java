/*
 * Shows the progress of saving a URL's content to a local file and does the transfer on a
 * background thread. show starts a DownloadThread that reads the loader's connection in blocks and
 * writes them to path. The thread posts ProgressUpdater and CompletionUpdater runnables to the
 * Swing event thread. The cancelled flag, guarded by lock, is set by the Cancel button and read by
 * the thread's read loop, which stops on it. pack records minSize, which the custom root pane then
 * enforces, so pack comes before show.
 */
package ice.pilots.notsupported;

import ice.storm.ContentLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class SaveDialog extends JDialog
{
    JPanel contentPanel = new JPanel();
    JPanel textPanel = new JPanel();
    JButton cancelButton = new JButton();
    JPanel progressPanel = new JPanel();
    JTextArea infoArea = new JTextArea();
    JProgressBar progressBar = new JProgressBar();
    JPanel buttonBar = new JPanel();
    GridBagLayout gridBagLayout = new GridBagLayout();
    BorderLayout borderLayout = new BorderLayout();
    BorderLayout progressLayout = new BorderLayout();

    /**
     * The source, target path and loader come from the constructor; show uses loader to open the
     * connection, and url is used again for the single retry.
     */
    URL url;
    String path;
    ContentLoader loader;
    boolean cancelled;
    /**
     * Monitor for cancelled, which is written on the event thread and read by the download thread.
     */
    Object lock = new Object();
    JLabel statusLabel = new JLabel();

    private final static String DIALOG_TITLE = "Download Progress";

    /**
     * The minimum size of our dialog, taken from the root pane after the first
     * <code>pack()</code>. The root pane keeps the dialog from being reduced
     * below this size.
     */
    Dimension minSize;

    public SaveDialog(JFrame frame, ContentLoader loader, URL url, String path)
    {
        super(frame, DIALOG_TITLE);
        this.url = url;
        this.path = path;
        this.loader = loader;
        // Any exception from building the UI is caught and ignored, so construction itself does
        // not fail.
        try
        {
            // Try to build visible UI
            buildUi();
            this.setLocationRelativeTo(frame.getRootPane());
        } catch(Exception ex)
        {
        }
    }

    public SaveDialog(JDialog dialog, ContentLoader loader, URL url, String path)
    {
        super(dialog, DIALOG_TITLE);
        this.url = url;
        this.path = path;
        this.loader = loader;
        try
        {
            // Try to build visible UI
            buildUi();
            this.setLocationRelativeTo(dialog.getRootPane());
        } catch(Exception ex)
        {
        }
    }

    private void buildUi() throws Exception
    {
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(
                new SaveDialog_cancelButton_actionAdapter(this));
        infoArea.setText("Saving  " + url + "\nto " + path);
        infoArea.setEditable(false);
        infoArea.setLineWrap(true);
        infoArea.setBackground(textPanel.getBackground());
        contentPanel.setLayout(gridBagLayout);
        textPanel.setLayout(borderLayout);
        progressPanel.setLayout(progressLayout);
        // The first progress update or failure message overwrites this text.
        statusLabel.setText("jTextField1");
      progressBar.setPreferredSize(new Dimension(350, 18));
      this.getContentPane().add(contentPanel, BorderLayout.CENTER);
      contentPanel.add(textPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
      contentPanel.add(progressPanel, new GridBagConstraints(0,1,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(8, 8, 8, 8),0,0));
      contentPanel.add(buttonBar, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0
            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
            new Insets(8, 8, 8, 8), 0, 0));
      buttonBar.add(cancelButton, null);
      progressPanel.add(progressBar, BorderLayout.NORTH);
      progressPanel.add(statusLabel, BorderLayout.CENTER);
      textPanel.add(infoArea, BorderLayout.CENTER);
    }

    public void pack()
    {
        // packed twice on purpose
        super.pack();
        super.pack();

        // Only the first pack records the minimum, so later packs can't change the limit.
        if (minSize == null)
        {
            minSize = getRootPane().getSize();
        }
    }

    // Root pane that keeps the dialog from shrinking below minSize
    protected JRootPane createRootPane()
    {
        return new ResizingRootPane(this);
    }

    public void show()
    {
      super.show();
      // Each call opens a connection through the loader and starts another download thread, so
      // loader must still be set when the dialog is shown.
      new DownloadThread(this, loader.getURLConnection()).start();
    }

    private void setCancelled()
    {
        synchronized(lock)
        {
            cancelled = true;
        }
    }

    final boolean isCancelled()
    {
        synchronized(lock)
        {
            return cancelled;
        }
    }

    void onCancel(ActionEvent e)
    {
        // After a finished download the button reads "Close", so pressing it then disposes the
        // dialog without marking the download cancelled.
        if ("Cancel".equals(cancelButton.getText()))
        {
            setCancelled();
        }

        dispose();
    }

    // Inner class to contain the download thread
    static class DownloadThread extends Thread
    {
      URLConnection connection;
      /**
       * Set on the one retry so that a second empty read doesn't reconnect again.
       */
      boolean retried;

      final SaveDialog dialog;

      public DownloadThread(SaveDialog dialog, URLConnection connection)
      {
        this.dialog = dialog;
        this.connection = connection;
      }

      public void run()
      {
        try {
          int bufferSize = 1024;
          File file = new File(dialog.path);
          FileOutputStream fileOut = new FileOutputStream(file);
          BufferedOutputStream out = new BufferedOutputStream(fileOut);
          BufferedInputStream in = null;
          // The streams are closed also when the download fails.
          try {
              in = new BufferedInputStream(connection.getInputStream());
              int size = connection.getContentLength();
              int unit = 1;
              String suffix = "B";
              // Buffer size and display unit follow the reported length: 200 MB reads in 100 KB
              // blocks and shows MB, 500 KB uses 10 KB blocks and KB, 50 KB uses 4096-byte blocks
              // and KB; 10 KB or less, or an unknown length of -1, keeps 1024-byte blocks and
              // bytes.
              if(size > 100*1024*1024) {
                  // > 100MB
                  bufferSize = 100*1024;
                  unit = 1024*1024;
                  suffix = "MB";
              }
              else if(size > 100*1024) {
                  // > 100KB
                  bufferSize = 10*1024;
                  unit = 1024;
                  suffix = "KB";
              }
              else if(size > 10*1024) {
                  // > 10KB
                  bufferSize = 4096;
                  unit = 1024;
                  suffix = "KB";
              }
              // The bar's maximum is the reported content length, matching the byte counts later
              // passed as progress.
              dialog.progressBar.setMaximum(size);
              int res = 1;
              int downloded = 0;
              byte[] block = new byte[bufferSize];

              // Ends when read returns -1 at the end of the stream or when the user cancels; the
              // final pass posts an update with res -1, which ProgressUpdater shows in its
              // completed wording.
              while(res>0  && !dialog.isCancelled()) {
                  res = in.read(block, 0, bufferSize);
                  if(res>0)
                  out.write(block, 0, res);
                  downloded += res;
                  // Update progress bar in event dispatch thread since
                  // progress bar is a Swing component.
                  SwingUtilities.invokeLater(new ProgressUpdater(this, downloded, res,
                          unit, size, suffix));
            
              }

              // Nothing was read at all: retry once with a fresh connection
              if (downloded == -1 && !retried && !dialog.isCancelled())
              {
                  // The retry reopens the connection from the dialog's URL and runs the whole
                  // transfer again, which includes opening the output file again.
                  connection = dialog.url.openConnection();
                  retried = true;
                  run();
              }

          }
          finally {
              // Closing the buffered stream first flushes its remaining bytes into the file
              // stream.
              out.close();
              fileOut.close();
              if (in != null)
                  in.close();
          }
      }
      catch(IOException ex)
      {
          // Printed, and shown in place of the progress before the completion update below.
          ex.printStackTrace();
          // Also reached when the output file cannot be opened, because the FileOutputStream is
          // created inside the outer try.
          final String message = "Download failed: " + ex.getMessage();
          SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                  dialog.statusLabel.setText(message);
              }
          });
      }

      // Change cancel button to close button in event dispatch thread
      // since we are updating UI.
      SwingUtilities.invokeLater(new CompletionUpdater(this));
    }

  }
}

/**
 * Routes Cancel button clicks to SaveDialog.onCancel.
 */
class SaveDialog_cancelButton_actionAdapter implements java.awt.event.ActionListener {
  SaveDialog adaptee;

  SaveDialog_cancelButton_actionAdapter(SaveDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.onCancel(e);
  }
}
