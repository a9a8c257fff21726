/*
 * Modal yes/no dialog with a question icon, a message and a question above a Yes/No button strip.
 * The constructor creates the controls, then calls layoutComponents and pack. The result starts at
 * -1 and becomes 1 or 0 when Yes or No is chosen, either by a click or by typing that button's
 * mnemonic. Each of these paths then calls dismiss, which detaches the listeners, hides the dialog
 * and disposes it, after which getResult holds the answer.
 */
package com.borland.primetime.editor;

import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.EdgeBorder;
import com.borland.primetime.ui.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class NoMatchSearchDialog extends DefaultDialog implements
		ActionListener {

	/**
	 * Lays out a grid: column 0 holds the icon, and column 1 holds the message (row 0) and the
	 * question (row 1). Row 2 is a separator across both columns, and row 3 holds the buttons,
	 * aligned right.
	 */
	void layoutComponents() throws Exception {
		iconLabel.setIcon(UIManager.getIcon("OptionPane.questionIcon"));
		messageLabel.setForeground(Color.black);
		messageLabel.setText(message);
		questionLabel.setForeground(Color.black);
		questionLabel.setText(question);
		JPanel contentPane = (JPanel) getContentPane();
		contentPane.setLayout(new GridBagLayout());
		contentPane.setBorder(Util.createDefaultEmptyBorder());
		// The icon spans rows 0-2 beside the two text labels.
		contentPane.add(iconLabel, new GridBagConstraints(0, 0, 1, 3, 0.0D, 0.0D, GridBagConstraints.NORTH,
				GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));
		// With weight 1, the labels take the extra width.
		contentPane.add(messageLabel, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));
		contentPane.add(questionLabel, new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(3, 6, 0, 0), 0, 0));
		JComponent separatorPanel = new JPanel();
		separatorPanel.setBorder(new EdgeBorder(3840));
		// With full weight, this panel absorbs any extra space in both directions.
		contentPane.add(separatorPanel, new GridBagConstraints(0, 2, 2, 1, 1.0D,
				1.0D, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		contentPane.add(buttons, new GridBagConstraints(1, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(6, 0, 0, 0), 0, 0));
		// No is both the cancel and the default button, and addNotify gives it focus, so No is the
		// preselected answer.
		setCancelButton(noButton);
		setDefaultButton(noButton);
		yesButton.addActionListener(this);
		noButton.addActionListener(this);
		// Typing a button's mnemonic character anywhere in the dialog triggers the matching action.
		contentPane.registerKeyboardAction(yesAction, KeyStroke
				.getKeyStroke((char) yesButton.getMnemonic()), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		contentPane.registerKeyboardAction(noAction, KeyStroke
				.getKeyStroke((char) noButton.getMnemonic()), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	/**
	 * A source that is neither button leaves result as it was but still dismisses the dialog.
	 */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == yesButton)
			result = 1;
		else if (source == noButton)
			result = 0;
		dismiss();
	}

	/**
	 * Once the listeners are removed, later events on the buttons no longer reach this dialog; for
	 * a modal dialog, setVisible(false) also lets the blocked setVisible(true) call return.
	 */
	private void dismiss() {
		yesButton.removeActionListener(this);
		noButton.removeActionListener(this);
		setVisible(false);
		dispose();
	}

	/**
	 * Focus is requested after super.addNotify, once the native peer exists.
	 */
	public void addNotify() {
		super.addNotify();
		noButton.requestFocus();
	}

	/**
	 * Returns 1 for Yes, 0 for No, and -1 if neither was chosen.
	 */
	public int getResult() {
		return result;
	}

	public NoMatchSearchDialog(Component component, String message, String question) {
		// Field initializers, including buttons, run before this body, so the strip already exists
		// when createYesButton is called.
		super(component, Res.noMatchDialogTitle, true);
		enabled = true;
		yesButton = buttons.createYesButton(true);
		noButton = buttons.createNoButton(true);
		iconLabel = new JLabel();
		messageLabel = new JLabel();
		questionLabel = new JLabel();
		result = -1;
		yesAction = new YesAction();
		noAction = new NoAction();
		this.message = message;
		this.question = question;
		// An exception during layout is printed and swallowed; pack is then skipped, but the
		// dialog is still constructed.
		try {
			layoutComponents();
			pack();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private String message;
	private String question;
	protected JLabel questionLabel;
	protected JLabel messageLabel;
	private JLabel iconLabel;
	protected JButton noButton;
	protected JButton yesButton;
	boolean enabled;
	protected ButtonStrip buttons = new ButtonStrip(false);
	private int result;
	private Action yesAction;
	private Action noAction;

	/**
	 * Package-level helpers let the inner action classes reach the private dismiss method and
	 * result field; setResult returns the value it assigned.
	 */
	static void dismissDialog(NoMatchSearchDialog dialog) {
		dialog.dismiss();
	}

	static int setResult(NoMatchSearchDialog dialog, int value) {
		return dialog.result = value;
	}

	/**
	 * Bound to No's mnemonic key: it sets result to 0 and dismisses, the same as clicking No.
	 */
	class NoAction extends AbstractAction {

		public void actionPerformed(ActionEvent event) {
			NoMatchSearchDialog.setResult(dialog, 0);
			NoMatchSearchDialog.dismissDialog(dialog);
		}

		private final NoMatchSearchDialog dialog;

		NoAction() {
			dialog = NoMatchSearchDialog.this;
		}
	}

	/**
	 * Bound to Yes's mnemonic key: it sets result to 1 and dismisses, the same as clicking Yes.
	 */
	class YesAction extends AbstractAction {

		public void actionPerformed(ActionEvent event) {
			NoMatchSearchDialog.setResult(dialog, 1);
			NoMatchSearchDialog.dismissDialog(dialog);
		}

		private final NoMatchSearchDialog dialog;

		YesAction() {
			dialog = NoMatchSearchDialog.this;
		}
	}
}
