package com.borland.primetime.vfs.ui;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionToolBar;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.node.FileType;
import com.borland.primetime.properties.GlobalArrayProperty;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.LazyTreeNode;
import com.borland.primetime.ui.ListPanel;
import com.borland.primetime.ui.SearchTree;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.FileFilesystem;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ZipFilesystem;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public abstract class UrlExplorerPage extends UrlChooserPage {
	public static final UrlTreeNode[] EMPTY_URL_NODES = new UrlTreeNode[0];

	private static final long REFRESH_INTERVAL_MS = 1000L;

	private static final long NODE_LOAD_BUDGET_MS = 250L;

	private UrlExplorerPage.ConvertScheduler converter;

	private UrlExplorerPage.DirSelectionChanger dirSelectionChanger;

	private static final GlobalArrayProperty favoritesProperty = new GlobalArrayProperty("urlchooser",
			"favorite.locations");

	private ActionGroup favoritesPopupGroup;

	private UpdateAction editFavoritesAction;

	private UpdateAction addFavoriteAction;

	private boolean macFavorites;

	private UrlExplorerPage.UrlTreeNode[] rootNodeCache;

	protected ActionToolBar mainToolBar;

	protected ActionGroup mainGroup;

	protected UrlExplorerPage.NavigateListener navigateListener;

	protected UrlExplorerPage.UrlComboBox dirComboBox;

	protected JScrollPane dirScrollPane;

	protected UrlExplorerPage.UrlDirTree dirTree;

	protected ActionToolBar favoritesToolBar;

	private final ActionGroup favoritesGroup;

	private final ArrayList rootUrls = new ArrayList();

	private final ArrayList rootIcons;

	private final ActionGroup pluginFavorites;

	private final ActionGroup userFavorites;

	private static final ArrayList customizers;

	public void removeNotify() {
		super.removeNotify();
		converter.setEnabled(false);
	}

	public void addNotify() {
		super.addNotify();
		converter.setEnabled(true);
	}

	public abstract void okPressed(boolean closeDialog);

	public abstract Url getDir();

	public abstract void setDir(Url dir);

	public abstract void setUrl(Url url);

	public abstract void dirSelectionChanged();

	public synchronized Icon getIcon(Url url) {
		for (int index = 0; index < rootUrls.size(); ++index) {
			if (url.equals(rootUrls.get(index))) {
				Icon rootIcon = (Icon) rootIcons.get(index);
				if (rootIcon != null) {
					return rootIcon;
				}
			}
		}

		if (VFS.isDirectory(url)) {
			if (url.getFilesystem() == ZipFilesystem.FILESYSTEM) {
				return UrlExplorerIcons.ICON_ZIP_FOLDER;
			}

			return UrlExplorerIcons.ICON_FOLDER;
		} else {
			String extension = url.getFileExtension();
			if (url.getFilesystem() == FileFilesystem.FILESYSTEM && (extension.equalsIgnoreCase("jar")
					|| extension.equalsIgnoreCase("war") || extension.equalsIgnoreCase("ear")
					|| extension.equalsIgnoreCase("rar") || extension.equalsIgnoreCase("zip"))) {
				return UrlExplorerIcons.ICON_ZIP_FOLDER;
			} else {
				FileType fileType = FileType.getFileType(extension);
				if (fileType != null && fileType.getIcon() != null) {
					return fileType.getIcon();
				} else {
					return UrlExplorerIcons.ICON_FILE;
				}
			}
		}
	}

	protected synchronized UrlExplorerPage.UrlTreeNode[] getRootNodes() {
		if (rootNodeCache == null) {
			ArrayList nodes = new ArrayList();

			for (int index = 0; index < rootUrls.size(); ++index) {
				Url url = (Url) rootUrls.get(index);
				Icon icon = (Icon) rootIcons.get(index);
				UrlExplorerPage.UrlTreeNode node = new UrlExplorerPage.UrlTreeNode(url, 1, icon);
				nodes.add(node);
			}

			Collections.sort(nodes);
			rootNodeCache = (UrlExplorerPage.UrlTreeNode[]) nodes
					.toArray(new UrlExplorerPage.UrlTreeNode[nodes.size()]);
		}

		return rootNodeCache;
	}

	public void addRootUrl(Url url, Icon icon) {
		rootUrls.add(url);
		rootIcons.add(icon);
	}

	public void addFavorite(FavoriteUrlAction action) {
		pluginFavorites.add(action);
	}

	public static synchronized void registerUrlExplorerCustomizer(UrlExplorerCustomizer customizer) {
		customizers.add(customizer);
	}

	private void createFolder() {
		Url selectedUrl = dirTree.getSelectedUrl();
		if (selectedUrl != null) {
			String folderName = JOptionPane.showInputDialog(this, Res.newFolderPrompt, Res.newFolderTitle, JOptionPane.QUESTION_MESSAGE);
			if (folderName != null) {
				// The folder is created by writing and deleting a temporary file inside it
				Url tempUrl = selectedUrl.getRelativeUrl(folderName + "/temp");

				try {
					VFS.getOutputStream(tempUrl, false).close();
					VFS.delete(tempUrl);
					refresh();
					setDir(tempUrl.getParent());
				} catch (IOException ex) {
					JOptionPane.showMessageDialog(this, ex.getMessage(), Res.newFolderTitle, JOptionPane.ERROR_MESSAGE);
				}

			}
		}
	}

	private void saveFavorites() {
		favoritesToolBar.rebuild();
		Action[] actions = userFavorites.getActions();
		ArrayList values = new ArrayList();

		for (int index = 0; index < actions.length; ++index) {
			Action action = actions[index];
			if (action instanceof FavoriteUrlAction) {
				FavoriteUrlAction favorite = (FavoriteUrlAction) action;
				String[] entry = new String[] { favorite.getName(), favorite.getUrl().toString() };
				values.add(Strings.encodeArray(entry));
			}
		}

		favoritesProperty.setValues((String[]) values.toArray(new String[values.size()]));
	}

	private void editFavorites() {
		ListPanel panel = new ListPanel(Res.addButtonText, Res.addButtonMnemonic.charAt(0), Res.editButtonText, Res.editButtonMnemonic.charAt(0), Res.removeButtonText, Res.removeButtonMnemonic.charAt(0)) {
			protected void doAdd() {
			}
		};

		ArrayList favorites = new ArrayList();
		Action[] actions = userFavorites.getActions();

		for (int index = 0; index < actions.length; ++index) {
			if (actions[index] instanceof FavoriteUrlAction) {
				FavoriteUrlAction favorite = (FavoriteUrlAction) actions[index];
				favorites.add(new FavoriteUrlAction(favorite.getName(), favorite.getIcon(), favorite.getUrl()));
			}
		}

		panel.setList(favorites);
		panel.setAddButtonVisible(false);
		if (DefaultDialog.showModalDialog(this, Res.editFavoritesTitle, panel, null)) {
			userFavorites.removeAll();
			Iterator iterator = favorites.iterator();

			while (iterator.hasNext()) {
				Object item = iterator.next();
				if (item instanceof FavoriteUrlAction) {
					userFavorites.add((FavoriteUrlAction) item);
				}
			}

			saveFavorites();
		}
	}

	private void promptAddFavorite(Url url) {
		String name = (String) JOptionPane.showInputDialog(this, Strings.format(Res.addFavoritePromptFormat, url.getFullName()), Res.addFavoriteText, 3,
				(Icon) null, (Object[]) null, url.getName());
		if (name != null) {
			userFavorites.add(new FavoriteUrlAction(name, UrlExplorerIcons.ICON_CUSTOM_FAVORITE, url));
			saveFavorites();
		}
	}

	public UrlExplorerPage() {
		rootIcons = new ArrayList();
		pluginFavorites = new ActionGroup();
		userFavorites = new ActionGroup();
		favoritesGroup = new ActionGroup();
		favoritesToolBar = new ActionToolBar(this, favoritesGroup) {
			public Dimension getPreferredSize() {
				Dimension size = super.getPreferredSize();
				size.height = 100;
				return size;
			}
		};
		dirTree = new UrlExplorerPage.UrlDirTree();
		dirScrollPane = new UrlExplorerPage.ShortScrollPane(dirTree) {
			public Dimension getPreferredSize() {
				Dimension size = super.getPreferredSize();
				size.width = Math.min(100, size.width);
				return size;
			}
		};
		dirComboBox = new UrlExplorerPage.UrlComboBox();
		navigateListener = new UrlExplorerPage.NavigateListener();
		mainGroup = new ActionGroup();
		mainToolBar = new ActionToolBar(this, mainGroup);
		addFavoriteAction = new UpdateAction(Res.addFavoriteText, Res.addFavoriteMnemonic.charAt(0), Res.addFavoriteDescription) {
			public void actionPerformed(ActionEvent event) {
				Url dir = getDir();
				if (dir != null) {
					promptAddFavorite(dir);
				}
			}

			public void update(Object source) {
				setEnabled(getDir() != null);
			}
		};
		editFavoritesAction = new UpdateAction(Res.editFavoritesText, Res.editFavoritesMnemonic.charAt(0), Res.editFavoritesDescription) {
			public void actionPerformed(ActionEvent event) {
				editFavorites();
			}

			public void update(Object source) {
				setEnabled(userFavorites.getActions().length > 0);
			}
		};
		favoritesPopupGroup = new ActionGroup(Res.favoritesGroupText, '\u0000', Res.favoritesGroupDescription, UrlExplorerIcons.ICON_FAVORITES);
		dirSelectionChanger = new UrlExplorerPage.DirSelectionChanger();
		converter = new UrlExplorerPage.ConvertScheduler();
		String forceMacFavorites = System.getProperty("borland.forceMacFavorites");
		if (forceMacFavorites != null) {
			macFavorites = "true".equals(forceMacFavorites);
		} else {
			macFavorites = Platform.isMacLAF();
		}

		setLayout(new GridBagLayout());

		for (int index = 0; index < customizers.size(); ++index) {
			UrlExplorerCustomizer customizer = (UrlExplorerCustomizer) customizers.get(index);
			customizer.customizeUrlExplorer(this);
		}

		String[] values = favoritesProperty.getValues();

		for (int index = 0; index < values.length; ++index) {
			String[] entry = Strings.decodeArray(values[index]);
			if (entry != null && entry.length == 2) {
				try {
					userFavorites.add(
							new FavoriteUrlAction(entry[0], UrlExplorerIcons.ICON_CUSTOM_FAVORITE, new Url(entry[1])));
				} catch (InvalidUrlException ex) {
				}
			}
		}

		favoritesGroup.add(pluginFavorites);
		favoritesGroup.add(userFavorites);
		Dimension iconSize = FavoriteUrlAction.getFavoriteIconSize();
		favoritesToolBar.setFixedButtonSize(new Dimension(iconSize.width + 7, iconSize.height + 7));
		favoritesToolBar.setHorizontal(false);
		favoritesToolBar.setVisible(!macFavorites);
		mainGroup.add(new UpdateAction(Res.upOneLevelText, Res.upOneLevelMnemonic.charAt(0), Res.upOneLevelDescription, UrlExplorerIcons.ICON_UP_FOLDER) {
			public void actionPerformed(ActionEvent event) {
				Url dir = getDir();
				if (dir != null && dir.getParent() != null) {
					setDir(dir.getParent());
				}
			}

			public void update(Object source) {
				Url dir = getDir();
				setEnabled(dir != null && dir.getParent() != null);
			}
		});
		mainGroup.add(new UpdateAction(Res.newFolderText, Res.newFolderMnemonic.charAt(0), Res.newFolderDescription, UrlExplorerIcons.ICON_NEW_FOLDER) {
			public void actionPerformed(ActionEvent event) {
				createFolder();
			}

			public void update(Object source) {
				UrlExplorerPage.UrlTreeNode[] selectedNodes = dirTree.getSelectedNodes();
				setEnabled(selectedNodes != null && selectedNodes.length == 1 && selectedNodes[0].isDirectory());
			}
		});
		favoritesPopupGroup.setPopup(true);
		favoritesPopupGroup.add(addFavoriteAction);
		favoritesPopupGroup.add(editFavoritesAction);
		mainGroup.add(favoritesPopupGroup);
		favoritesToolBar.setContextGroup(favoritesPopupGroup);

		JLabel dirLabel = new JLabel(Res.lookInLabel);
		dirLabel.setDisplayedMnemonic(Res.lookInMnemonic.charAt(0));
		dirLabel.setLabelFor(dirComboBox);
		dirComboBox.putClientProperty("JComboBox.lightweightKeyboardNavigation", "Lightweight");
		add(dirLabel, new GridBagConstraints(macFavorites ? 1 : 0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 6, 6), 0,
				0));
		add(dirComboBox, new GridBagConstraints(macFavorites ? 2 : 1, 0, macFavorites ? 1 : 2, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 6, 6, 6), 200, 0));
		add(mainToolBar, new GridBagConstraints(3, 0, 2, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 6, 6), 0, 0));
		dirTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent event) {
				dirSelectionChanger.schedule();
			}
		});
	}

	static {
		customizers = new ArrayList();
	}

	private class DirSelectionChanger implements Runnable {
		private boolean scheduled;

		private DirSelectionChanger() {
		}

		public void schedule() {
			if (!scheduled) {
				scheduled = true;
				SwingUtilities.invokeLater(this);
			}

		}

		public void run() {
			dirSelectionChanged();
			scheduled = false;
		}
	}

	protected class UrlTreeNode extends LazyTreeNode implements Comparable {
		private ArrayList children;

		private int childIndex;

		private Url[] pendingUrls;

		private boolean showAll;

		private boolean directory;

		private Url url;

		private String name;

		private Icon icon;

		public UrlTreeNode(Url nodeUrl, boolean showAllFiles) {
			this(nodeUrl, 3, (Icon) null, showAllFiles);
		}

		public UrlTreeNode(Url nodeUrl) {
			this(nodeUrl, 3, (Icon) null, false);
		}

		public int compareTo(Object other) {
			UrlExplorerPage.UrlTreeNode otherNode = (UrlExplorerPage.UrlTreeNode) other;
			return isDirectory() != otherNode.isDirectory() ? (isDirectory() ? -1 : 1)
					: Collator.getInstance().compare(name, otherNode.name);
		}

		public String toString() {
			return getName();
		}

		public synchronized UrlExplorerPage.UrlTreeNode[] getAllChildren() {
			if (!directory) {
				return UrlExplorerPage.EMPTY_URL_NODES;
			} else {
				if (children == null) {
					long deadline = System.currentTimeMillis() + 250L;
					pendingUrls = VFS.getChildren(url, 3);
					childIndex = 0;
					children = new ArrayList();
					loadChildren(deadline);
				}

				return (UrlExplorerPage.UrlTreeNode[]) children
						.toArray(new UrlExplorerPage.UrlTreeNode[children.size()]);
			}
		}

		public synchronized void reset() {
			children = null;
			pendingUrls = null;
			childIndex = -1;
			super.reset();
		}

		private void addChildNode(Url childUrl) {
			if (childUrl != null) {
				UrlExplorerPage.UrlTreeNode childNode = UrlExplorerPage.this.new UrlTreeNode(childUrl, showAll);
				children.add(childNode);
				if (childNode.getUrl().getFilesystem() == ZipFilesystem.FILESYSTEM
						&& childUrl.getFilesystem() == FileFilesystem.FILESYSTEM) {
					UrlExplorerPage.UrlTreeNode archiveNode = UrlExplorerPage.this.new UrlTreeNode(childUrl, 2,
							(Icon) null);
					children.add(archiveNode);
				}

			}
		}

		private synchronized UrlExplorerPage.UrlTreeNode findChild(Url childUrl) {
			if (children == null) {
				getAllChildren();
			}

			int index;
			if (childIndex != -1) {
				// Load the wanted child right away if it is still pending
				for (index = childIndex; index < pendingUrls.length; ++index) {
					Url pendingUrl = pendingUrls[index];
					if (pendingUrl != null && pendingUrl.equals(childUrl)) {
						pendingUrls[index] = null;
						addChildNode(childUrl);
					}
				}
			}

			for (index = children.size() - 1; index >= 0; --index) {
				UrlExplorerPage.UrlTreeNode child = (UrlExplorerPage.UrlTreeNode) children.get(index);
				if (child.getUrl().equals(childUrl)) {
					return child;
				}
			}

			return null;
		}

		// Loads pending children until the deadline passes; the rest is handed to the background loader
		private boolean loadChildren(long deadline) {
			while (true) {
				synchronized (this) {
					if (pendingUrls == null || childIndex >= pendingUrls.length) {
						childIndex = -1;
					}

					if (childIndex == -1) {
						return true;
					}

					if (deadline != 0L && System.currentTimeMillis() > deadline) {
						converter.addNode(this);
						return false;
					}

					addChildNode(pendingUrls[childIndex++]);
				}
			}
		}

		public Url getUrl() {
			return url;
		}

		public boolean isDirectory() {
			return directory;
		}

		public String getName() {
			return name;
		}

		public Icon getIcon() {
			return icon;
		}

		public TreeNode[] createNodes() {
			ArrayList nodes = new ArrayList();
			UrlExplorerPage.UrlTreeNode[] allChildren = getAllChildren();

			for (int index = 0; index < allChildren.length; ++index) {
				UrlExplorerPage.UrlTreeNode child = allChildren[index];
				if (showAll || child.isDirectory()) {
					nodes.add(child);
				}
			}

			Collections.sort(nodes);
			return (UrlExplorerPage.UrlTreeNode[]) nodes.toArray(new UrlExplorerPage.UrlTreeNode[nodes.size()]);
		}

		public UrlTreeNode(Url nodeUrl, int kind, Icon nodeIcon, boolean showAllFiles) {
			showAll = false;
			childIndex = -1;
			url = nodeUrl;
			showAll = showAllFiles;
			name = nodeUrl.getName();
			icon = nodeIcon;
			if (icon == null) {
				icon = UrlExplorerPage.this.getIcon(nodeUrl);
			}

			String extension;
			if (kind != 1 && (kind != 3 || !VFS.isDirectory(nodeUrl))) {
				extension = nodeUrl.getFileExtension();
				if (nodeUrl.getFilesystem() != FileFilesystem.FILESYSTEM || kind != 3
						|| !extension.equalsIgnoreCase("jar") && !extension.equalsIgnoreCase("war")
								&& !extension.equalsIgnoreCase("ear") && !extension.equalsIgnoreCase("rar")
								&& !extension.equalsIgnoreCase("zip")) {
					this.setNodes(LazyTreeNode.EMPTY_NODES);
					return;
				}

				// Archives on the local file system are browsed as folders
				Url archiveUrl = new Url(ZipFilesystem.FILESYSTEM, "", "[" + nodeUrl.getFile() + "]", (String) null);
				url = archiveUrl;
			}

			directory = true;
		}

		public UrlTreeNode(Url nodeUrl, int kind, Icon nodeIcon) {
			this(nodeUrl, kind, nodeIcon, false);
		}
	}

	// Loads the remaining children of tree nodes on a background thread
	private class ConvertScheduler {
		private ArrayList pendingNodes;

		private Thread worker;

		private boolean enabled;

		private ConvertScheduler() {
			pendingNodes = new ArrayList();
			enabled = false;
		}

		private synchronized void startWorker() {
			if (enabled && worker == null && !pendingNodes.isEmpty()) {
				worker = new Thread() {
					public void run() {
						long nextRefresh = System.currentTimeMillis() + 1000L;
						boolean loaded = false;

						while (enabled) {
							UrlExplorerPage.UrlTreeNode node = takeNode();
							if (node == null) {
								break;
							}

							if (loaded && System.currentTimeMillis() > nextRefresh) {
								nextRefresh = System.currentTimeMillis() + 1000L;
								scheduleRefresh();
							}

							node.loadChildren(System.currentTimeMillis() + 250L);
							node.setNodes();
							loaded = true;
						}

						synchronized (ConvertScheduler.this) {
							if (worker == this) {
								worker = null;
								startWorker();
							}
						}

						if (loaded) {
							scheduleRefresh();
						}

					}
				};
				worker.setPriority(4);
				worker.start();
			}
		}

		public synchronized void addNode(UrlExplorerPage.UrlTreeNode node) {
			pendingNodes.add(node);
			startWorker();
		}

		private synchronized UrlExplorerPage.UrlTreeNode takeNode() {
			if (pendingNodes.isEmpty()) {
				worker = null;
				return null;
			} else {
				return (UrlExplorerPage.UrlTreeNode) pendingNodes.remove(0);
			}
		}

		private void scheduleRefresh() {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					dirTree.refresh(false);
				}
			});
		}

		public synchronized void setEnabled(boolean enable) {
			enabled = enable;
			startWorker();
		}
	}

	protected static class UrlTree extends SearchTree {
		private boolean expansionLocked;

		public void scrollSelectionToVisible() {
			TreePath leadPath = getLeadSelectionPath();
			if (leadPath != null) {
				Rectangle bounds = getPathBounds(leadPath);
				if (bounds != null) {
					scrollRectToVisible(bounds);
					bounds.height = this.getHeight() / 2;
					scrollRectToVisible(bounds);
				}
			}

		}

		public void expandPath(TreePath path) {
			if (!expansionLocked) {
				super.expandPath(path);
			}

		}

		public UrlTree(boolean lockExpansion) {
			expansionLocked = lockExpansion;
			setCellRenderer(new UrlExplorerPage.UrlTree.UrlTreeCellRenderer());
			setPreserveMode(2);
		}

		public UrlTree() {
			this(false);
		}

		private class UrlTreeCellRenderer extends DefaultTreeCellRenderer {
			private Icon iconFor(Object value) {
				if (value instanceof UrlExplorerPage.UrlTreeNode) {
					UrlExplorerPage.UrlTreeNode node = (UrlExplorerPage.UrlTreeNode) value;
					return node.getIcon();
				} else {
					return null;
				}
			}

			private String labelFor(Object value) {
				if (value instanceof UrlExplorerPage.UrlTreeNode) {
					UrlExplorerPage.UrlTreeNode node = (UrlExplorerPage.UrlTreeNode) value;
					return node.getName();
				} else {
					return value.toString();
				}
			}

			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
					boolean leaf, int row, boolean hasFocus) {
				super.getTreeCellRendererComponent(tree, labelFor(value), selected, expanded, leaf, row, hasFocus);
				setIcon(iconFor(value));
				return this;
			}

			private UrlTreeCellRenderer() {
			}
		}
	}

	protected class UrlDirTree extends UrlExplorerPage.UrlTree {
		private DefaultTreeModel treeModel;

		private UrlExplorerPage.UrlDirTree.DirRootTreeNode rootNode;

		private boolean needsScroll;

		public Url[] getSelectedUrls() {
			TreePath[] paths = getSelectionPaths();
			if (paths == null) {
				return null;
			} else {
				ArrayList urls = new ArrayList();

				for (int index = 0; index < paths.length; ++index) {
					Object component = paths[index].getLastPathComponent();
					if (component instanceof UrlExplorerPage.UrlTreeNode) {
						UrlExplorerPage.UrlTreeNode node = (UrlExplorerPage.UrlTreeNode) component;
						urls.add(node.getUrl());
					}
				}

				return (Url[]) urls.toArray(new Url[urls.size()]);
			}
		}

		public UrlExplorerPage.UrlTreeNode[] getSelectedNodes() {
			TreePath[] paths = getSelectionPaths();
			if (paths == null) {
				return UrlExplorerPage.EMPTY_URL_NODES;
			} else {
				ArrayList nodes = new ArrayList();

				for (int index = 0; index < paths.length; ++index) {
					Object component = paths[index].getLastPathComponent();
					if (component instanceof UrlExplorerPage.UrlTreeNode) {
						nodes.add(component);
					}
				}

				return (UrlExplorerPage.UrlTreeNode[]) nodes
						.toArray(new UrlExplorerPage.UrlTreeNode[nodes.size()]);
			}
		}

		public TreePath getPath(Url url) {
			TreeModel model = getModel();
			Url parent;
			TreePath path;
			if ((parent = url.getParent()) == null) {
				path = new TreePath(model.getRoot());
			} else {
				path = getPath(parent);
			}

			Object lastComponent;
			int childCount;
			if (path != null) {
				lastComponent = path.getLastPathComponent();
				if (lastComponent instanceof UrlExplorerPage.UrlTreeNode) {
					UrlExplorerPage.UrlTreeNode parentNode = (UrlExplorerPage.UrlTreeNode) lastComponent;
					UrlExplorerPage.UrlTreeNode childNode = parentNode.findChild(url);
					if (childNode != null) {
						return path.pathByAddingChild(childNode);
					}
				} else {
					childCount = model.getChildCount(lastComponent);

					for (int index = 0; index < childCount; ++index) {
						Object child = model.getChild(lastComponent, index);
						if (matchesUrl(child, url)) {
							return path.pathByAddingChild(child);
						}
					}
				}
			}

			if (path != null && path.getPathCount() == 1) {
				return null;
			}

			return path;
		}

		private boolean matchesUrl(Object value, Url url) {
			if (!(value instanceof UrlExplorerPage.UrlTreeNode)) {
				return false;
			} else {
				UrlExplorerPage.UrlTreeNode node = (UrlExplorerPage.UrlTreeNode) value;
				return url.equals(node.getUrl());
			}
		}

		public void reshape(int x, int y, int width, int height) {
			super.reshape(x, y, width, height);
			if (needsScroll) {
				scrollSelectionToVisible();
				needsScroll = false;
			}

		}

		public void refresh(boolean resetNodes) {
			if (rootNode == null) {
				rootNode = new UrlExplorerPage.UrlDirTree.DirRootTreeNode();
				treeModel = new DefaultTreeModel(rootNode);
				setModel(treeModel);
			} else {
				Rectangle visibleRect = getVisibleRect();
				Url[] selectedUrls = getSelectedUrls();
				if (resetNodes) {
					rootNode.reset();
				}

				treeModel.nodeStructureChanged(rootNode);
				ArrayList paths = new ArrayList();

				if (selectedUrls != null) {
					for (int index = 0; index < selectedUrls.length; ++index) {
						TreePath path = getPath(selectedUrls[index]);
						if (path != null) {
							paths.add(path);
						}
					}
				}

				setSelectionPaths((TreePath[]) paths.toArray(new TreePath[paths.size()]));
				scrollRectToVisible(visibleRect);
			}
		}

		public void refresh() {
			refresh(true);
		}

		public Url getSelectedUrl() {
			TreePath selectionPath = getSelectionPath();
			if (selectionPath == null) {
				return null;
			} else {
				UrlExplorerPage.UrlTreeNode node = (UrlExplorerPage.UrlTreeNode) selectionPath.getLastPathComponent();
				return node == null ? null : node.getUrl();
			}
		}

		public UrlDirTree() {
			needsScroll = true;
			setRootVisible(false);
			setShowsRootHandles(true);
		}

		private class DirRootTreeNode extends LazyTreeNode {
			private DirRootTreeNode() {
			}

			public TreeNode[] createNodes() {
				return getRootNodes();
			}

			public void reset() {
				TreeNode[] nodes = getNodes();

				for (int index = 0; index < nodes.length; ++index) {
					TreeNode node = nodes[index];
					if (node instanceof LazyTreeNode) {
						LazyTreeNode lazyNode = (LazyTreeNode) node;
						lazyNode.reset();
					}
				}

			}
		}
	}

	protected static class ShortScrollPane extends JScrollPane {
		public Dimension getPreferredSize() {
			Dimension size = super.getPreferredSize();
			size.height = 170;
			return size;
		}

		public ShortScrollPane(JComponent view) {
			super(view);
		}
	}

	protected class NavigateListener implements KeyListener, MouseListener {
		public void mouseExited(MouseEvent event) {
		}

		public void mouseEntered(MouseEvent event) {
		}

		public void mouseReleased(MouseEvent event) {
		}

		public void mousePressed(MouseEvent event) {
		}

		public void mouseClicked(MouseEvent event) {
			if (event.getClickCount() == 2) {
				event.consume();
				okPressed(true);
			}

		}

		public void keyReleased(KeyEvent event) {
		}

		public void keyPressed(KeyEvent event) {
			if (event.getKeyCode() == KeyEvent.VK_ENTER) {
				okPressed();
			}

		}

		public void keyTyped(KeyEvent event) {
		}

		protected NavigateListener() {
		}
	}

	protected class UrlComboBox extends JComboBox {
		private ActionListener selectionListener;

		private DefaultListCellRenderer itemRenderer;

		public Dimension getPreferredSize() {
			Dimension size = super.getPreferredSize();
			size.width = Math.min(100, size.width);
			return size;
		}

		private void addFavoriteItems(ArrayList items, Action action) {
			if (action instanceof FavoriteUrlAction) {
				FavoriteUrlAction favorite = (FavoriteUrlAction) action;
				UrlExplorerPage.UrlComboBox.UrlTreeNodeItem item = new UrlExplorerPage.UrlComboBox.UrlTreeNodeItem(
						UrlExplorerPage.this.new UrlTreeNode(favorite.getUrl()), favorite.getName());
				item.setInset(1);
				items.add(item);
			} else if (action instanceof ActionGroup) {
				Action[] actions = ((ActionGroup) action).getActions();

				for (int index = 0; index < actions.length; ++index) {
					addFavoriteItems(items, actions[index]);
				}

			}
		}

		public void setValue(UrlExplorerPage.UrlTreeNode[] nodes) {
			UrlExplorerPage.UrlTreeNode[] rootNodes = getRootNodes();
			ArrayList items = new ArrayList();
			int selectedIndex = 0;
			Url topUrl = null;
			items.add(new UrlExplorerPage.UrlComboBox.UrlTreeNodeItem(nodes));
			if (nodes.length == 1) {
				UrlExplorerPage.UrlTreeNode node = nodes[0];
				topUrl = node.getUrl();

				for (Url parent = node.getUrl().getParent(); parent != null; parent = parent.getParent()) {
					topUrl = parent;
					++selectedIndex;
					items.add(0, new UrlExplorerPage.UrlComboBox.UrlTreeNodeItem(
							new UrlExplorerPage.UrlTreeNode[] { UrlExplorerPage.this.new UrlTreeNode(parent) }));
				}
			}

			int index;
			for (index = 0; index < items.size(); ++index) {
				UrlExplorerPage.UrlComboBox.UrlTreeNodeItem item = (UrlExplorerPage.UrlComboBox.UrlTreeNodeItem) items
						.get(index);
				item.setInset(index);
			}

			// Root entries replace the top ancestor of the selection or are listed around it
			for (index = rootNodes.length - 1; index >= 0; --index) {
				UrlExplorerPage.UrlTreeNode[] rootArray = new UrlExplorerPage.UrlTreeNode[] { rootNodes[index] };
				UrlExplorerPage.UrlComboBox.UrlTreeNodeItem rootItem = new UrlExplorerPage.UrlComboBox.UrlTreeNodeItem(
						rootArray);
				if (topUrl != null) {
					if (topUrl.equals(rootNodes[index].getUrl())) {
						items.set(0, rootItem);
						topUrl = null;
					} else {
						items.add(selectedIndex + 1, rootItem);
					}
				} else {
					items.add(0, rootItem);
					++selectedIndex;
				}
			}

			if (macFavorites) {
				items.add(" ");
				items.add(Res.favoritesListHeading);
				addFavoriteItems(items, favoritesGroup);
			}

			removeActionListener(selectionListener);
			setModel(new UrlComboBoxModel(items.toArray()));
			setSelectedIndex(selectedIndex);
			addActionListener(selectionListener);
		}

		public void setValue(UrlExplorerPage.UrlTreeNode node) {
			setValue(new UrlExplorerPage.UrlTreeNode[] { node });
		}

		public UrlComboBox() {
			itemRenderer = new DefaultListCellRenderer() {
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
						boolean cellHasFocus) {
					if (value instanceof String) {
						isSelected = false;
						cellHasFocus = false;
					}

					super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					if (value instanceof String) {
						setForeground(UIManager.getColor("ComboBox.disabledForeground"));
					} else if (value instanceof UrlExplorerPage.UrlComboBox.UrlTreeNodeItem) {
						UrlExplorerPage.UrlComboBox.UrlTreeNodeItem item = (UrlExplorerPage.UrlComboBox.UrlTreeNodeItem) value;
						setIcon(item.getIcon());
					}

					return this;
				}
			};
			selectionListener = new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					Object selected = getSelectedItem();
					if (selected instanceof UrlExplorerPage.UrlComboBox.UrlTreeNodeItem) {
						UrlExplorerPage.UrlComboBox.UrlTreeNodeItem item = (UrlExplorerPage.UrlComboBox.UrlTreeNodeItem) selected;
						UrlExplorerPage.UrlTreeNode[] nodes = item.getNodes();
						if (nodes.length == 1) {
							setDir(nodes[0].getUrl());
						}
					}

				}
			};
			addActionListener(selectionListener);
			setRenderer(itemRenderer);
		}

		public class UrlComboBoxModel extends DefaultComboBoxModel {
			public void setSelectedItem(Object item) {
				if (!(item instanceof String)) {
					super.setSelectedItem(item);
				}

			}

			public UrlComboBoxModel(Object[] items) {
				super(items);
			}
		}

		class UrlTreeNodeItem {
			private UrlExplorerPage.UrlTreeNode[] nodes;

			private String label;

			private int inset;

			public String toString() {
				if (label != null) {
					return label;
				} else if (nodes.length == 0) {
					return "";
				} else {
					return nodes.length == 1 ? nodes[0].getUrl().getName() : Res.multipleFilesText;
				}
			}

			public Icon getIcon() {
				if (nodes.length == 1) {
					return indentIcon(nodes[0].getIcon(), inset * 16);
				} else {
					return nodes.length > 1 ? UrlExplorerIcons.ICON_MULTIPLE_FILES : null;
				}
			}

			private Icon indentIcon(final Icon icon, final int indent) {
				return indent == 0 ? icon : new Icon() {
					public int getIconHeight() {
						return icon.getIconHeight();
					}

					public int getIconWidth() {
						return icon.getIconWidth() + indent;
					}

					public void paintIcon(Component component, Graphics graphics, int x, int y) {
						icon.paintIcon(component, graphics, x + indent, y);
					}
				};
			}

			public UrlExplorerPage.UrlTreeNode[] getNodes() {
				return nodes;
			}

			public void setInset(int inset) {
				this.inset = inset;
			}

			public UrlTreeNodeItem(UrlExplorerPage.UrlTreeNode[] nodes) {
				this.nodes = nodes;
			}

			public UrlTreeNodeItem(UrlExplorerPage.UrlTreeNode node, String label) {
				this.nodes = new UrlExplorerPage.UrlTreeNode[] { node };
				this.label = label;
			}
		}
	}
}
