/*
 * Modal dialog that reads a line number and moves an EditorPane to that line. The text field
 * refuses any insertion that does not parse as a decimal integer. Enter presses the default OK
 * button. OK runs applyLine, which requires 1 <= line <= line count; on failure it shows an error
 * and keeps the dialog open. On success it scrolls to and highlights the line, and closeDialog
 * then removes the button listeners and disposes the dialog. Cancel only closes the dialog.
 */
package com.borland.primetime.editor;

import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.Util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.font.FontRenderContext;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class GotoLineDialog extends DefaultDialog
		implements ActionListener
{

	protected ButtonStrip buttons;
	protected JButton okButton;
	protected JButton cancelButton;
	protected JLabel itemLabel;
	protected JTextField itemEdit;
	protected EditorPane editor;

	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if (source == okButton)
		{
			if (applyLine())
				closeDialog();
		} else
		if (source == cancelButton)
			closeDialog();
	}
	
	/**
	 * Width is at least the title's width in the internal-frame title font plus 60, and at least
	 * 200. For example, a 150-pixel title gives 210.
	 */
	public Dimension getPreferredSize() 
    {
        Dimension d = super.getPreferredSize();
        FontRenderContext frc = new FontRenderContext(null,false,false);
        Font titleFont = UIManager.getFont("InternalFrame.titleFont");
        if (titleFont != null)
        {
          int width = (int)titleFont.getStringBounds(getTitle(),frc).getWidth();
          d.width = Math.max(d.width,width+60);
        }
        d.width = Math.max(d.width,200);
        return d;
    }

	/**
	 * Listeners are removed before dispose, so the buttons no longer call back into a disposed
	 * dialog.
	 */
	private void closeDialog()
	{
		okButton.removeActionListener(this);
		cancelButton.removeActionListener(this);
		setVisible(false);
		removeAll();
		dispose();
	}

	/**
	 * The message is the range text followed directly by the line count.
	 */
	private static void showLineError(Component parent, int lineCount)
	{
		JOptionPane.showMessageDialog(parent, String.valueOf(Res.lineRangeMessage) + lineCount, Res.errorTitle, JOptionPane.ERROR_MESSAGE);
	}

	private boolean applyLine()
	{
		try
		{
			// Empty text, or a number too large for an int, throws NumberFormatException and gets
			// the same range error.
			int numLine = Integer.parseInt(itemEdit.getText());
			int lineCount = editor.getLineCount();
			if (numLine < 1 || numLine > lineCount)
			{
				showLineError(this, lineCount);
				return false;
			}
			setVisible(false);
			editor.repaint();
			editor.gotoLine(numLine, false);
			editor.setHighlight(numLine);
			return true;
		}
		catch (NumberFormatException _ex)
		{
			showLineError(this, editor.getLineCount());
			return false;
		}
	}

	/**
	 * Focus is requested after super.addNotify, once the native peer exists.
	 */
	public void addNotify()
	{
		super.addNotify();
		itemEdit.requestFocus();
	}

	private void initLayout()
			throws Exception
	{
		itemLabel.setText(Res.lineNumberLabel);
		itemLabel.setDisplayedMnemonic(Res.lineNumberMnemonic.charAt(0));
		itemLabel.setLabelFor(itemEdit);
		JPanel panel = (JPanel) getContentPane();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(Util.createDefaultEmptyBorder());
		panel.add(itemLabel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));
		panel.add(itemEdit, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		panel.add(buttons, new GridBagConstraints(0, 2, 1, 1, 1.0D, 1.0D, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
		setDefaultButton(okButton);
		setCancelButton(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		// Replaces the field's document so typed and pasted text passes through
		// EntryValidateDocument.
		itemEdit.setDocument(new EntryValidateDocument());
		itemEdit.addKeyListener(new KeyAdapter()
		{

			public void keyPressed(KeyEvent e)
			{
				// Enter clicks the root pane's default button, which is OK as set above, and is
				// consumed so the key has no further effect.
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					dialog.getRootPane().getDefaultButton().doClick(0);
					e.consume();
				}
			}

			final GotoLineDialog dialog = GotoLineDialog.this;

		}
);
	}

	// Accepts only inserted text that parses as a decimal integer.
	private class EntryValidateDocument extends PlainDocument
	{

		/**
		 * Each insertion must parse as a whole, so pasting "12a" is refused entirely with a beep.
		 * "-5" is accepted here, and applyLine then rejects it as below 1.
		 */
		public void insertString(int offset, String str, AttributeSet a)
				throws BadLocationException
		{
			try
			{
				Integer.parseInt(str, 10);
			}
			catch (NumberFormatException _ex)
			{
				Toolkit.getDefaultToolkit().beep();
				return;
			}
			super.insertString(offset, str, a);
		}

		private EntryValidateDocument()
		{
		}

	}


	/**
	 * The editor serves as both the parent component and the target, with the default title.
	 */
	public GotoLineDialog(EditorPane editor)
	{
		this(editor, Res.gotoLineTitle, editor);
	}

	/**
	 * Components are created before initLayout, which wires them together. A layout exception is
	 * printed, and the dialog stays as it was when the exception occurred.
	 */
	public GotoLineDialog(Component parent, String title, EditorPane editor)
	{
		super(parent, title, true);
		buttons = new ButtonStrip(false);
		okButton = buttons.createOkButton(true);
		cancelButton = buttons.createCancelButton(true);
		itemLabel = new JLabel();
		itemEdit = new JTextField();
		this.editor = editor;
		try
		{
			initLayout();
			pack();
			return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
