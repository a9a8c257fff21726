/*
 * Modal dialog that lets the user pick one or more nodes of a project, using one page per factory.
 * Factories are the URL chooser page factories, wrapped so that chosen URLs become nodes through
 * the project, followed by registered factories that support the project; extensions may register
 * only while the "NodeChooser" open tools category is being initialized. The constructor collects
 * the factories, and show() resolves the URL filters and builds either a single page or a tabbed
 * pane whose pages are created lazily. A page ends the dialog by calling closeChooser on its host,
 * which stores the nodes and disposes the dialog; promptForNode and promptForNodes wrap that
 * cycle. The name of the tab confirmed with OK is saved and preselected the next time.
 */
package com.borland.primetime.node.ui;

import com.borland.primetime.PrimeTime;
import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.node.FileType;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.Util;
import com.borland.primetime.util.AssertionException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.vfs.ui.UrlChooserHost;
import com.borland.primetime.vfs.ui.UrlChooserPage;
import com.borland.primetime.vfs.ui.UrlChooserPageFactory;
import com.borland.primetime.vfs.ui.UrlFilter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A general-purpose dialog class which can be used to choose one or more
 * nodes.  Additional choosers can be added by registering a factory with the
 * registerNodeChooserPageFactory method under the NodeChooser open tools
 * category.<P>
 *
 * You can call addUrlFilter to restrict the types of files which are shown
 * in the UrlChooser pages of the NodeChooser.
 */
public final class NodeChooser extends DefaultDialog implements NodeChooserHost {
	/**
	 * Stays null until the first factory lookup, which creates the list and then runs the open
	 * tools initialization; registration before that throws.
	 */
	private static ArrayList registeredFactories;
	/**
	 * Holds the name of the factory whose tab was last confirmed with OK.
	 */
	private static GlobalProperty defaultChooserProperty = new GlobalProperty("browser", "default.node.chooser"); //$NON-NLS-1$ //$NON-NLS-2$

	private ButtonStrip buttonStrip = new ButtonStrip(false);

	/**
	 * Both selection fields are set only by closeChooser, so they stay null when the dialog is
	 * cancelled.
	 */
	private Node[] selectedNodes;
	private Node selectedNode;

	/**
	 * These static accessors give the anonymous listeners below access to the dialog's private
	 * state.
	 */
	static void refreshButtons(NodeChooser c) {
		c.updateButtons();
	}
	static NodeChooserPage setCurrentPage(NodeChooser c, NodeChooserPage p) {
		c.currentPage = p;
		return p;
	}
	static UrlFilter[] getUrlFilters(NodeChooser c) {
		return c.urlFilters;
	}
	static Project getProject2(NodeChooser c) {
		return c.project;
	}
	static NodeChooserPage[] getPages(NodeChooser c) {
		return c.pages;
	}
	static GlobalProperty getDefaultChooserProperty() {
		return defaultChooserProperty;
	}
	static NodeChooserPageFactory[] getPageFactories(NodeChooser c) {
		return c.pageFactories;
	}
	static JTabbedPane getTabbedPane(NodeChooser c) {
		return c.tabbedPane;
	}
	static NodeChooserPage getCurrentPage(NodeChooser c) {
		return c.currentPage;
	}

	/**
	 * Adapts a URL chooser page factory under the same name; each page it creates starts in the
	 * last directory UrlChooser recorded, when there is one.
	 */
	private static class UrlPageFactoryWrapper extends NodeChooserPageFactory {
		private UrlChooserPageFactory f;
		public UrlPageFactoryWrapper(UrlChooserPageFactory urlFactory) {
			super(urlFactory.getName());
			f = urlFactory;
		}
		public NodeChooserPage createNodeChooserPage(Project project) {
			UrlChooserPage page = f.createUrlChooserPage(0);
			Url u = UrlChooser.getLastDir();
			if (u != null) {
				page.setUrl(u);
			}
			return new UrlPageWrapper(project, page);
		}
	}
	private static class UrlPageWrapper extends NodeChooserPage {
		private Project project;
		private UrlChooserPage page;

