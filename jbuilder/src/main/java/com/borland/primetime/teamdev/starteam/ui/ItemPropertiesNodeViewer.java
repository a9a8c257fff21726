package com.borland.primetime.teamdev.starteam.ui;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserListener;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.starteam.StarTeamVCSUtils;
import com.borland.primetime.teamdev.starteam.utils.UI;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.viewer.AbstractNodeViewer;
import com.caltalix.starteam.Item;
import com.caltalix.starteam.gui.basic.ItemEditor;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This viewer uses a properties editor to edit the properties of an item
 * in a project.
 */
public class ItemPropertiesNodeViewer extends AbstractNodeViewer implements BrowserListener {
	/**
	 * Null until createViewerComponent finds an item, and null again after releaseViewer. Every
	 * method that uses it checks for null first.
	 */
	private PropertiesPane propertiesPane = null;

	/**
	 * @param browser
	 *            com.borland.primetime.ide.Browser
	 * @param oldNode
	 *            com.borland.primetime.node.Node
	 */
	public void browserViewerDeactivating(final Browser browser, final Node oldNode, final NodeViewer oldViewer)
			throws com.borland.primetime.util.VetoException {
		final Context context = getContext();
		// The tree is refreshed only when the viewer being left shows this viewer's own node, so
		// that applied edits appear in the project tree.
		if (context.getNode() == oldNode) {
			browser.getProjectView().refreshTree(oldNode.getProject());
		}
	}

	/**
	 * @param browser
	 *            com.borland.primetime.ide.Browser
	 * @param node
	 *            com.borland.primetime.node.Node
	 */
	public void browserViewerActivated(final Browser browser, final Node node, final NodeViewer newViewer) {}

	/**
	 * @param browser
	 *            com.borland.primetime.ide.Browser
	 * @param project
	 *            com.borland.primetime.node.Project
	 */
	public void browserProjectClosed(final Browser browser, final Project project) {}

	/**
	 * @param browser
	 *            com.borland.primetime.ide.Browser
	 * @param project
	 *            com.borland.primetime.node.Project
	 */
	public void browserProjectActivated(final Browser browser, final Project project) {}

	/**
	 * @param browser
	 *            com.borland.primetime.ide.Browser
	 */
	public void browserClosed(final Browser browser) {}

	/**
	 * @param browser
	 *            com.borland.primetime.ide.Browser
	 */
	public void browserClosing(final Browser browser) throws com.borland.primetime.util.VetoException {}

	/**
	 * @param browser
	 *            com.borland.primetime.ide.Browser
	 */
	public void browserDeactivated(final Browser browser) {}

	/**
	 * @param browser
	 *            com.borland.primetime.ide.Browser
	 */
	public void browserActivated(final Browser browser) {}

	/**
	 * @param browser
	 *            com.borland.primetime.ide.Browser
	 */
	public void browserOpened(final Browser browser) {}

	/**
	 * @param browser
	 *            com.borland.primetime.ide.Browser
	 */
	public void browserNodeClosed(final Browser browser, final Node node) {}

	/**
	 * @see BrowserListener#browserNodeActivated(Browser, Node)
	 */
	public void browserNodeActivated(final Browser browser, final Node node) {}

	@Override
    public void releaseViewer() {
		final Context context = getContext();
		// This undoes the registration made in the constructor. Without it the browser would keep
		// calling a released viewer.
		context.getBrowser().removeBrowserListener(this);
		ItemNode node = (ItemNode) getContext().getNode();
		// This clears the editor that createViewerComponent handed to the node.
		node.setEditor(null);
		propertiesPane = null;
	}

