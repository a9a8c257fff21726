/*
 * Shows a modal tabbed dialog built from an array of page factories, one tab per factory, where
 * each tab starts as an empty placeholder panel and its real page is created and loaded only when
 * the tab is first selected. OK validates every page created so far, writes them all and then
 * persists global properties through PropertyManager, while Cancel only records a false result.
 * Hiding the dialog stores the selected tab's name in a static field, so later dialogs shown
 * without a page name reopen on that tab. Static browser actions open the dialog for global
 * settings, the selected node, the active node or several selected nodes, and initOpenTool
 * registers context-menu providers for them.
 */
package com.borland.primetime.properties;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.ContentManager;
import com.borland.primetime.ide.ContextActionFilter;
import com.borland.primetime.ide.ContextActionProvider;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.Node;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.Strings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This is a modal dialog that displays a set of property pages depending on
 * the object whose properties are being displayed.
 * <br><br>
 * This class should not be created manually.  Instead, use
 * <code>PropertyManager.showPropertyDialog</code> to display the dialog.
 */
public class PropertyDialog extends DefaultDialog {
	/**
	 * Parallel to pageFactories and the tab indexes; an entry stays null until its tab has been
	 * shown once.
	 */
	private PropertyPage[] pages;
	private PropertyPageFactory[] pageFactories;
	private JTabbedPane tabbedPane = new JTabbedPane();
	private Object target;
	/**
	 * Becomes true only in saveAndClose and is read through getState once the modal dialog
	 * returns.
	 */
	private boolean result;
	private static final int DIALOG_WIDTH = 400;
	private static final int DIALOG_HEIGHT = 460;
	/**
	 * Shared by all dialogs; holds the page name selected when a dialog was last hidden.
	 */
	private static String lastSelectedPage;
	private JPanel buttonPanel = new JPanel(new GridBagLayout());
	private JButton resetButton = new JButton(Res.resetButtonText);
	private ButtonStrip buttonStrip = new ButtonStrip(false);
	private JButton okButton = buttonStrip.createOkButton(true);
	private JButton cancelButton = buttonStrip.createCancelButton(true);
	private JButton helpButton = buttonStrip.createHelpButton(true);

	/**
	 * Displays global application properties.
	 */
	public static BrowserAction ACTION_EditProperties = new BrowserAction(
			Res.editPropertiesText, Res.editPropertiesMnemonic.charAt(0), Res.editPropertiesDescription,
			BrowserIcons.ICON_OPTIONS) {
		public void actionPerformed(Browser browser) {
			PropertyManager.showPropertyDialog(browser, Res.globalPropertiesTitle);
		}
	};
	
	/**
	 * These static accessors are how the anonymous listeners built in addPages reach this dialog's
	 * private state.
	 */
	static JButton getHelpButton (PropertyDialog pd) {
		return pd.helpButton;
	}
	
	static JTabbedPane getTabbedPane (PropertyDialog pd) {
		return pd.tabbedPane;
	}
	
	static PropertyPage[] getPages (PropertyDialog pd) {
		return pd.pages;
	}
	
	/**
	 * Returns the value just assigned.
	 */
	static boolean setState (PropertyDialog pd, boolean b) {
		return pd.result = b;
	}
	
	static void refreshSelectedPage (PropertyDialog pd) {
		pd.showSelectedPage();
	}
	
	/**
	 * Reporting the preferred size as the minimum keeps the dialog from being laid out narrower
	 * than its tabs need.
	 */
	public java.awt.Dimension getMinimumSize() {
		return getPreferredSize();
	}

