/*
 * Carries one progress snapshot from the download thread; run applies it to the dialog's progress
 * bar and status label.
 */
package ice.pilots.notsupported;

/**
 * Progress updater Class to pass progress information on to
 * Swing components in the Swing event dispatch thread.
 */
class ProgressUpdater implements Runnable
{
    private final int progress;
    private final int res;
    private final int unit;
    private final String suffix;
    private final int totalSize;

    private final SaveDialog.DownloadThread downloadThread;

    ProgressUpdater(SaveDialog.DownloadThread downloadThread, int value,
                    int remainring, int unit, int totalSize, String suffix)
    {
        this.downloadThread = downloadThread;
        this.progress = value;
        this.res = remainring;
        this.unit = unit;
        this.totalSize = totalSize;
        this.suffix = suffix;
    }

    public void run()
    {
        // Skipped once cancelled, since onCancel has disposed the dialog by then.
        if (!downloadThread.dialog.isCancelled())
        {
            downloadThread.dialog.progressBar.setValue(progress);
            // Integer division by unit truncates: 5242880 of 10485760 bytes with unit 1048576 and
            // suffix "MB" reads "Downloading 5/10MB"; a res of zero or less, as after the last
            // read, switches to the finished wording.
            downloadThread.dialog.statusLabel.setText((res > 0 ?
                                                       "Downloading "
                                                       : "Downloded ")
                                                      + progress/unit
                                                      + "/"+ totalSize/unit
                                                      + suffix
                                                      + (res> 0 ? "" :", completed."));
        }
    }
}
