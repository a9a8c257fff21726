/*
 * Shows a label, a non-editable combo box of the project's activity headlines from
 * ClearCaseHelper, and a button that prompts for a new headline and inserts it at the top of the
 * list. Picking an item in the combo notifies the registered ChangeListeners. getSelectedActivity
 * returns the trimmed choice, or null. The constructor creates changeListeners and the combo box
 * before buildUi because buildUi uses both.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CCActivitiesPanel extends JPanel {
	private ArrayList changeListeners;
	private JComboBox activityComboBox;
	private Project project;
	private void promptForActivity() {
		String headline = JOptionPane.showInputDialog(Browser.getActiveBrowser(),
			"", Res.newActivityTitle,
			JOptionPane.PLAIN_MESSAGE);
		// Cancelling the dialog gives null, and blank input is ignored, so neither adds an entry.
		if (headline == null || headline.trim().length() <= 0)
			return;
		headline = headline.trim();
		DefaultComboBoxModel model = (DefaultComboBoxModel)activityComboBox.getModel();
		model.insertElementAt(headline, 0);
		// Selecting the new entry fires the combo's action listener, which passes the change on to
		// the ChangeListeners.
		activityComboBox.setSelectedIndex(0);
	}
	private void buildUi() {
		this.setLayout(new GridBagLayout());
		this.setBorder(new EmptyBorder(6, 0, 6, 0));

		JLabel label = new JLabel();
		label.setText(Res.activityLabel);
		// Only the first character of the mnemonic string is used. An empty string throws here,
		// and the constructor catches that.
		label.setDisplayedMnemonic(Res.activityMnemonic.charAt(0));
		label.setLabelFor(activityComboBox);

		activityComboBox.setEditable(false);
		String[] activities = ClearCaseHelper.listActivityHeadlines(project);
		DefaultComboBoxModel model = new DefaultComboBoxModel(activities);
		activityComboBox.setModel(model);
		activityComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fireStateChanged();
			}
		});

		JButton createButton = new JButton();
		createButton.setText(Res.newActivityButton);
		createButton.setMnemonic(Res.newActivityMnemonic.charAt(0));
		createButton.addActionListener(new ActionListener() {
			private final CCActivitiesPanel panel;
			{
				panel = CCActivitiesPanel.this;
			}
			public void actionPerformed(ActionEvent e) {
				CCActivitiesPanel.promptFromPanel(panel);
			}
		});

		String initialActivity =
			ClearCaseHelper.getCurrentActivity(project);
		if (initialActivity != null) {
			activityComboBox.setSelectedItem(initialActivity);
			fireStateChanged();
		}
		// The label sits in row 0. The combo fills row 1 horizontally with weight 1.0, and the
		// button sits to its right.
		add(label, new GridBagConstraints(0
			, 0
			, 1
			, 1
			, 0.0
			, 0.0
			, GridBagConstraints.WEST
			, GridBagConstraints.NONE
			, new Insets(0, 0, 0, 0)
			, 0
			, 0));
		add(activityComboBox, new GridBagConstraints(0
			, 1
			, 1
			, 1
			, 1.0
			, 0.0
			, GridBagConstraints.WEST
			, GridBagConstraints.HORIZONTAL
			, new Insets(3, 0, 0, 0)
			, 0
			, 0));
		add(createButton, new GridBagConstraints(1
			, 1
			, 1
			, 1
			, 0.0
			, 0.0
			, GridBagConstraints.CENTER
			, GridBagConstraints.NONE
			, new Insets(3, 6, 0, 0)
			, 0
			, 0));
	}
	private void fireStateChanged() {
		// Each listener gets its own ChangeEvent with this panel as the source.
		for (int i = 0; i < changeListeners.size(); i++) {
			ChangeListener cl = (ChangeListener)changeListeners.get(i);
			cl.stateChanged(new ChangeEvent(this));
		}
	}
	void removeChangeListener(ChangeListener cl) {
		changeListeners.remove(cl);
	}
	void addChangeListener(ChangeListener cl) {
		changeListeners.add(cl);
	}
	String getSelectedActivity() {
		String selected = (String)activityComboBox.getSelectedItem();
		// Whitespace-only text becomes null, so "  " gives null and " dev " gives "dev".
		if (selected != null) {
			selected = selected.trim();
			if (selected.length() == 0)
				selected = null;
		}
		return selected;
	}
	public CCActivitiesPanel(Project project) {
		changeListeners = new ArrayList();
		activityComboBox = new JComboBox();
		this.project = project;
		// If buildUi throws, the stack trace is printed and the panel keeps whatever parts were
		// added before the failure.
		try {
			buildUi();
		}
		catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}
	static void promptFromPanel(CCActivitiesPanel panel) {
		panel.promptForActivity();
	}
}
