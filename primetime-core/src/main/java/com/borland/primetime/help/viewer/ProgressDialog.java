/*
 * Shows a dialog with a progress bar above a read-only message field and its label, plus a Cancel
 * button. Callers push progress and messages through the setters and poll isCanceled; pressing
 * Cancel sets the flag and disposes the dialog.
 */
package com.borland.primetime.help.viewer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

/**
 * Convenience class to create a dialog indicating progress.
 */
public class ProgressDialog extends JDialog {
    private JPanel mainPanel = new JPanel();
    private BorderLayout borderLayout = new BorderLayout();
    private JPanel centerPanel = new JPanel();
    private JPanel buttonPanel = new JPanel();
    private JButton cancelButton = new JButton();
    private JProgressBar progressBar = new JProgressBar();
    private JLabel messageLabel = new JLabel();
    private JTextField messageField = new JTextField();
    private GridBagLayout gridBagLayout = new GridBagLayout();
    private boolean canceled;

    /**
     * Sets up the progress dialog.
     * @param owner The owner of the dialog.
     * @param title Title for the dialog.
     * @param modal If true, then the dialog will be modal.
     */
    public ProgressDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        // A failure in initComponents is printed and skips pack, leaving the dialog unsized.
        try {
            initComponents();
            pack();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Constructor.
     */
    public ProgressDialog() {
        // No owner, an empty title and non-modal.
        this(null, "", false);
    }

    void initComponents() throws Exception {
        mainPanel.setLayout(borderLayout);
        cancelButton.setText(Res._Cancel);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                handleCancel(evt);
            }
        });
        centerPanel.setLayout(gridBagLayout);
        // The field's preferred width of 300 sets the dialog's width when pack runs.
        messageField.setPreferredSize(new Dimension(300, 21));
        messageField.setEditable(false);
        getContentPane().add(mainPanel);
        mainPanel.add(centerPanel, java.awt.BorderLayout.CENTER);
        // The progress bar spans both columns of row 0. Row 1 holds the label in column 0 and the
        // message field in column 1, which takes all extra width through its weightx of 1.0.
        centerPanel.add(messageField, new GridBagConstraints(1, 1, 1, 1, 1.0,
                0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(4, 4, 4, 4), 0, 0));
        centerPanel.add(messageLabel, new GridBagConstraints(0, 1, 1, 1, 0.0,
                0.0
                ,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                new Insets(4, 4, 4, 4), 0, 0));
        centerPanel.add(progressBar, new GridBagConstraints(0, 0, 2, 1, 0.0,
                0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(4, 4, 4, 4), 0, 0));
        mainPanel.add(buttonPanel, java.awt.
                BorderLayout.SOUTH);
        buttonPanel.add(cancelButton, null);
    }

    void handleCancel(ActionEvent evt) {
        // The flag is set before dispose, so a caller polling isCanceled sees it even after the
        // window is gone.
        canceled = true;
        this.dispose();
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Clearing the flag lets the same dialog be shown again without reporting an earlier cancel.
     */
    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public void setProgressMessage(String message) {
        messageField.setText(message);
    }

    public void setProgress(int max, int value) {
        // The maximum is set first because JProgressBar clamps the value to its current range;
        // with the default maximum of 100, setting 150 before raising the maximum would be cut to
        // 100.
        progressBar.setMaximum(max);
        progressBar.setValue(value);
    }

    public void setProgress(int value) {
        // Keeps the current maximum, so values beyond it are clamped.
        progressBar.setValue(value);
    }

    public void setMessageLabel(String message) {
        messageLabel.setText(message);
    }
}
