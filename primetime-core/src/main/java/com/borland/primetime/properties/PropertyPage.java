package com.borland.primetime.properties;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.IndexedContainer;

import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * This abstract class is the panel that can be added to
 * a property dialog.  Subclasses should add items via their
 * add[] methods, but should try to avoid setting the
 * border, as it will most likely already have been set
 * by PropertyDialog.
 */
public abstract class PropertyPage extends JPanel {

	/**
	 * The Property dialog will call this method to reset this panel
	 * to contain the initial set of property values.
	 */
	public abstract void readProperties();

	/**
	 * The Property dialog will call this method to write the values
	 * of this panel to the actual property values of its target.
	 */
	public abstract void writeProperties();

	/**
	 * Called by PropertyDialog to get the HelpTopic to display when
	 * the user presses the help button.
	 * @return this page's <code>HelpTopic</code>
	 */
	public abstract HelpTopic getHelpTopic();

	/**
	 * Returns whether or not the values in this page are valid.  If
	 *   this method returns <code>false</code>, PropertyDialog
	 *   will not allow the user to save and close the dialog.
	 * This method will be automatically called when saveAndClose is
	 *   invoked in PropertyDialog.
	 * @return <code>true</code> if this page's contents are valid, or <code>false</code>
	 *     if this page's contents are invalid
	 */
	public boolean isPageValid() {
		// Pages with no validation accept any content.
		return true;
	}

	public void pageCanceled() {
	}

	protected void reportValidationError(java.awt.Component comp, String errorString) {
		// Walks up to the nearest JTabbedPane or IndexedContainer and selects this page, so the
		// user sees the page that holds the error. Without such an ancestor, nothing is selected.
		Component parent = getParent();
		while (parent != null &&
			   !(parent instanceof JTabbedPane) &&
			   !(parent instanceof IndexedContainer)) {
			parent = parent.getParent();
		}
		if (parent != null) {
			if (parent instanceof JTabbedPane) {
				((JTabbedPane) parent).setSelectedComponent(this);
			}
			else {
				((IndexedContainer) parent).setSelectedComponent(this);
			}
		}
		// A null message only selects the page and moves focus, without showing a dialog.
		if (errorString != null) {
			JOptionPane.showMessageDialog(DefaultDialog.findFrame(this),
										  errorString, // message
										  Res.validationErrorTitle, // title
										  JOptionPane.ERROR_MESSAGE);
		}
		if (comp != null) {
			// Focus moves after the message dialog closes, to the component in error.
			comp.requestFocus();
		}
		return;
	}

	public PropertyPage() {
	}

	/**
	 * Same as <code>JPanel.JPanel(LayoutManager)</code>.
	 */
	public PropertyPage(LayoutManager layout) {
		super(layout);
	}

}
