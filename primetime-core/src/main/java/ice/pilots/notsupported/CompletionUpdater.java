/*
 * Runs on the Swing event thread when a download ends: a cancelled dialog is disposed, otherwise
 * the Cancel button is relabelled "Close" so that pressing it only closes.
 */
package ice.pilots.notsupported;

class CompletionUpdater implements Runnable
{
    private final SaveDialog.DownloadThread downloadThread;

    CompletionUpdater(SaveDialog.DownloadThread downloadThread)
    {
        this.downloadThread = downloadThread;
    }

    public void run()
    {
        if (downloadThread.dialog.isCancelled())
        {
            downloadThread.dialog.dispose();
        }
        else
        {
            downloadThread.dialog.cancelButton.setText("Close");
        }
    }
}