		public UrlPageWrapper(Project project, UrlChooserPage urlPage) {
			this.project = project;
			this.page = urlPage;
			// Converts each chosen URL to a node through the project, records the directory for
			// the next chooser, then passes the nodes on to this page's own host.
			page.setHost(new UrlChooserHost() {
				public void closeChooser(Url[] urls) {
					Node[] nodes = new Node[urls.length];
					for(int i=0; i < nodes.length; ++i) {
						nodes[i] = UrlPageWrapper.this.project.getNode(urls[i]);
					}
					UrlChooser.setLastDir(urls);
					UrlPageWrapper.this.closeChooser(nodes);
				}
			});
			this.setLayout(new BorderLayout());
			add(page);
		}
		public HelpTopic getHelpTopic() {
			return PrimetimeHelp.TOPIC_DSelectNode;
		}
		public void setMultiSelectionEnabled(boolean enable) {
			page.setMultiSelectionEnabled(enable);
		}
		public void okPressed() {
			page.okPressed();
		}
		public void refresh() {
			page.refresh();
		}
		public UrlChooserPage getUrlPage() {
			return page;
		}
	}

	private JTabbedPane tabbedPane = new JTabbedPane();
	private NodeChooserPageFactory[] pageFactories;
	/**
	 * Runs parallel to pageFactories; an entry stays null until its tab is first selected, or
	 * until initSinglePage fills the only slot.
	 */
	private NodeChooserPage[] pages;
	private NodeChooserPage currentPage;

	private void initTabs() {
		for(int i=0; i < pages.length; ++i) {
			// Placeholder panels; the real page replaces one the first time its tab is selected.
			tabbedPane.add(pageFactories[i].getName(), new JPanel());
		}
		getContentPane().add(tabbedPane, new GridBagConstraints(0, 0, 1, 1, 1, 1,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0), 0);
		ChangeListener changeListener = new ChangeListener() {
			public void stateChanged(ChangeEvent ev) {
				int i = getTabbedPane(NodeChooser.this).getSelectedIndex();
				if (i > -1) {
					// First selection creates the page, gives URL pages the dialog's filters, sets
					// the host and swaps it into the tab; later selections only call refresh on
					// it.
					if (getPages(NodeChooser.this)[i] == null) {
						getPages(NodeChooser.this)[i] =
							getPageFactories(NodeChooser.this)[i].createNodeChooserPage(getProject2(NodeChooser.this));
						if (getPages(NodeChooser.this)[i] instanceof UrlPageWrapper) {
							UrlPageWrapper wrapper = (UrlPageWrapper)getPages(NodeChooser.this)[i];
							wrapper.getUrlPage().setUrlFilters(getUrlFilters(NodeChooser.this));
						}
						getPages(NodeChooser.this)[i].setHost(NodeChooser.this);
						getPages(NodeChooser.this)[i].setBorder(Util.createDefaultEmptyBorder());
						getTabbedPane(NodeChooser.this).setComponentAt(i, getPages(NodeChooser.this)[i]);
					} else {
						getPages(NodeChooser.this)[i].refresh();
					}
					// Updating currentPage before updateButtons makes the help and multi-selection
					// state follow the newly shown page.
					setCurrentPage(NodeChooser.this, getPages(NodeChooser.this)[i]);
					refreshButtons(NodeChooser.this);
				}
		   	}
		};
		tabbedPane.addChangeListener(changeListener);
		String select = defaultChooserProperty.getValue();
		int defaultIndex = -1;
		if (select != null) {
			for(int i=0; i < pageFactories.length; ++i) {
				if (pageFactories[i].getName().equals(select)) {
					defaultIndex = i;
					break;
				}
			}
		}
		// With no saved default the listener is called by hand; it ignores the null event and
		// reads the selected index, which is 0 because the first added tab is selected
		// automatically.
		if (defaultIndex == -1) {
			changeListener.stateChanged(null);
		} else {
			// Clearing the selection first guarantees a change event even when the default is tab
			// 0, already selected, so that page still gets created.
			tabbedPane.setSelectedIndex(-1);
			tabbedPane.setSelectedIndex(defaultIndex);
		}
	}

