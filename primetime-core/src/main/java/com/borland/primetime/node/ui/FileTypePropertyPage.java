/*
 * Lets the user attach extra file extensions to the file types already registered with FileType
 * and keeps those additions in a map. The constructor groups every registered extension under its
 * type's description in typeMap, and records built-in extensions in knownExtensions so they cannot
 * be added again. Selecting a type rebuilds the extension list from that type's extensions plus
 * the custom extensions mapped to it. Add and Remove edit customExtensions in place;
 * readProperties loads that map from FileTypePropertyGroup and writeProperties stores it back.
 */
package com.borland.primetime.node.ui;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.node.FileType;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.util.Strings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FileTypePropertyPage extends PropertyPage {
	private JButton removeButton, addButton;
	private JLabel extensionsLabel, typesLabel;
	private JList extensionList, typeList;
	/**
	 * Maps a file type description to an ArrayList of its extension strings; being a TreeMap,
	 * iterating its keys in the constructor lists the types alphabetically by description.
	 */
	private TreeMap typeMap = new TreeMap();
	/**
	 * Every extension of a non-custom file type, including project and project group extensions;
	 * addExtension refuses any of these.
	 */
	private HashSet knownExtensions = new HashSet();
	/**
	 * Maps each user-added extension to the primary extension of the type it was attached to, e.g.
	 * "jav" to "java".
	 */
	private HashMap customExtensions;

	private void removeExtension() {
		// With nothing selected this is a no-op; only custom keys are removed, since built-in
		// extensions never appear in this map.
		if (extensionList.getSelectedIndex() != -1) {
			String extension = (String)extensionList.getSelectedValue();
			customExtensions.remove(extension);
			refreshExtensionList();
		}

	}

	private void addExtension() {
		// Cancel gives null and an empty entry is ignored; the text is lowercased, so "TXT" and
		// "txt" become the same key.
		Object ex = JOptionPane.showInputDialog(this, Res.ENTER_NEW_EXTENSION, Res.TITLE_ADD_EXTENSION, JOptionPane.QUESTION_MESSAGE);
		if (ex == null) return;
		if (ex.toString().length() == 0) return;
		String extension = ex.toString().toLowerCase();

		// Only built-in extensions are checked here, so re-adding an existing custom extension
		// replaces its type mapping through put.
		if (knownExtensions.contains(extension)) {
            JOptionPane.showMessageDialog(this, Strings.format(Res.FILE_EXTENSION_REGISTERED, extension));
		} else {
			// The type's primary extension is stored rather than its description;
			// refreshExtensionList finds it again by looking for it in the type's extension list.
			String type = FileType.getPrimaryExtension((String)typeList.getSelectedValue());
			customExtensions.put(extension, type);
			refreshExtensionList();
		}
	}

	private void updateRemoveButton() {
		String type = (String)typeList.getSelectedValue();
		String extension = (String)extensionList.getSelectedValue();
		// Enabled only for custom extensions, so built-in ones coming from typeMap cannot be
		// removed.
		removeButton.setEnabled(customExtensions.containsKey(extension));
	}

	private void refreshExtensionList() {
		Vector exts = new Vector();
		String type = (String)typeList.getSelectedValue();
		// Null when no type is selected, leaving the extension list empty.
		ArrayList l = (ArrayList)typeMap.get(type);
		if (l != null) {
			for(int i=0; i < l.size(); ++i) {
				String ex = (String)l.get(i);
				// Don't show extensions with a '.' in them (e.g. *.VCT)
				if (ex.indexOf('.') == -1) {
					exts.add(ex);
				}
			}

			// Anything in the custom extensions hashmap which has this type
			// we add in here
			Iterator i = customExtensions.keySet().iterator();
			while(i.hasNext()) {
				String extension = (String)i.next();
				String extensionType = (String)customExtensions.get(extension);
				// A custom entry appears under every type whose extension list contains its mapped
				// value; e.g. "jav" mapped to "java" shows under the type listing "java".
				if (l.contains(extensionType)) {
					exts.add(extension);
				}
			}
		}
		// Sorting after both loops interleaves built-in and custom extensions alphabetically.
		Collections.sort(exts);
		extensionList.setListData(exts);
		DefaultListModel el = new DefaultListModel();
		if (exts.size() > 0) {
			extensionList.setSelectedIndex(0);
		}
		// Called directly because an empty list gets no selection, so no listener would update the
		// button.
		updateRemoveButton();
	}

	public HelpTopic getHelpTopic() {
		return PrimetimeHelp.TOPIC_OFileType;
	}

	public void writeProperties() {
		FileTypePropertyGroup.setCustomExtensions(customExtensions);
	}

	public void readProperties() {
		// Replaces the empty map created in the constructor; add and remove then edit this map
		// until writeProperties hands it back.
		customExtensions = FileTypePropertyGroup.getCustomExtensions();
		refreshExtensionList();
	}

	public FileTypePropertyPage() {
		super(new GridBagLayout());

		addButton = new JButton();
		removeButton = new JButton();
		typeList = new JList();
		extensionList = new JList();
		typesLabel = new JLabel();
		extensionsLabel = new JLabel();

		customExtensions = new HashMap();

		addButton.setText(Res.TEXT_ADD);
		addButton.setMnemonic(Res.MNEMONIC_ADD.charAt(0));
		removeButton.setText(Res.TEXT_REMOVE);
		removeButton.setMnemonic(Res.MNEMONIC_REMOVE.charAt(0));
		typesLabel.setText(Res.TEXT_FILE_TYPES);
		typesLabel.setDisplayedMnemonic(Res.MNEMONIC_FILE_TYPES.charAt(0));
		typesLabel.setLabelFor(typeList);
		extensionsLabel.setText(Res.TEXT_EXTENSIONS);
		extensionsLabel.setDisplayedMnemonic(Res.MNEMONIC_EXTENSIONS.charAt(0));
		extensionsLabel.setLabelFor(extensionList);

		Map map = FileType.getFileTypes();
		Iterator it = map.keySet().iterator();
		while (it.hasNext()) {
			String key = (String)it.next();
			FileType type = (FileType)map.get(key);
			// Custom-kind types are neither listed nor put into knownExtensions, so their
			// extensions can still be added here.
			if (type.getKind() == FileTypePropertyGroup.CUSTOM_FILE_TYPES) continue;
			// Skip projects and project groups
			if (Project.isProjectExtension(key) ||
				ProjectGroup.isProjectGroupExtension(key))  {
				// Project and project group extensions are hidden from the list but still blocked
				// from being added.
				knownExtensions.add(key);
				continue;
			}
			String desc = type.getDescription();
			ArrayList l = (ArrayList)typeMap.get(desc);
			if (l == null) {
				l = new ArrayList();
				typeMap.put(desc, l);
			}
			l.add(key);

			knownExtensions.add(key);
		}

		DefaultListModel model = new DefaultListModel();
		it = typeMap.keySet().iterator();
		while (it.hasNext()) {
			String desc = (String)it.next();
			model.addElement(desc);
		}

		typeList.setModel(model);
		typeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		typeList.setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
				Component c = super.getListCellRendererComponent(
					list, value, index, isSelected, cellHasFocus);
				// The type's icon is taken from the FileType of its first extension.
				ArrayList l = (ArrayList)typeMap.get(value);
				if (l != null && l.size() > 0) {
					FileType t = FileType.getFileType((String)l.get(0));
					if (t != null) {
						setIcon(t.getIcon());
					}
				}
				// DefaultListCellRenderer configures and returns itself, so returning this carries
				// the icon set above.
				return this;
			}
		});
		typeList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent ev) {
				// Skipping adjusting events rebuilds the extension list once per selection rather
				// than during a drag.
				if (!ev.getValueIsAdjusting()) {
					refreshExtensionList();
				}
			}
		});
		JScrollPane scroller = new JScrollPane(typeList);
		scroller.setPreferredSize(new Dimension(200, 100));
		add(typesLabel, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 1, 0), 0, 0));
		// Weighty 3 gives the type list a larger share of spare height than the extension rows
		// below it.
		add(scroller, new GridBagConstraints(0, 1, 2, 1, 1, 3, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		extensionList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent ev) {
				if (!ev.getValueIsAdjusting()) {
					updateRemoveButton();
				}
			}
		});
		extensionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		scroller = new JScrollPane(extensionList);
		scroller.setPreferredSize(new Dimension(200, 100));
		add(extensionsLabel, new GridBagConstraints(0, 2, 2, 1, 0, 0, GridBagConstraints.CENTER,
			GridBagConstraints.HORIZONTAL, new Insets(12, 0, 1, 0), 0, 0));
		add(scroller, new GridBagConstraints(0, 3, 1, 2, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				addExtension();
			}
		});

		add(addButton, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.CENTER,
			GridBagConstraints.HORIZONTAL, new Insets(0, 6, 0, 0), 0, 0));

		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				removeExtension();
			}
		});
		// Weighty 1 with NORTH anchoring keeps Remove directly under Add while the extra height
		// goes below it.
		add(removeButton, new GridBagConstraints(1, 4, 1, 1, 0, 1, GridBagConstraints.NORTH,
			GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));

		// Selecting the first type fires the listener that fills the extension list;
		// readProperties refreshes it again with the loaded map.
		typeList.setSelectedIndex(0);
	}
}