	/**
	 * Starts at no less than 400 by 460 and widens only if the tab titles need more room. For
	 * example, with fixed insets of 8, per-tab insets of 10 and three titles of 60, 70 and 80
	 * pixels, the sum is 8 + 3·10 + 210 = 248, so the width stays at 400.
	 */
	public java.awt.Dimension getPreferredSize() {
		Dimension parentPreferredSize = super.getPreferredSize();
		parentPreferredSize.width = Math.max(DIALOG_WIDTH, parentPreferredSize.width);
		parentPreferredSize.height = Math.max(DIALOG_HEIGHT, parentPreferredSize.height);

		// compute preferred width so all tabs fit nicely
		Insets tabInsets = tabbedPane.getInsets();
		Insets uiInsets = javax.swing.UIManager.getInsets("TabbedPane.tabInsets");
		Insets tabAreaInsets = javax.swing.UIManager.getInsets("TabbedPane.tabAreaInsets");
		Insets selectedTabPadInsets = javax.swing.UIManager.getInsets("TabbedPane.selectedTabPadInsets");
		Insets contentBorderInsets = javax.swing.UIManager.getInsets("TabbedPane.contentBorderInsets");
		int width = selectedTabPadInsets.left + selectedTabPadInsets.right
					+ tabAreaInsets.left + tabAreaInsets.right
					+ tabInsets.left + tabInsets.right
		;

		int additionalWidth = uiInsets.left + uiInsets.right + contentBorderInsets.left + contentBorderInsets.right;
		java.awt.FontMetrics fontMetrics =
				tabbedPane.getFontMetrics(tabbedPane.getFont());
		for (int i = 0; i < tabbedPane.getTabCount(); ++i) {
			int textWidth = javax.swing.SwingUtilities.computeStringWidth(fontMetrics, tabbedPane.getTitleAt(i));
			width += additionalWidth + textWidth;
		}

		// Very long or numerous titles are capped at 800 pixels, so the tab row may then wrap or
		// scroll.
		width = Math.min(width, 800);

		if (width > parentPreferredSize.width) {
			parentPreferredSize.width = width;
		}

		return parentPreferredSize;
	}

	/**
	 * The selected page name is saved before removeAll, because removing the tabs loses the
	 * selection. Clearing the arrays and the target afterwards lets the pages and the edited
	 * object be collected after the dialog closes.
	 */
	public void hide() {
		int index = tabbedPane.getSelectedIndex();
		if ((index != -1) && (pageFactories != null)) {
			lastSelectedPage = pageFactories[index].getPageName();
		}
		super.hide();
		pageFactories = null;
		pages = null;
		target = null;
		tabbedPane.removeAll();
	}

