/*
 * Shows a project's run configurations as a five-column table: a default checkbox, two filter
 * checkboxes, a type text field and the configuration itself. readProperties loads the stored
 * configurations into rows, the New, Copy and Edit buttons open a property dialog per
 * configuration, and writeProperties stores the rows back in table order. Each cell holds its own
 * Swing component, so the panel is the renderer for every column and two inner editors handle the
 * checkbox and text columns. The project must be set before readProperties or writeProperties run,
 * and nextId must come from readProperties so that new ids do not clash with loaded ones.
 */
package com.borland.primetime.runtime;

import com.borland.primetime.node.Project;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.ui.TablePanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class RunConfigurationTablePanel extends TablePanel implements
		TableCellRenderer {
	/**
	 * Keeps the type column read-only even though the model reports columns below 3 as editable.
	 */
	private class TextFieldEditor extends DefaultCellEditor {
		public boolean isCellEditable(EventObject anEvent) {
			return false;
		}

		public TextFieldEditor(JTextField textField) {
			super(textField);
		}
	}

	/**
	 * The cell value is the JCheckBox itself, so editing toggles that stored box in place and
	 * hands the same object back to the model.
	 */
	private class CheckBoxEditor extends DefaultCellEditor implements
			ItemListener {
		private JCheckBox checkBox;

		/**
		 * Stops editing as soon as the box toggles, so one click commits the new state to the
		 * model.
		 */
		public void itemStateChanged(ItemEvent itemevent) {
			super.fireEditingStopped();
		}

		/**
		 * Removes the listener added in getTableCellEditorComponent, so each edit session adds and
		 * removes exactly one listener on the stored box.
		 */
		public Object getCellEditorValue() {
			checkBox.removeItemListener(this);
			return checkBox;
		}

		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			// A null value leaves checkBox pointing at the previous box and returns no editor
			// component.
			if (value != null) {
				checkBox = (JCheckBox) value;
				checkBox.addItemListener(this);
			}
			return (Component) value;
		}

		public CheckBoxEditor(JCheckBox checkbox1) {
			super(checkbox1);
		}
	}

	/**
	 * Lazily resolved classes used as keys that tie each model column to its default renderer and
	 * editor.
	 */
	static Class textFieldClass;
	static Class checkBoxClass;
	static Class runConfigurationClass;
	private JButton copyButton = new JButton();
	/**
	 * Runners offered while a New dialog is open, and null the rest of the time.
	 */
	private static Runner activeRunners[] = null;
	private static final int TYPE_COLUMN = 3;
	private static final int CONFIGURATION_COLUMN = 4;
	private static final int FIRST_FLAG_COLUMN = 1;
	private static final int SECOND_FLAG_COLUMN = 2;
	private static final int DEFAULT_FLAG_COLUMN = 0;
	private static final String emptyText = Res.unknownText;
	/**
	 * Id of the default configuration as read from the project, compared against each
	 * configuration's id when rows are built.
	 */
	private int defaultIndex;
	/**
	 * Id handed to the next new or copied configuration; readProperties sets it to the stored
	 * count.
	 */
	private int nextId;
	private Project project;
	/**
	 * When this property is false the panel allows only one configuration and keeps Copy disabled.
	 */
	private static final InfoBooleanProperty copyProperty = new InfoBooleanProperty(
			"RunConfiguration",
			"copy");

	/**
	 * Static bridge that the anonymous Copy listener calls to reach the private copySelectedRow.
	 */
	static void handleCopy(RunConfigurationTablePanel thiz)
	{
		thiz.copySelectedRow();
	}
	static int getRunnerNameWidth(RunConfigurationTablePanel thiz)
	{
		return thiz.computeRunnerNameWidth();
	}
	
	/**
	 * Turns a missing class into a NoClassDefFoundError, so callers need no checked-exception
	 * handling.
	 */
	static Class classForName(String className)
	{
		Class classobject;
		try
		{
			classobject = Class.forName(className);
		}
		catch (ClassNotFoundException classnotfoundexception)
		{
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
		return classobject;
	}
	
	/**
	 * Returns the component stored in the cell, or a fresh label for a configuration, after
	 * setting selection colors from the look and feel; any other value type renders as nothing.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		if (value == null) {
			return null;
		}
		Component component = null;
		if (value instanceof RunConfiguration) {
			JLabel label = new JLabel(((RunConfiguration) value).toString());
			label.setOpaque(true);
			label.setFont(UIManager.getFont("Table.font"));
			label.setBorder(new EmptyBorder(0, 4, 0, 0));
			component = label;
		} else if (value instanceof JCheckBox) {
			JCheckBox checkbox = (JCheckBox) value;
			checkbox.setHorizontalAlignment(JCheckBox.CENTER);
			component = checkbox;
		} else if (value instanceof JTextField) {
			JTextField textField = (JTextField) value;
			textField.setOpaque(true);
			textField.setFont(UIManager.getFont("Table.font"));
			textField.setBorder(new EmptyBorder(0, 4, 0, 0));
			component = textField;
		}
		if (component == null) {
			return null;
		}
		if (isSelected) {
			component.setForeground(UIManager
					.getColor("Table.selectionForeground"));
			component.setBackground(UIManager
					.getColor("Table.selectionBackground"));
		} else {
			component.setForeground(UIManager.getColor("Table.foreground"));
			component.setBackground(UIManager.getColor("Table.background"));
		}
		return component;
	}

	/**
	 * Places the scroll pane across seven grid rows beside a button column; the Remove button's
	 * vertical weight of 1 takes the spare height, which pushes Move Up and Move Down to the
	 * bottom, and row 4 is left empty.
	 */
	protected void editLayout() {
		removeAll();
		copyButton.setText(Res.copyText);
		copyButton.setMnemonic(Res.copyMnemonic.charAt(0));
		copyButton.setEnabled(false);
		copyButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent actionevent) {
				RunConfigurationTablePanel.handleCopy(panel);
			}

			private final RunConfigurationTablePanel panel;

			{
				panel = RunConfigurationTablePanel.this;
			}
		});
		getTableScrollPane().setPreferredSize(new Dimension(400, 200));
		setLayout(new GridBagLayout());
		add(getTableScrollPane(), new GridBagConstraints(0, 0, 1, 7, 1.0D,
				1.0D, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		add(getAddButton(), new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 6, 0, 0), 0, 0));
		add(copyButton, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(6, 6, 0, 0), 0, 0));
		add(getEditButton(), new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));
		add(getRemoveButton(), new GridBagConstraints(1, 3, 1, 1, 0.0D, 1.0D,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));
		add(getMoveUpButton(), new GridBagConstraints(1, 5, 1, 1, 0.0D, 0.0D,
				GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));
		add(getMoveDownButton(), new GridBagConstraints(1, 6, 1, 1, 0.0D, 0.0D,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 0), 0, 0));
	}

	private boolean isEditEnabled() {
		return getEditButton().isEnabled();
	}

	/**
	 * Duplicates the selected configuration under a new id and a copied name, and adds it only if
	 * the dialog is confirmed; the copy is never the default but keeps the source row's two filter
	 * states.
	 */
	private void copySelectedRow() {
		Object rowelement[] = getSelectedRowElements();
		if (rowelement == null) {
			return;
		}
		RunConfiguration runconfiguration = (RunConfiguration) rowelement[CONFIGURATION_COLUMN];
		RunConfiguration runconfiguration1 = runconfiguration.duplicate();
		runconfiguration1.setId(nextId++);
		runconfiguration1.setName(Res.copyOfPrefix
				+ runconfiguration);
		if (editProperties(this, runconfiguration1, null)) {
			addRowElements(createRow(
					false,
					((JCheckBox) rowelement[FIRST_FLAG_COLUMN]).isSelected(),
					((JCheckBox) rowelement[SECOND_FLAG_COLUMN]).isSelected(),
					runconfiguration1));
		}
	}

	/**
	 * Builds its own five-column model, replaces the table's auto-created columns with fixed-width
	 * ones, registers the renderers and editors and then hands the model to the superclass.
	 */
	protected synchronized void setTableModel(DefaultTableModel tablemodel) {
		DefaultTableModel defaulttablemodel = new DefaultTableModel(0, 5) {

			public boolean isCellEditable(int rowIndex, int colIndex) {
				if (colIndex < 3) {
					return true;
				}
				return false;
			}

			// Column classes are only lookup keys: columns 0 to 2 map to the checkbox editor
			// class, column 3 to the text editor class and column 4 to RunConfiguration.
			public Class getColumnClass(int columnIndex) {
				if (columnIndex < CONFIGURATION_COLUMN) {
					if (columnIndex == TYPE_COLUMN) {
						return textFieldClass != null ? textFieldClass
								: (textFieldClass = classForName(
										"com.borland.primetime.runtime.RunConfigurationTablePanel$TextFieldEditor"));
					} else {
						return checkBoxClass != null ? checkBoxClass
								: (checkBoxClass = classForName("com.borland.primetime.runtime.RunConfigurationTablePanel$CheckBoxEditor"));
					}
				} else {
					return runConfigurationClass != null ? runConfigurationClass
							: (runConfigurationClass = classForName("com.borland.primetime.runtime.RunConfiguration"));
				}
			}

			// Only one row may be marked as the default configuration.
			public void setValueAt(Object value, int row, int column) {
				// Unchecks at most one other row, relying on the rule that no more than one was
				// checked before.
				if (column == 0 && ((JCheckBox) value).isSelected()) {
					for (int i = 0; i < getRowCount(); i++) {
						if (i != row) {
							JCheckBox checkbox = (JCheckBox) getValueAt(i, 0);
							if (checkbox.isSelected()) {
								checkbox.setSelected(false);
								super.setValueAt(checkbox, i, 0);
								break;
							}
						}
					}

				}
				super.setValueAt(value, row, column);
			}

		};
		String identifiers[] = {
				Res.defaultColumnName, Res.runColumnName, Res.contextMenuColumnName, Res.typeColumnName, Res.nameColumnName
		};
		defaulttablemodel.setColumnIdentifiers(identifiers);
		JTable table = getTable();
		table.setModel(defaulttablemodel);
		// Strips every column that setModel created so that the columns added below are the only
		// ones.
		for (TableColumnModel tablecolumnmodel = table.getColumnModel(); tablecolumnmodel
				.getColumnCount() > 0; tablecolumnmodel
				.removeColumn(tablecolumnmodel.getColumn(0)))
			;
		// The three checkbox columns are as wide as their header text and cannot be resized.
		for (int i = 0; i < 3; i++) {
			String columnName = identifiers[i];
			TableColumn tablecolumn = new TableColumn(i, TablePanel
					.computeStringWidth(columnName));
			tablecolumn.setResizable(false);
			tablecolumn.setIdentifier(columnName);
			table.addColumn(tablecolumn);
		}

		TableColumn tablecolumn1 = new TableColumn(TYPE_COLUMN,
				TablePanel.computeStringWidth(identifiers[TYPE_COLUMN])) {

			// Computed once, using -1 as the unset marker: the wider of the header text and the
			// widest runner page name.
			public int getPreferredWidth() {
				if (cachedWidth == -1) {
					cachedWidth = Math
							.max(TablePanel
									.computeStringWidth(identifiers[TYPE_COLUMN]),
									RunConfigurationTablePanel.getRunnerNameWidth(RunConfigurationTablePanel.this));
				}
				return cachedWidth;
			}

			private int cachedWidth;

			{
				cachedWidth = -1;
			}
		};
		tablecolumn1.setResizable(false);
		tablecolumn1.setIdentifier(identifiers[TYPE_COLUMN]);
		table.addColumn(tablecolumn1);
		TableColumn tablecolumn2 = new TableColumn(CONFIGURATION_COLUMN,
				TablePanel.computeStringWidth(identifiers[CONFIGURATION_COLUMN])) {

			// Fills the remaining viewport width, but never narrower than the longest name.
			public int getPreferredWidth() {
				JTable table1 = getTable();
				// For example, a parent 400 wide minus columns of 50, 40, 40 and 100 leaves 170,
				// but a name 220 wide raises the result to 220.
				int i = (table1.getParent().getWidth() - table1
						.getColumn(identifiers[DEFAULT_FLAG_COLUMN])
						.getWidth())
						- table1.getColumn(identifiers[FIRST_FLAG_COLUMN])
								.getWidth()
						- table1.getColumn(identifiers[TYPE_COLUMN]).getWidth()
						- table1.getColumn(identifiers[SECOND_FLAG_COLUMN])
								.getWidth();
				for (int j = 0; j < table1.getRowCount(); j++) {
					i = Math
							.max(i,
									TablePanel
											.computeStringWidth(((RunConfiguration) table1
													.getValueAt(j,
															CONFIGURATION_COLUMN))
													.toString()));
				}

				return i;
			}

		};
		tablecolumn2.setIdentifier(identifiers[CONFIGURATION_COLUMN]);
		table.addColumn(tablecolumn2);
		table
				.setDefaultRenderer(
						checkBoxClass != null ? checkBoxClass
								: (checkBoxClass = classForName("com.borland.primetime.runtime.RunConfigurationTablePanel$CheckBoxEditor")),
						this);
		table
				.setDefaultEditor(
						checkBoxClass != null ? checkBoxClass
								: (checkBoxClass = classForName("com.borland.primetime.runtime.RunConfigurationTablePanel$CheckBoxEditor")),
						new CheckBoxEditor(new JCheckBox()));
		table
				.setDefaultRenderer(
						textFieldClass != null ? textFieldClass
								: (textFieldClass = classForName("com.borland.primetime.runtime.RunConfigurationTablePanel$TextFieldEditor")),
						this);
		table
				.setDefaultEditor(
						textFieldClass != null ? textFieldClass
								: (textFieldClass = classForName("com.borland.primetime.runtime.RunConfigurationTablePanel$TextFieldEditor")),
						new TextFieldEditor(new JTextField()));
		table
				.setDefaultRenderer(
						runConfigurationClass != null ? runConfigurationClass
								: (runConfigurationClass = classForName("com.borland.primetime.runtime.RunConfiguration")),
						this);
		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(true);
		// With auto-resize off, each column keeps the preferred width computed above and the table
		// can scroll sideways.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);
		super.setTableModel(defaulttablemodel);
	}

	/**
	 * Checkbox cells get no tooltip, the type cell shows its text and the configuration cell shows
	 * its name.
	 */
	protected String getElementTooltipText(Object obj) {
		if (obj instanceof JCheckBox)
			return null;
		if (obj instanceof JTextField) {
			return ((JTextField) obj).getText();
		} else {
			return obj.toString();
		}
	}

	/**
	 * With copying enabled, Copy follows the Edit button's state; otherwise Add stays enabled only
	 * while the table is empty.
	 */
	protected void tableChangedEvent() {
		super.tableChangedEvent();
		if (copyProperty.getBoolean()) {
			copyButton.setEnabled(isEditEnabled());
		} else {
			getAddButton().setEnabled(getTable().getRowCount() < 1);
			copyButton.setEnabled(false);
		}
	}

	/**
	 * Editing needs a selected row whose type is not the placeholder used for configurations
	 * without a type; the argument is not used.
	 */
	protected boolean canEdit(int i) {
		Object rowelement[] = getSelectedRowElements();
		return rowelement != null
				&& (!emptyText.equals(((JTextField) rowelement[TYPE_COLUMN])
						.getText()));
	}

	/**
	 * Only a double-click on the configuration column opens the editor.
	 */
	protected void doubleClickElement(int i, int j, Object rowelement[]) {
		if (j == 4)
			super.doubleClickElement(i, j, rowelement);
	}

	/**
	 * On confirmation, returns a row that keeps the original checkboxes and rebuilds the type
	 * field, since the dialog may have changed the type; returns null on cancel.
	 */
	protected Object[] editElements(Object rowelement[]) {
		RunConfiguration runconfiguration = (RunConfiguration) rowelement[CONFIGURATION_COLUMN];
		if (editProperties(this, runconfiguration, null)) {
			JTextField textField = new JTextField(getTypeText(runconfiguration));
			return (new Object[] {
					rowelement[DEFAULT_FLAG_COLUMN],
					rowelement[FIRST_FLAG_COLUMN],
					rowelement[SECOND_FLAG_COLUMN], textField, runconfiguration
			});
		} else {
			return null;
		}
	}

	protected Object[] promptForElements() {
		// The id is used up even if the dialog is cancelled, so later ids can leave gaps.
		RunConfiguration runconfiguration = new RunConfiguration(project,
				nextId++);
		runconfiguration.setName(generateConfigurationName());
		Object obj;
		// The available runners are only exposed while the dialog is open.
		try {
			activeRunners = getAvailableRunners();
			if (editProperties(this, runconfiguration, null)) {
				return buildRow(runconfiguration);
			}
			obj = null;
		} finally {
			activeRunners = null;
		}
		return ((Object[]) (obj));
	}

	/**
	 * Picks one more than the highest numeric suffix after the untitled prefix: with names
	 * prefix+"3" and prefix+"x", the result is prefix+"4".
	 */
	private String generateConfigurationName() {
		Object elements[][] = getTableElements();
		String configname = Res.untitledConfigurationName;
		int len = configname.length();
		int lastnum = 0;
		for (int i = 0; i < elements.length; i++) {
			RunConfiguration config = (RunConfiguration) elements[i][CONFIGURATION_COLUMN];
			String name = config.getName();
			if (name.startsWith(configname)) {
				try {
					// Suffixes that fail to parse, including an empty one, are skipped; a negative
					// suffix never beats lastnum, which starts at 0.
					int num = Integer.parseInt(name.substring(len));
					if (num > lastnum) {
						lastnum = num;
					}
				} catch (Exception e) {
				}
			}
		}

		String retvalue = configname + (lastnum + 1);
		return retvalue;
	}

	private String getTypeText(RunConfiguration runconfiguration) {
		String type = runconfiguration.getType();
		return type.equals("") ? emptyText : type;
	}

	private Object[] createRow(boolean defaultConfig, boolean runFilter,
			boolean debugFilter, RunConfiguration runconfiguration) {
		JCheckBox defaultBox = new JCheckBox("", defaultConfig);
		JCheckBox runBox = new JCheckBox("", runFilter);
		JCheckBox debugBox = new JCheckBox("", debugFilter);
		JTextField textField = new JTextField(getTypeText(runconfiguration));
		Object[] row = new Object[] {
				defaultBox, runBox, debugBox, textField, runconfiguration
		};
		return row;
	}

	private Object[] buildRow(RunConfiguration runconfiguration) {
		// A configuration is the default when its id equals the stored default index.
		boolean isDefault = runconfiguration.getId() == defaultIndex;
		// A set bit excludes the configuration; a clear bit checks the box.
		int exclusionValue = getExclusionFlags(runconfiguration);
		// For example, a stored value of 2 gives a checked run box and an unchecked second box.
		return createRow(isDefault, (exclusionValue & 1) == 0,
				(exclusionValue & 2) == 0, runconfiguration);
	}

	/**
	 * Width needed by the type column: the widest page name among the runners, with the
	 * placeholder width used for runners that have no page factory.
	 */
	private int computeRunnerNameWidth() {
		Runner runners[] = RuntimeManager.getRunners();
		HashMap map = new HashMap();
		int width = 0;
		for (int i = 0; i < runners.length; i++) {
			PropertyPageFactory factory = runners[i]
					.getPageFactory(project, map);
			if (factory != null) {
				width = Math.max(width, TablePanel.computeStringWidth(factory
						.getPageName()));
			} else {
				width = Math.max(width, TablePanel
						.computeStringWidth(emptyText));
			}
		}

		return width;
	}

	/**
	 * Any failure to read or parse the stored filter gives 0, meaning both boxes are checked.
	 */
	private int getExclusionFlags(RunConfiguration runconfiguration) {
		try {
			Map runconfgroup = runconfiguration.getMap();
			int i = Integer.parseInt(RunConfiguration.EXCLUSION_FILTER
					.getValue(runconfgroup));
			return i;
		} catch (Exception exception) {
			return 0;
		}
	}

	/**
	 * Keeps only runners that supply a page factory for this project, nulling the rest in the
	 * fetched array and then compacting the survivors in their original order.
	 */
	private Runner[] getAvailableRunners() {
		Runner runners[] = RuntimeManager.getRunners();
		HashMap map = new HashMap();
		int i = runners.length;
		for (int j = 0; j < runners.length; j++) {
			if (runners[j].getPageFactory(project, map) == null) {
				runners[j] = null;
				i--;
			}
		}

		Runner runners1[] = new Runner[i];
		if (i > 0) {
			int k = 0;
			for (int l = 0; l < runners.length; l++) {
				if (runners[l] != null) {
					runners1[k++] = runners[l];
				}
			}

		}
		return runners1;
	}

	/**
	 * Renumbers every configuration to its row position, turns unchecked filter boxes back into
	 * exclusion bits and writes each configuration in table order.
	 */
	public void writeProperties() {
		defaultIndex = -1;
		Object elements[][] = getTableElements();
		for (int i = 0; i < elements.length; i++) {
			RunConfiguration runconfiguration = (RunConfiguration) elements[i][CONFIGURATION_COLUMN];
			runconfiguration.setId(i);
			int exclusionflags = 0;
			if (!((JCheckBox) elements[i][FIRST_FLAG_COLUMN]).isSelected()) {
				exclusionflags |= 1;
			}
			if (!((JCheckBox) elements[i][SECOND_FLAG_COLUMN]).isSelected()) {
				exclusionflags |= 2;
			}
			RunConfiguration.EXCLUSION_FILTER.setValue(runconfiguration
					.getMap(), Integer.toString(exclusionflags));
			runconfiguration.writeProperties();
			// Records the last checked row as the default; the index stays -1 when no row is
			// checked.
			if (((JCheckBox) elements[i][0]).isSelected()) {
				defaultIndex = i;
			}
		}

		int count = RunPropertyGroup.getConfigurationCount(project);
		// Stored slots past the current row count are overwritten with fresh configurations, so
		// removed entries do not reappear.
		for (int i = elements.length; i < count; i++) {
			RunConfiguration obsoleteconfig = new RunConfiguration(project, i);
			obsoleteconfig.writeProperties();
		}

		RunPropertyGroup.setConfigurationCount(project, elements.length - 1);
		RunPropertyGroup.setDefaultConfiguration(project, defaultIndex);
	}

	public void readProperties() {
		ArrayList rows = new ArrayList();
		defaultIndex = RunPropertyGroup.getDefaultConfiguration(project);
		int configcount = RunPropertyGroup.getConfigurationCount(project);
		// Loads configurations with ids 0 to count-1, the positional ids that writeProperties
		// assigns.
		for (int i = 0; i < configcount; i++) {
			RunConfiguration runconfiguration = new RunConfiguration(project, i);
			runconfiguration.readProperties();
			rows.add(buildRow(runconfiguration));
		}

		nextId = configcount;
		Object elements[][] = (Object[][]) rows
				.toArray(new Object[rows.size()][]);
		setTableElements(elements);
		// Selects the first row so that the button states reflect a selection straight away.
		if (elements.length > 0) {
			getTable().setRowSelectionInterval(0, 0);
		}
	}

	/**
	 * Non-null only while promptForElements has a New dialog open.
	 */
	public static Runner[] getActiveRunners() {
		return activeRunners;
	}

	/**
	 * Returns false without showing a dialog when no property pages apply; otherwise returns the
	 * dialog's state, read after it has been disposed.
	 */
	public static boolean editProperties(Component parent,
			RunConfiguration runconfiguration, String title) {
		PropertyPageFactory pagefactories[] = PropertyManager
				.getPageFactories(
						runconfiguration);
		if (pagefactories.length == 0) {
			return false;
		}
		RuntimePropertyDialog runtimepropertydialog = new RuntimePropertyDialog(
				parent, Res.runtimeDialogTitle,
				runconfiguration, pagefactories, title);
		runtimepropertydialog.validate();
		runtimepropertydialog.setVisible(true);
		runtimepropertydialog.dispose();
		return runtimepropertydialog.getState();
	}

	public static boolean showProperties(Component component, Project project) {
		return PropertyManager.showPropertyDialog(component, Res.projectPropertiesTitle,
				project, RuntimePropertyGroup.PAGE_NAME);
	}

	public RunConfigurationTablePanel(Project project1) {
		// Edit and Remove are given '\0' as their mnemonic character.
		super(Res.newText, Res.newMnemonic.
				charAt(0), Res.editText, '\0', Res.removeText, '\0');
		project = project1;
		// Layout runs after the project is stored.
		editLayout();
	}
}