	private void initSinglePage() {
		// No tabbed pane is added here, so its selected index stays -1 and OK saves no default
		// chooser.
		pages[0] = pageFactories[0].createNodeChooserPage(project);
		pages[0].setHost(this);
		currentPage = pages[0];
		if (currentPage instanceof UrlPageWrapper) {
			UrlPageWrapper wrapper = (UrlPageWrapper)currentPage;
			wrapper.getUrlPage().setUrlFilters(urlFilters);
		}
		updateButtons();
		getContentPane().add(currentPage, new GridBagConstraints(0, 0, 1, 1, 1, 1,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0), 0);
	}

	private JButton okButton = buttonStrip.createOkButton(true);
	private JButton cancelButton = buttonStrip.createCancelButton(true);

	private JButton helpButton = buttonStrip.createHelpButton(true);
	private boolean multiSelection;
	private Project project;
	private UrlFilter[] urlFilters;
	private ArrayList userUrlFilters = new ArrayList();
	private void updateButtons() {
		// Help is enabled only when the current page supplies a help topic.
		helpButton.setEnabled(currentPage != null && currentPage.getHelpTopic() != null);
		if (currentPage == null) return;
		// Multi-selection is pushed to the page here, so a mode set before any page exists reaches
		// the page once it becomes current.
		currentPage.setMultiSelectionEnabled(multiSelection);
	}

	public void show() {
		// User filters, when any were added, replace the FileType filters entirely rather than
		// adding to them.
		if (userUrlFilters.size() == 0) {
			urlFilters = FileType.getUrlFilters(true, false);
		} else {
			urlFilters = new UrlFilter[userUrlFilters.size()];
			userUrlFilters.toArray(urlFilters);
		}
		if (pages.length == 1) {
			initSinglePage();
		} else {
			initTabs();
		}
		addWindowListener(new WindowAdapter() {
			// The current page is refreshed each time the dialog is reactivated, but not on its
			// first activation when the page was just built.
			private boolean notYetDeactivated = true;
			public void windowActivated(WindowEvent ev) {
				// Refresh only once the window has been deactivated at least once
				if (notYetDeactivated == false) {
					getCurrentPage(NodeChooser.this).refresh();
				}
			}
			public void windowDeactivated(WindowEvent ev) {
				notYetDeactivated = false;
			}
		});
		// Restores the saved bounds; super.show() on this modal dialog returns only after it
		// closes, and the final bounds are then saved.
		setBoundsAsString(UrlChooser.DIALOG_SIZE.getValue());
 		super.show();
		UrlChooser.DIALOG_SIZE.setValue(getBoundsAsString());
	}