	/**
	 * Builds the page on its first selection: the factory creates it, readProperties loads the
	 * current values, and it replaces the placeholder panel. The dialog then only grows: a
	 * preferred size of 420 by 500 against a current size of 400 by 460 yields 420 by 500, while a
	 * smaller preferred size leaves the size unchanged.
	 */
	private void showSelectedPage() {
		int index = tabbedPane.getSelectedIndex();
		if (index > -1) {
			if (pages[index] == null) {
				PropertyPage page = pageFactories[index].createPropertyPage();
				pages[index] = page;
				page.setBorder(com.borland.primetime.ui.Util.createDefaultEmptyBorder());
				page.readProperties();
				tabbedPane.setComponentAt(index, page);
			}
			Dimension d = super.getPreferredSize();
			Dimension actual = getSize();
			if (d.width > actual.width) {
				actual.width = d.width;
			}
			if (d.height > actual.height) {
				actual.height = d.height;
			}

			// Set the size after pending AWT events have been dispatched.
			final Dimension size = actual;
			final PropertyDialog dialog = this;
			// Deferred so the resize takes effect after the tab change and any pending layout
			// events have been processed.
			javax.swing.SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					dialog.setSize(size);
					dialog.validate();
				}
			});
		}
	}

	/**
	 * Reloads only the visible page and discards its edits; edits on other created pages are kept.
	 */
	protected void reset() {
		int index = tabbedPane.getSelectedIndex();
		if ((index != -1) && pages[index] != null) {
			pages[index].readProperties();
		}
	}

	/**
	 * Runs in two passes so nothing is written if any created page fails validation, and the
	 * dialog then stays open. Pages never shown are skipped because they hold no edits.
	 * PropertyManager.writeProperties saves to storage only when the global property version has
	 * changed.
	 */
	protected void saveAndClose() {
		for (int i = 0; i < pages.length; i++) {
			PropertyPage p = pages[i];
			if (p != null && !p.isPageValid()) {
				return;
			}
		}
		for (int i = 0; i < pages.length; i++) {
			PropertyPage p = pages[i];
			if (p != null) {
				p.writeProperties();
			}
		}
		PropertyManager.writeProperties();
		result = true;
		setVisible(false);
	}

	public static String getLastSelectedPage() {
		return lastSelectedPage;
	}

	/**
	 * A pageName that is null or matches no factory leaves the tabbed pane's default selection,
	 * the first tab. The change listener is added after the initial selection, so that selection
	 * creates no page; the showSelectedPage call at the end builds the first visible page instead.
	 */
	private void addPages(String pageName) {
		for (int i = 0; i < pageFactories.length; i++) {
			PropertyPageFactory p = pageFactories[i];
			tabbedPane.addTab(p.getPageName(), p.getPageIcon(), new JPanel(), p.getPageTooltip());
			if (!p.isTabEnabled()) {
				tabbedPane.setEnabledAt(i, false);
			}
			if (pageFactories[i].getPageName().equals(pageName)) {
				tabbedPane.setSelectedIndex(i);
			}
		}
		tabbedPane.addChangeListener(new ChangeListener() {
			/**
			 * This method gets called when a tab is selected.
			 *
			 * @param changeEvent the change event of the tabbed pane
			 */
			public void stateChanged(ChangeEvent changeEvent) {
				refreshSelectedPage(PropertyDialog.this);
			}
		});

		okButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				saveAndClose();
			}
		});
		setDefaultButton(okButton);
		cancelButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				// Marks the dialog as not saved; pages are not written, and pageCanceled is not
				// called from here.
				setState(PropertyDialog.this, false);
				setVisible(false);
			}
		});
		setCancelButton(cancelButton);
		resetButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				reset();
			}
		});

		helpButton.addActionListener(
				new ActionListener() {

					public void actionPerformed(ActionEvent actionEvent) {
						int index = getTabbedPane(PropertyDialog.this).getSelectedIndex();
						// Help is shown only for a created page that supplies a non-null topic.
						if ((index != -1) && (getPages(PropertyDialog.this)[index] != null)) {
							HelpTopic helpTopic = getPages(PropertyDialog.this)[index].getHelpTopic();
							if (helpTopic != null) {
								HelpManager.showHelp(helpTopic, getHelpButton(PropertyDialog.this));
							}
						}
					}
				}
		);
		setHelpButton(helpButton);
		// The reset button takes the extra horizontal space on the left, and the OK, Cancel and
		// Help strip sits to its right.
		buttonPanel.add(resetButton, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
													  new Insets(6, 6, 6, 6), 0, 0));
		buttonPanel.add(buttonStrip, new GridBagConstraints(1, 0, 3, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
													  new Insets(6, 0, 6, 6), 0, 0));

		tabbedPane.setBorder(com.borland.primetime.ui.Util.createDefaultEmptyBorder());
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(tabbedPane);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// This is an initial size only; the constructor's pack call afterwards resizes the dialog
		// to getPreferredSize.
		setSize(DIALOG_WIDTH, DIALOG_HEIGHT);

		showSelectedPage();
	}

	public boolean getState() {
		return result;
	}

	/**
	 * Callers are expected to pass a non-empty factory array; PropertyManager.showPropertyDialog
	 * returns false before getting here when there are none. pack runs after addPages so the tab
	 * titles count in the preferred width.
	 */
	public PropertyDialog(Component parent, String title, Object target, PropertyPageFactory[] pageFactories, String pageName) {
		super(parent, title, true);
		this.target = target;
		this.pageFactories = pageFactories;
		pages = new PropertyPage[pageFactories.length];
		addPages(pageName);
		pack();
	}

	/**
	 * Serves as both the provider that picks the properties action for a context menu and the
	 * filter that moves it to the bottom. hasAction carries state from getContextAction to
	 * filterActionList, so the provider call must come first for the same menu.
	 */
	private static class ActionProviderFilter
			implements ContextActionFilter, ContextActionProvider {

		private final Action multiNodeAction;
		private final Action singleNodeAction;
		private boolean hasAction;

		public void filterActionList(ArrayList list, ArrayList extra,
									 Browser browser, Node[] nodes) {
			if (!hasAction) {
				return;
			}
			// Scans from the end and stops at the first match; an action already in last place is
			// left where it is.
			for (int i = list.size() - 1; i >= 0; --i) {
				Object obj = list.get(i);
				if (obj == singleNodeAction || obj == multiNodeAction) {
					// move property action to the bottom
					if (i < list.size() - 1) {
						list.remove(i);
						list.add(obj);
					}
					break;
				}
			}
		}

		/**
		 * One node with at least one page gets the single-node action, and several nodes with
		 * pages for the whole array get the multi-node action. For the content-view filter the
		 * multi-node action is null, so a multiple selection yields no action and hasAction is
		 * false.
		 */
		public Action getContextAction(Browser browser, Node[] nodes) {
			Action action = null;
			if (nodes != null && nodes.length == 1 &&
				PropertyManager.getPageFactories(nodes[0]).length > 0) {
				// display property dialog for single node
				action = singleNodeAction;
			}
			else if (nodes != null && nodes.length > 1 &&
					 PropertyManager.getPageFactories(nodes).length > 0) {
				// display property dialog for selected node array
				action = multiNodeAction;
			}
			// save state for later filtering
			hasAction = action != null;
			return action;
		}


		public ActionProviderFilter(Action singleNodeAction,
									Action multiNodeAction) {
			this.singleNodeAction = singleNodeAction;
			this.multiNodeAction = multiNodeAction;
		}
	}

	/**
	 * Shows a properties dialog for the node selected in the project view.
	 */
	public static BrowserAction ACTION_NodeProperties = new BrowserAction(
			Res.nodePropertiesText, (char) 0,
			Res.nodePropertiesDescription) {
		// The three-argument overload reopens the dialog on the page last selected in any dialog.
		public void actionPerformed(Browser browser) {
			Node n = browser.getProjectView().getSelectedNode();
			if (n != null) {
				String title = Strings.format(Res.nodePropertiesTitleFormat, n.getDisplayName());
				PropertyManager.showPropertyDialog(browser, title, n);
			}
		}

		// Enabled only when a node is selected and at least one page factory applies to it.
		public void update(Browser browser) {
			Node n = browser.getProjectView().getSelectedNode();
			if (n != null) {
				setEnabled(PropertyManager.getPageFactories(n).length > 0);
			}
			else {
				setEnabled(false);
			}
		}

	};

	/**
	 * Shows a properties dialog for the active node of the browser.
	 */
	public static BrowserAction ACTION_NodePropertiesContentView = new BrowserAction(
			Res.nodePropertiesText, (char) 0,
			Res.nodePropertiesDescription) {
		public void actionPerformed(Browser browser) {
			Node n = browser.getActiveNode();
			if (n != null) {
				String title = Strings.format(Res.nodePropertiesTitleFormat, n.getDisplayName());
				PropertyManager.showPropertyDialog(browser, title, n);
			}
		}

		public void update(Browser browser) {
			Node n = browser.getActiveNode();
			if (n != null) {
				setEnabled(PropertyManager.getPageFactories(n).length > 0);
			}
			else {
				setEnabled(false);
			}
		}
	};

	/**
	 * Same as <code>ACTION_NodeProperties</code>, except that this action handles
	 * the selection of multiple nodes.
	 */
	public static BrowserAction ACTION_NodeArrayProperties = new BrowserAction(
			Res.nodePropertiesText, (char) 0,
			Res.nodePropertiesDescription) {
		public void actionPerformed(Browser browser) {
			Node nodes[] = browser.getProjectView().
						   getSelectedNodes();
			// The whole selection array is the target, so page groups receive a Node[] rather than
			// a single node.
			PropertyManager.showPropertyDialog(browser, Res.nodeArrayPropertiesTitle, nodes);
		}
	};

	/**
	 * The ActionGroup with ACTION_NodeProperties as its Action member.
	 */
	public static ActionGroup GROUP_NodeProperties = new ActionGroup();
	
	/**
	 * The ActionGroup with ACTION_NodeArrayProperties as its Action member.
	 */
	public static ActionGroup GROUP_NodeArrayProperties = new ActionGroup();
	
	/**
	 * The ActionGroup with ACTION_NodePropertiesContentView as its Action member.
	 */
	public static ActionGroup GROUP_ContentViewProperties = new ActionGroup();

	static {
		// Each action is wrapped in its own group, and these groups are what the context filters
		// offer and compare against.
		GROUP_NodeProperties.add(ACTION_NodeProperties);
		GROUP_NodeArrayProperties.add(ACTION_NodeArrayProperties);
		GROUP_ContentViewProperties.add(ACTION_NodePropertiesContentView);
	}

	/**
	 * The project view gets both the single-node and multi-node groups, while the content view
	 * gets only the single-node group.
	 */
	public static void initOpenTool(byte major, byte minor) {
		ProjectView.registerContextActionProvider(new ActionProviderFilter(GROUP_NodeProperties, GROUP_NodeArrayProperties));
		ContentManager.registerContextActionProvider(new ActionProviderFilter(GROUP_ContentViewProperties, null));
	}

}
