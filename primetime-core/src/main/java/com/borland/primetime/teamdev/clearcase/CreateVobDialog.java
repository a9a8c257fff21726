/*
 * Collects a VOB tag, storage path, password and comment, then creates and mounts the VOB. The
 * combos are prefilled from the existing VOBs. Pressing OK runs validateInput and then createVob.
 * If either throws VetoException, the dialog stays open; otherwise it closes with confirmed set.
 * createVob writes the comment to a file and starts mkvob through CommandRunnerThread, polling it
 * under a ModalTask. On success it runs mount on the new tag. Each failure is reported through
 * showErrorMessage, and isConfirmed tells the caller whether the dialog closed through OK.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.ModalTask;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/** Dialog used to create a new CC VOB; the fields are validated in validateInput and the actual
 *  'mkvob' work is done in createVob. */

class CreateVobDialog extends DefaultDialog
{
	/** Shows a message built from the given stderr lines; safe to call from any thread.
	 *
	 *  @param text text to append to the text value part, if needed */
	private void showErrorMessage(final String[] stderr, final String baseMessage, final String text)
	{
		// The stderr lines are joined with single spaces, so {"a", "b"} becomes "a b"; an empty
		// array gives an empty string.
		final StringBuffer data = new StringBuffer();
		for (int i = 0; i < stderr.length; i++)
		{
			if (i > 0)
				data.append(" ");

			data.append(stderr[i]);
		}

		// The joined text goes into a final local so the Runnable can capture it. The text and the
		// joined stderr are passed to Strings.format in that order.
		final String resolvedData = data.toString();
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				JOptionPane.showMessageDialog(CreateVobDialog.this, Strings.format(baseMessage, text, resolvedData), Res.vobCreationMessageTitle, JOptionPane.PLAIN_MESSAGE);
			}
		});
	} // end of showErrorMessage()

	private void createVob() throws VetoException
	{
		// The ModalTask shows progress while mkvob and mount run; the finally block stops it on
		// every path out of the try.
		ModalTask task = new ModalTask(Res.createVobTitle, false);
		task.start();
		try
		{
			ModalTask.yield();
			// Any earlier comments.txt in the user's home directory is deleted first, so the file
			// holds only this dialog's comment when mkvob reads it.
			File checkedInCommentFile = new File(System.getProperties().getProperty("user.home") + File.separator + "comments.txt");
			if (checkedInCommentFile.exists())
				checkedInCommentFile.delete();

			String checkedInMessage = commentArea.getText();
			try
			{
				FileWriter writer = new FileWriter(checkedInCommentFile);
				writer.write(checkedInMessage);
				writer.close();
			} catch (IOException ioex)
			{
				ioex.printStackTrace();
				// A write failure is reported against the typed VOB tag and vetoes before any
				// ClearCase command starts.
				showErrorMessage(new String[] { ioex.toString() }, Res.createVobFailedFormat, getComboText(vobCombo));
				throw new VetoException();
			}

			String commentFileName = checkedInCommentFile.getAbsolutePath().trim();
			// The path is embedded in one command-line string, so a path with spaces is wrapped in
			// double quotes to stay a single argument.
			if (commentFileName.indexOf(' ') != -1) // if we have spaces in the path name, then we must delimit the whole file name with quotes ...
				commentFileName = "\"" + commentFileName + "\"";

			final String vobName = getComboText(vobCombo);
			// startCommand runs mkvob in the background and returns a handle. isRunningAt,
			// getExitCodeOf and getStderrOf later take that handle to ask about this same command.
			// The command's output goes to a JTextArea that is never shown.
			final int mkvobThread = CommandRunnerThread.startCommand("mkvob", Strings.format("-public -tag {0} -cfile {1} -password {2} {3}", vobName, commentFileName, new String(passwordField.getPassword()), getComboText(locationCombo)), new JTextArea(), this, false);
			// The counter is pre-incremented after each one-second sleep, so the first status
			// update shows 2, then 3, and so on until mkvob ends.
			int secondsPassed = 1;
			while (CommandRunnerThread.isRunningAt(mkvobThread))
			{
				ModalTask.yield();
				Thread.sleep(1000);
				task.setStatus(Strings.format(Res.creatingVobStatusFormat, String.valueOf(++secondsPassed)));
			}

			// A nonzero mkvob exit code shows its stderr and vetoes, so mount is never attempted.
			if (CommandRunnerThread.getExitCodeOf(mkvobThread) != 0)
			{
				String data[] = CommandRunnerThread.getStderrOf(mkvobThread);
				showErrorMessage(data, Res.createVobFailedFormat, vobName);

				throw new VetoException();
			} else
			{
				task.setStatus(Res.mountingVobStatus);
				ModalTask.yield();

				// Mount runs to completion here, and its exit code and stderr are read back right
				// after through the getCurrent accessors.
				CommandRunnerThread.runAndCollect("mount", vobName, this, false);
				if (CommandRunnerThread.getCurrentExitCode() != 0)
				{
					String data[] = CommandRunnerThread.getCurrentStderr();
					showErrorMessage(data, Res.mountVobFailedFormat, vobName);

					throw new VetoException();
				}
			}
		} catch (Exception e)
		{
			// Every exception becomes a fresh VetoException, including the vetoes thrown above and
			// an InterruptedException from the sleep, so the OK handler sees one outcome for any
			// failure.
			throw new VetoException();
		} finally
		{
			task.stop();
		}
	} // end of createVob()

	/**
	 * The checks run in order: tag not blank, tag not an existing path, location not blank,
	 * location not an existing path. The first failing check shows its error and vetoes, and later
	 * checks are skipped.
	 */
	private void validateInput() throws VetoException
	{
		String tmp = getComboText(vobCombo);
		if (tmp.equals(""))
		{
			JOptionPane.showMessageDialog(this, Res.blankVobTagMessage, Res.vobCreationMessageTitle, JOptionPane.ERROR_MESSAGE);
			throw new VetoException();
		}

		// The tag is tested as a file path; a relative tag is resolved against the process working
		// directory.
		if ((new File(tmp)).exists())
		{
			JOptionPane.showMessageDialog(this, Res.vobTagExistsMessage, Res.vobCreationMessageTitle, JOptionPane.ERROR_MESSAGE);
			throw new VetoException();
		}

		tmp = getComboText(locationCombo);
		if (tmp.equals(""))
		{
			JOptionPane.showMessageDialog(this, Res.blankStoragePathMessage, Res.vobCreationMessageTitle, JOptionPane.ERROR_MESSAGE);
			throw new VetoException();
		}

		if ((new File(tmp)).exists())
		{
			JOptionPane.showMessageDialog(this, Res.storagePathExistsMessage, Res.vobCreationMessageTitle, JOptionPane.ERROR_MESSAGE);
			throw new VetoException();
		}
	} // end of validateInput()

	/**
	 * For an editable combo the editor's item is read, so typed text counts even if it was never
	 * committed as the selection. A non-editable combo returns its selected item, which can be
	 * null.
	 */
	private String getComboText(JComboBox aBox)
	{
		if (aBox.isEditable())
			return (String) aBox.getEditor().getItem();
		else
			return (String) aBox.getSelectedItem();
	} // end of getComboText()

	/**
	 * A linear scan compares each item's toString with the new text, so repeated suggestions are
	 * added only once.
	 */
	private void addItemIfAbsent(JComboBox aBox, String anItem)
	{
		for (int i = 0, max = aBox.getItemCount(); i < max; i++)
			if (aBox.getItemAt(i).toString().equals(anItem))
				return; // already there

		aBox.addItem(anItem);
	} // end of addItemIfAbsent

	private void layoutComponents() throws Exception
	{
		vobLabel.setText(Res.vobTagLabel);
		vobLabel.setDisplayedMnemonic(Res.vobTagMnemonic.charAt(0));
		vobLabel.setLabelFor(vobCombo);
		vobCombo.setEditable(true);

		locationLabel.setText(Res.vobStorageLabel);
		locationLabel.setDisplayedMnemonic(Res.vobStorageMnemonic.charAt(0));
		locationLabel.setLabelFor(locationCombo);
		locationCombo.setEditable(true);

		ClearCaseHelper.CCStorageElement elements[] = ClearCaseHelper.listVobs();
		for (int i = 0; i < elements.length; i++)
		{
			// The parent of each existing VOB tag and storage location is suggested, so a VOB tag
			// of /vobs/x offers /vobs.
			addItemIfAbsent(vobCombo, new File(elements[i].name).getParent());
			addItemIfAbsent(locationCombo, new File(elements[i].location).getParent());
		}

		passwordLabel.setText(Res.vobPasswordLabel);
		passwordLabel.setDisplayedMnemonic(Res.vobPasswordMnemonic.charAt(0));
		passwordLabel.setLabelFor(passwordField);

		commentLabel.setText(Res.vobCommentLabel);
		commentLabel.setDisplayedMnemonic(Res.vobCommentMnemonic.charAt(0));
		commentLabel.setLabelFor(commentArea);

		// The default comment includes the application name and is fully selected, so typing
		// replaces it outright.
		commentArea.setText(Strings.format(Res.defaultVobCommentFormat, Browser.getApplicationName()));
		commentArea.selectAll();

		commentScroll.getViewport().add(commentArea);
		commentScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		JPanel center = new JPanel(new GridBagLayout());
		center.setBorder(new EmptyBorder(6, 6, 6, 6));
		// Labels sit in column 0 and inputs in column 1, on rows 0 to 3.
		center.add(vobLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 0, 0, 6), 0, 0));
		center.add(vobCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));
		center.add(locationLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 0, 0, 6), 0, 0));
		center.add(locationCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));

		center.add(passwordLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 0, 0, 6), 0, 0));
		center.add(passwordField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));
		center.add(commentLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));
		center.add(commentScroll, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));

		// This empty panel at row 10 spans both columns with full weight and soaks up spare space,
		// keeping the field rows at the top.
		center.add(new JPanel(), new GridBagConstraints(0, 10, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// The dialog closes only if both validation and creation return normally; a veto or any
		// other exception is swallowed and leaves it open with confirmed false.
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				try
				{
					validateInput();
					createVob();
					closeDialog(true);
				} catch (Exception e)
				{
				}
			}
		});

		cancelButton11.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				closeDialog(false);
			}
		});

		JPanel south = new JPanel(new BorderLayout());
		south.add(buttonStrip, BorderLayout.EAST);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);

		setDefaultButton(okButton);
		setCancelButton(cancelButton11);
	} // end of layoutComponents()

	private void closeDialog(boolean confirmed)
	{
		// confirmed is set before dispose, so isConfirmed gives the right answer once the dialog
		// is gone.
		this.confirmed = confirmed;
		dispose();
	} // end of closeDialog()

	boolean isConfirmed()
	{
		return confirmed;
	}

	CreateVobDialog(Browser parent, String title, boolean modal)
	{
		super(parent, title, modal);

		// The buttons must exist before layoutComponents, which attaches their listeners and
		// registers them as the default and cancel buttons.
		okButton = buttonStrip.createOkButton(true);
		cancelButton11 = buttonStrip.createCancelButton(true);

		vobLabel = new JLabel();
		vobCombo = new JComboBox();

		locationLabel = new JLabel();
		locationCombo = new JComboBox();

		passwordLabel = new JLabel();
		passwordField = new JPasswordField();

		commentLabel = new JLabel();
		commentScroll = new JScrollPane();
		commentArea = new JTextArea(4, 20);

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		try
		{
			// A layout failure is only printed; the dialog is still packed and can be shown.
			layoutComponents();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		pack();
	}

	private boolean confirmed;

	private JLabel vobLabel;
	private JComboBox vobCombo;

	private JLabel locationLabel;
	private JComboBox locationCombo;

	private JLabel passwordLabel;
	private JPasswordField passwordField;

	private JLabel commentLabel;
	private JScrollPane commentScroll;
	private JTextArea commentArea;

	private ButtonStrip buttonStrip = new ButtonStrip();
	private JButton okButton;
	private JButton cancelButton11;
}