	/** Create a modal NodeChooser for the given project */
	public NodeChooser(Component relativeTo, Project changeProject) {
		super(relativeTo, "", true); //$NON-NLS-1$
		project = changeProject;

		Container c = getContentPane();
		c.setLayout(new GridBagLayout());

		setDefaultButton(okButton);
		setCancelButton(cancelButton);
		setHelpButton(helpButton);

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// The page decides whether to close the dialog; a beep tells the user that nothing
				// was accepted.
				getCurrentPage(NodeChooser.this).okPressed();
				if (isVisible()) {
					Toolkit.getDefaultToolkit().beep();
				}
			}
		});
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				int sel = getTabbedPane(NodeChooser.this).getSelectedIndex();
				// The length check guards the index against the factory array before its name is
				// saved as the default.
				if (sel > -1 && getPageFactories(NodeChooser.this).length > sel) {
					// Remember the selected tab as the default chooser
					getDefaultChooserProperty().setValue(getPageFactories(NodeChooser.this)[sel].getName());
				}
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// Cancel only hides the dialog without calling closeChooser, so getNode and
				// getNodes return null.
				setVisible(false);
			}
		});

		helpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				HelpManager.showHelp(getCurrentPage(NodeChooser.this).getHelpTopic(),
					NodeChooser.this);
			}
		});
		c.add(buttonStrip, new GridBagConstraints(0, 1, 1, 1, 1, 0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 6, 6, 6), 0, 0));
		// Factories are resolved now, but filters added through addUrlFilter still apply, since
		// pages are built in show().
		pageFactories = getNodeChooserPageFactories(project);
		pages = new NodeChooserPage[pageFactories.length];
	}

	/** Returns the names of the registered factories that support the project */
	public static synchronized String[] getSpecificNodeChooserPageFactoryNames(Project project) {
		if (registeredFactories == null) {
			registeredFactories = new ArrayList();
			// Let other factories be registered by extensions
			PrimeTime.initializeOpenTools("NodeChooser"); //$NON-NLS-1$
		}
		ArrayList factories = new ArrayList();
		for(int i=0; i < registeredFactories.size(); ++i) {
			NodeChooserPageFactory f =
				(NodeChooserPageFactory)registeredFactories.get(i);
			// Only names of registered factories are returned; the URL chooser factories are not
			// included.
			if (f.supportsProject(project)) {
				factories.add(f.getName());
			}
		}
		String[] theArray = new String[factories.size()];
		return (String[])factories.toArray(theArray);
	}

	/** Returns the URL chooser page factories followed by the registered factories that support the project */
	public static synchronized NodeChooserPageFactory[] getNodeChooserPageFactories(Project project) {
		if (registeredFactories == null) {
			registeredFactories = new ArrayList();
			// Let other factories be registered by extensions
			PrimeTime.initializeOpenTools("NodeChooser"); //$NON-NLS-1$
		}
		ArrayList factories = new ArrayList();
		// URL pages come first, so they take the first tabs and the first slot in the single-page
		// case.
		UrlChooserPageFactory[] urlFactories = UrlChooser.getUrlChooserPageFactories(0);
		for(int i=0; i < urlFactories.length; ++i) {
			UrlChooserPageFactory f = urlFactories[i];
			factories.add(new UrlPageFactoryWrapper(f));
		}
		for(int i=0; i < registeredFactories.size(); ++i) {
			NodeChooserPageFactory f =
				(NodeChooserPageFactory)registeredFactories.get(i);
			if (f.supportsProject(project)) {
				factories.add(f);
			}
		}
		NodeChooserPageFactory[] theArray = new NodeChooserPageFactory[factories.size()];
		return (NodeChooserPageFactory[])factories.toArray(theArray);
	}

	public static void registerNodeChooserPageFactory(NodeChooserPageFactory factory) {
		if (registeredFactories == null) {
			// Throws when no factory lookup has yet started the open tools initialization.
			throw new AssertionException("NodeChooserPageFactories must be registered in the 'NodeChooser' OpenTools category"); //$NON-NLS-1$
		}
		registeredFactories.add(factory);
	}

	/** Prompt the user for an array of nodes */
	public static Node[] promptForNodes(Component relativeTo, Project project) {
		NodeChooser dlg = new NodeChooser(relativeTo, project);
		// Set before showing so the page created in show() receives the mode through
		// updateButtons.
		dlg.setMultiSelectionEnabled(true);
		dlg.setVisible(true);
		// The result fields remain readable after dispose.
		dlg.dispose();
		return dlg.getNodes();
	}
	/** Prompt the user for a single node */
	public static Node promptForNode(Component relativeTo, Project project) {
		NodeChooser dlg = new NodeChooser(relativeTo, project);
		dlg.setMultiSelectionEnabled(false);
		dlg.setVisible(true);
		dlg.dispose();
		return dlg.getNode();
	}

	/** Returns the selected nodes */
	public Node[] getNodes() {
		return selectedNodes;
	}

	/** Return the selected node */
	public Node getNode() {
		return selectedNode;
	}

	public void closeChooser(Node[] nodes) {
		// A null array, as passed by the no-argument closeChooser, or an empty one yields a null
		// single node.
		selectedNode = (nodes == null || nodes.length == 0) ? null : nodes[0];
		selectedNodes = nodes;
		// Disposing closes the modal dialog, so the blocked show() call returns.
		dispose ();
	}

	public void setMultiSelectionEnabled(boolean enable) {
		multiSelection = enable;
		updateButtons();
	}

	public boolean isMultiSelectionEnabled() {
		return multiSelection;
	}

	public Project getProject() {
		return project;
	}

	public void addUrlFilter(UrlFilter f) {
		userUrlFilters.add(f);
	}
}