	@Override
    public void viewerDeactivating() throws VetoException {
		// if the properties pane hasn't even been created yet ... no harm,
		// no foul ...
		if (propertiesPane == null) {
			return;
		}

		// if the item editor hasn't been initialized, then there's nothing
		// to do ...
		ItemEditor itemEditor = propertiesPane.getItemEditor();
		if (itemEditor == null) {
			return;
		}

		// This is where we handle the case where the user has edited a
		// property but forgotten to apply those changes! If the data is
		// dirty, we prompt the user to save or not. This is a nicer
		// experience than just confusing people by throwing away their
		// changes.
		if (itemEditor.isDirty()) {
			final Context context = getContext();
			int result = JOptionPane.showConfirmDialog(context.getBrowser(), UI.wrapText(Strings.format(
					Res.modifiedPromptAlt, context.getNode().getDisplayName())), Res.saveModifiedTitle,
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			// Yes saves. Any other answer, including closing the dialog, discards the edits by
			// resetting the pane.
			if (result == JOptionPane.YES_OPTION) {
				String result2 = propertiesPane.save();
				if (result2 != null) {
					StarTeamVCSUtils.showErrorMessage(result2);
					// The veto keeps this viewer active, so the edits that failed to save are not
					// lost. The user sees the error text from save before the veto.
					throw new VetoException(Res.saveErrorMessage);
				}
			} else {
				// This resets the properties UI to the state of the item as it
				// is in the database
				propertiesPane.reset();
			}
		}
	}

	/**
	 * Applies pending edits, asking the user first unless the advanced
	 * property editor is in use.
	 */
	private void applyIfConfirmed() {
		if (propertiesPane == null) {
			return;
		}

		// this is where we handle the case where the user has edited a property but
		// forgotten to apply those changes! If the data is dirty, we
		// prompt the user to save or not. This is a nicer experience than
		// just confusing people by throwing away their changes.
		ItemEditor itemEditor = propertiesPane.getItemEditor();
		if (itemEditor == null) {
			return;
		}
		if (itemEditor.isDirty()) {
			final Context context = getContext();
			final Browser browser = context.getBrowser();

			// With the advanced property editor the edits are applied without asking. Otherwise
			// only Yes applies them; No and Cancel leave them pending.
			int result = propertiesPane.usingAPE() ? JOptionPane.YES_OPTION : JOptionPane.showConfirmDialog(
					browser, UI.wrapText(Strings.format(Res.modifiedPrompt, context.getNode()
							.getDisplayName())), Res.saveModifiedTitle, JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			if (result == JOptionPane.YES_OPTION) {
				// This applies through the editor directly, without the view-version check and
				// tree refresh that PropertiesPane.save performs.
				itemEditor.apply();
			}
		}
	}

	@Override
    public JComponent createStructureComponent() {
		return null;
	}

	@Override
    public JComponent createViewerComponent() {
		// this is where we do "in code" initialization ...
		final Context context = getContext();
		// This browser must be the active one before StarTeamVCSUtils looks up the item.
		StarTeamVCSUtils.setActiveBrowser(context.getBrowser());
		ItemNode node = (ItemNode) context.getNode();
		Item item = StarTeamVCSUtils.getStItem(node);
		// With no item an empty panel is shown and propertiesPane stays null. isDirty and
		// viewerDeactivating then do nothing.
		if (item == null) {
			return new JPanel();
		}

		propertiesPane = new PropertiesPane(item, getContext().getNode());
		// The node holds this editor until releaseViewer sets it back to null.
		node.setEditor(propertiesPane.getItemEditor());
		return propertiesPane;
	}

	public boolean isDirty() {
		// Always false until a properties pane has been created.
		return propertiesPane != null && propertiesPane.getItemEditor().isDirty();
	}

	/**
	 * ItemPropertiesNodeViewer - getViewerDescription
	 * @return java.lang.String
	 */
	@Override
    public String getViewerDescription() {
		return Res.propertiesTitle;
	}

	/**
	 * ItemPropertiesNodeViewer - getViewerTitle
	 * @return java.lang.String
	 */
	@Override
    public String getViewerTitle() {
		return Res.propertiesTitle;
	}

	public ItemPropertiesNodeViewer(final Context context) {
		super(context);
		// The listener is registered for the viewer's whole life and removed in releaseViewer.
		context.getBrowser().addBrowserListener(this);
	}
}
