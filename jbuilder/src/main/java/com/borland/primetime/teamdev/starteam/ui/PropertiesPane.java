/*
 * Wraps a StarTeam ItemEditor in a scroll pane with Apply, Reset and Refresh buttons. It detects
 * concurrent server changes by recording the item's view version whenever the editor is loaded,
 * reset or saved. save compares that version with a freshly discarded copy before applying. save
 * returns null on success or an error message; saveOrDisplayError and saveOrThrow turn that
 * message into a dialog or a VetoException. The static accessors give the anonymous button
 * listeners access to the private item and editor.
 */
package com.borland.primetime.teamdev.starteam.ui;

import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.starteam.StarTeamVCSUtils;
import com.borland.primetime.util.VetoException;
import com.caltalix.starteam.Item;
import com.caltalix.starteam.gui.basic.CannotEditItemException;
import com.caltalix.starteam.gui.basic.EditUtils;
import com.caltalix.starteam.gui.basic.ItemEditor;
import com.caltalix.starteam.gui.extensions.EditorUtils;
import com.caltalix.starteam.starflow.UpdateConflictException;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This pane is used to display properties of StarTeam items within the
 * JBuilder project pane.
 */
public class PropertiesPane extends JPanel {
	Node node;
	/**
	 * Snapshot of item.getViewVersion() taken by loadItem, reset and each successful save; save
	 * compares against it to spot a newer server version.
	 */
	int viewVersion;

	private JButton refreshButton;
	private JButton resetButton;
	private JButton applyButton;
	private ItemEditor itemEditor;
	private Item item = null;

	static void reloadItem(PropertiesPane self) {
		self.loadItem();
	}


	static Item itemOf(PropertiesPane self) {
		return self.item; 
	}


	static ItemEditor itemEditorOf(PropertiesPane self) {
		return self.itemEditor; 
	}

	/**
	 * @see JComponent#setVisible
	 */
	@Override
    public void setVisible(boolean flag) {
		super.setVisible(flag);

		try {
			final Project project = node.getProject();
			// The item is pushed to the editor only while logged on to the server; any exception,
			// including a null editor, is swallowed, so showing or hiding never fails.
			if (item != null && StarTeamVCSUtils.isLogonToStServer(project)) {
				itemEditor.setItem(item);
			}
		}
		catch (Exception e) {
			// ignore -- 
			// might be that the item editor is not initialized
		}
	}


	public ItemEditor getItemEditor() {
		return itemEditor;
	}

	/**
	 * Enables or disables the buttons according to the editor's dirty state.
	 */
	public void propertyChange(final PropertyChangeEvent e) {
		if (itemEditor.isDirty()) {
			makeDirty();
		} else {
			makeClean();
		}
	}

	/**
	 * makeClean
	 */
	public void makeClean() {
		resetButton.setEnabled(false);
		applyButton.setEnabled(false);
	}

	/**
	 * makeDirty
	 */
	public void makeDirty() {
		resetButton.setEnabled(true);
		applyButton.setEnabled(true);
	}

	/**
	 * loadItem
	 */
	private void loadItem() {
		try {
			// The version is read before setItem, so a CannotEditItemException still leaves
			// viewVersion updated even though the editor was not loaded.
			viewVersion = item.getViewVersion();
			itemEditor.setItem(item);
		} catch (CannotEditItemException e) {
			// nothing can be edited
		}
	}

	/**
	 * save
	 */
	public String save() {
		String result = null;
		boolean isConflict = false;

		final boolean usingAPE = usingAPE();
		// Only when usingAPE() is false, the cached item is discarded and its view version
		// re-read; e.g. loaded at 7 and now 8 marks a conflict and the apply below is skipped.
		if (!usingAPE) {
			item.discard();
			int newViewVersion = item.getViewVersion();
			isConflict = viewVersion != newViewVersion;
		}

		try {
			if (!isConflict) {
				itemEditor.apply();
			}
		} catch (UpdateConflictException e) {
			// A conflict reported by apply itself is treated like a version mismatch; any other
			// exception becomes the result text, but a conflict overrides it with
			// updateConflictMessage.
			isConflict = true;
		} catch (Exception e) {
			result = e.toString();
		}

		if (isConflict) {
			result = Res.updateConflictMessage;
		}

		// On success the snapshot is refreshed so the next save compares against the post-apply
		// version, then the project tree is redrawn.
		if (result == null) {
			// refresh the viewVersion variable.
			viewVersion = item.getViewVersion();
			StarTeamVCSUtils.refreshProjectTree(node.getProject());
		}
		return result;
	}

	public void saveOrDisplayError() {
		final String result = save();
		if (result != null) {
			StarTeamVCSUtils.showErrorMessage(result);
		}
	}


	public boolean usingAPE() {
		return EditorUtils.getEditorProperties(item).use;
	}


	public void saveOrThrow() throws com.borland.primetime.util.VetoException {
		final String result = save();
		if (result != null) {
			throw new VetoException(result);
		}
	}

	/**
	 * reset
	 */
	public void reset() {
		itemEditor.reset();

		// refresh the viewVersion variable.
		viewVersion = item.getViewVersion();
	}

	public PropertiesPane(Item item, Node node) {
		super();;

		Project project = node.getProject();
		this.item = item;
		this.node = node;

		// create an item editor and initialize it with the item
		itemEditor = EditUtils.getItemEditor();
		// The editor must be loaded before its component is placed in the scroll pane below.
		loadItem();

		// make the pane layout
		setLayout(new BorderLayout());

		add(new JScrollPane(itemEditor.getComponent()), BorderLayout.CENTER);

		// make a button panel
		JPanel buttonPanel = new JPanel();
		add(buttonPanel, BorderLayout.SOUTH);

		// the "apply" button
		applyButton = new JButton(Res.applyLabel);
		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PropertiesPane editor = PropertiesPane.this;
				if (itemEditorOf(editor) == null) {
					return;
				}
				if (itemEditorOf(editor).isDirty()) {
					// Apply saves only when the editor is dirty and reports failures in a dialog
					// instead of throwing.
					saveOrDisplayError();
				}
			}
		});
		buttonPanel.add(applyButton);

		// the "reset" button
		resetButton = new JButton(Res.resetLabel);
		resetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PropertiesPane editor = PropertiesPane.this;
				if (itemEditorOf(editor) == null) {
					return;
				}
				// reset reverts the editor and re-reads the version, so a later save compares
				// against the server's current state.
				reset();
			}
		});
		buttonPanel.add(resetButton);

		// the "refresh" button
		refreshButton = new JButton(Res.refreshLabel);
		refreshButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PropertiesPane editor = PropertiesPane.this;
				if (itemEditorOf(editor) == null) {
					return;
				}
				// Refresh is refused while edits are pending so they are not lost; otherwise the
				// cached item is discarded and reloaded, which also updates viewVersion.
				if (itemEditorOf(editor).isDirty()) {
					StarTeamVCSUtils.showWarningMessage(StarTeamVCSUtils.getActiveBrowser(),
							Res.unsavedChangesMessage);
				} else {
					itemOf(editor).discard();
					reloadItem(editor);
				}
			}
		});
		buttonPanel.add(refreshButton);

		// make sure buttons are initialized
		makeDirty();
	}
}
