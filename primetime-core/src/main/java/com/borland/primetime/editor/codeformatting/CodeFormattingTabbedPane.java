/*
 * Builds the code-formatting settings page from a project tab and the property pages of every
 * registered formatter group, with Load and Save buttons that import and export .codestyle XML
 * files. readProperties copies project-stored values into each formatter's SimpleProperty objects
 * and then has every page re-read them. writeProperties runs the other way: pages first push their
 * UI state into those objects, which are then stored on the project. Loading a file overwrites
 * matching SimpleProperty values before the pages re-read them, and saving pushes page state
 * before serializing the first formatter's properties. The selected tab index lives in a static
 * field, so it carries over to the next instance.
 */
package com.borland.primetime.editor.codeformatting;

import com.borland.primetime.editor.EditorProjectPropertyPage;
import com.borland.primetime.editor.codeformatting.properties.SimpleProperty;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.NodePropertyDescriptor;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.XmlDocumentImpl;
import com.borland.primetime.util.XmlJaxpUtil;
import com.borland.primetime.vfs.ReadOnlyException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CodeFormattingTabbedPane extends PropertyPage {

  /**
   * Filled by the constructor from CodeFormattingManager; buildUi derives formatters and the
   * flattened page list from it, with formatters[i] belonging to group i.
   */
  private CodeFormatterGroup[] formatterGroups;
  private CodeFormatter[] formatters;
  private JButton loadButton = new JButton();
  private JButton saveButton = new JButton();
  private JTabbedPane tabbedPane = new JTabbedPane();
  private GridBagLayout layout = new GridBagLayout();
  /**
   * The formatting folder under the settings root; the load chooser starts here, and
   * onSaveSettings picks an unused file name in it.
   */
  Url settingsUrl = PropertyManager.getSettingsRootUrl().getRelativeUrl("formatting/");
  /**
   * Pages of all groups in group order; page i sits at tab i + 1 because the project page takes
   * tab 0.
   */
  private CodeFormatterPropertyPage[] formatterPages;
  private Project project;
  private EditorProjectPropertyPage projectPage;

  private static HashMap cache = new HashMap();
  /**
   * Shared by all instances: the change listener stores the selected tab, and the next buildUi
   * reselects it if that many tabs exist.
   */
  private static int lastTabIndex = 0;

  /**
   * Constants for XML code settings file generation
   */
  private static final String BLOCK_INDENT_KEY = "blockIndent";
  private static final String GENERAL_FORMATTING_KEY = "generalFormatting";
  private static final String VALUE_ATTR = "value";
  private static final String PROPERTY_TAG = "property";
  private static final String CATEGORY_ATTR = "category";
  private static final String NAME_ATTR = "name";
  private static final String ROOT_TAG = "CODE_FORMATTING_SETTINGS";
  private static final String SETTINGS_COMMENT = "Borland XML Code Formatting Settings";

  /**
   * Its boolean value decides whether the Load and Save buttons start enabled.
   */
  private static final InfoBooleanProperty importExportProperty
      = new InfoBooleanProperty("CodeFormatting", "import-export");

  /**
   * For each synthetic property in the given array, the method crates a corresponding XML element
   * node, initializes it category, name and value attributes to the corresponding values from the
   * property itself, and appends the element node to the given parent node.
   */
  private void appendPropertyElements(Document doc, Element parent,
      SimpleProperty[] synthProperties) {
    // A null array adds nothing; otherwise each property becomes one attribute-only element, so
    // the file keeps the array order.
    if (synthProperties != null) {
      for (int i = 0; i < synthProperties.length; i++) {
        // Now create a corresponding XML element node.
        Element elem = doc.createElement(PROPERTY_TAG);

        // Set element category and name.
        elem.setAttribute(CATEGORY_ATTR,
            synthProperties[i].getPropertyCategory());
        elem.setAttribute(NAME_ATTR,
            synthProperties[i].getPropertyName());

        // Set the element's value.
        elem.setAttribute(VALUE_ATTR, synthProperties[i].getValue());

        // Append the element node to the given parent node.
        parent.appendChild(elem);
      }
    }
  }

  /**
   * Creates a new XML document out of the code formatting settings anb writes it to the given
   * output stream.
   */
  protected void writeXMLSettings(OutputStream os, SimpleProperty[] generalSynthProperties,
      SimpleProperty[] customSynthProperties) throws IOException, ReadOnlyException {

    // Create a new XML document.
    XmlDocumentImpl doc = new XmlDocumentImpl();

    // Now append the current comment to the document.
    Comment comment = doc.createComment(SETTINGS_COMMENT);

    // And append the comment node to the document itself.
    doc.appendChild(comment);

    // Add an element that contains all settings.
    Element settingsRootElement = doc.createElement(ROOT_TAG);

    // And append the root element to the document itself.
    doc.appendChild(settingsRootElement);

    // Now create XML element nodes for all synthetic properties.
    appendPropertyElements(doc, settingsRootElement,
        generalSynthProperties);
    // Custom properties follow the general ones as direct children of the same root, which is the
    // only level applyXmlProperties reads back.
    appendPropertyElements(doc, settingsRootElement, customSynthProperties);

    //Write a new document to the given output stream
    doc.write(os);
  }

  /**
   * Parses the given elements tree to initialize code formattings settings with the corresponding
   * values.
   */
  private void applyXmlProperties(Element settingsRoot) {
    // Now iterate through all property child nodes of the root node.
    NodeList propertyNodes = settingsRoot.getChildNodes();
    // Only direct children are visited; text and comment nodes fail the Element test, and elements
    // with another tag name are skipped as well.
    for (int i = 0, n = propertyNodes.getLength(); i < n; i++) {
      if (propertyNodes.item(i) instanceof Element) {
        // Get the element currently browsed.
        Element currentPropertyNode = (Element) propertyNodes.item(i);

        if (PROPERTY_TAG.equals(currentPropertyNode.getTagName())) {
          // Now get the property category and name.
          String category = currentPropertyNode.getAttribute(CATEGORY_ATTR);
          String name = currentPropertyNode.getAttribute(NAME_ATTR);

          // Get the new, XML based property value.
          String value = currentPropertyNode.getAttribute(VALUE_ATTR);

          // Now use thes e three attributes to query the current set of synthetic properties.
          for (int j = 0; j < formatters.length; j++) {
            // Every formatter is asked, so one file entry sets the matching property in each
            // formatter that has it; an entry no formatter knows is ignored.
            SimpleProperty prop = formatters[j].getPropertyNamed(category, name);
            if (prop != null)
              prop.setValue(value);
          }

        }  // if property node
      }  // if element node
    }
  }

  /**
   * Uses JAXP to parse the XML settings document and initializes code formattings setting
   * accordingly.
   */
  protected void readXMLSettings(InputStream reader) throws org.xml.sax.SAXException,
      java.io.IOException, javax.xml.parsers.ParserConfigurationException {
    // Parse errors propagate to the caller, where onLoadSettings turns them into the
    // invalid-settings dialog.
    Document doc = XmlJaxpUtil.getDocumentOptimized(reader, false, false, false, false, false, false, false, false);
    Element settingsRoot = doc.getDocumentElement();
    // A document with another root tag changes nothing and throws nothing; the user only sees the
    // invalid-settings message.
    if (settingsRoot.getTagName().equals(ROOT_TAG)) {
      // Now apply the settings to the synthetic properties we'be already created.
      applyXmlProperties(settingsRoot);
    } else {
      JOptionPane.showMessageDialog(this, Res.invalidSettingsMessage, Res.invalidSettingsTitle,
          JOptionPane.INFORMATION_MESSAGE);

    }
  }

  private Url chooseUrl(Url initUrl, String title) {
    // The chooser starts at initUrl and lists only .codestyle entries through CodestyleUrlFilter.
    UrlChooser chooser = new UrlChooser(this, initUrl);

    chooser.setMultiSelectionEnabled(false);
    chooser.addUrlFilter(new CodestyleUrlFilter());
    chooser.setTitle(title);
    chooser.setVisible(true);
    chooser.dispose();
    // Both callers treat a null result as a cancelled choice and return at once.
    return chooser.getUrl();
  }

  void onLoadSettings(ActionEvent e) {
    Url url = chooseUrl(settingsUrl, Res.loadChooserTitle);
    if (url == null) {
      return;
    }

    FileInputStream stream = null;
    try {
      // The stream is opened outside the inner try, so a missing file goes to the outer
      // FileNotFoundException handler and the finally block below never sees a null stream.
      stream = new FileInputStream(url.getFileObject());
      try {
        // The file updates the SimpleProperty objects first; the readProperties calls below then
        // refresh the UI from them. With a wrong root tag, those calls still run and simply
        // re-read unchanged values.
        readXMLSettings(stream);
        if (formatters.length > 0)
          formatters[0].readProperties();
        projectPage.readProperties();
        for (int i = 0; i < formatterPages.length; i++) {
          formatterPages[i].readProperties();
        }

        // Only the visible page refreshes its preview here; other pages refresh when selected,
        // through the change listener added in buildUi.
        Component comp = getCurrentComponent();
        if (comp instanceof CodeFormatterPropertyPage) {
          ((CodeFormatterPropertyPage)comp).updatePreview();
        }
      } catch (SAXException ex) {
        // Parse and IO errors reach the user. Parser-configuration errors are just printed.
        JOptionPane.showMessageDialog(this, Res.invalidSettingsMessage, Res.invalidSettingsTitle,
            JOptionPane.INFORMATION_MESSAGE);
        return;
      } catch (IOException ex) {
        ex.printStackTrace();
        JOptionPane.showMessageDialog(this, Res.loadFailedMessage, Res.loadFailedTitle,
            JOptionPane.INFORMATION_MESSAGE);
        return;
      } catch (ParserConfigurationException ex) {
        ex.printStackTrace();
        return;
      } finally {
        try {
          // This close also runs after the handled errors above return; a failure while closing is
          // only printed.
          stream.close();
        } catch (IOException ex) {
          ex.printStackTrace();
          return;
        }
      }
    } catch (FileNotFoundException ex) {
      JOptionPane.showMessageDialog(this, Res.fileNotFoundMessage, Res.fileNotFoundTitle,
          JOptionPane.INFORMATION_MESSAGE);
      return;
    }
  }

  private void onSaveSettings(ActionEvent e) {
    // Proposes the first unused name in the settings folder: if the names ending in 1 and 2 with
    // the .codestyle extension already exist, the loop stops at i = 3.
    String newFileName = Res.newFilePrefix + Integer.toString(1) + "." + "codestyle";
    int i = 1;
    while (new File(settingsUrl.getFileObject(), newFileName).exists()) {
      newFileName = Res.newFilePrefix + Integer.toString(++i) + "." + "codestyle";
    }

    Url url = chooseUrl(new Url(new File(settingsUrl.getFileObject(), newFileName)), Res.saveChooserTitle);
    if (url == null) {
      return;
    }
    // Only an explicit No in the confirmation cancels; any other answer goes on to overwrite the
    // file.
    if (url.getFileObject().exists()) {
      if (JOptionPane.showConfirmDialog(this, Strings.format(Res.overwriteConfirmMessage, url.getFile()),
          Res.overwriteConfirmTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)
          ==
          JOptionPane.NO_OPTION) {
        return;
      }
    }

    FileOutputStream stream = null;
    try {
      // Opening the stream creates or truncates the file before anything is written to it.
      stream = new FileOutputStream(url.getFileObject());
      try {
        // Pages write their UI state into the properties first, so the file holds what is on
        // screen rather than the last stored values.
        projectPage.writeProperties();
        for (int i2 = 0; i2 < formatterPages.length; i2++)
          formatterPages[i2].writeProperties();

        // Only the first formatter's properties go into the file; with no formatters, the file
        // opened above stays empty.
        if (formatters.length > 0) {
          writeXMLSettings(stream, formatters[0].getGeneralProperties(),
              formatters[0].getCustomProperties());
        }
      } catch (IOException ex) {
        // Returning here skips the done message, while the finally block still closes the stream.
        JOptionPane.showMessageDialog(this, Strings.format(Res.saveErrorMessage, url.getFile(), ex.getLocalizedMessage()),
            Res.saveErrorTitle, JOptionPane.WARNING_MESSAGE);
        return;
      } finally {
        try {
          stream.close();
        } catch (IOException ex) {
          ex.printStackTrace();
        }
      }
    } catch (FileNotFoundException ex) {
      // The failure is reported, and the method returns before the save-done message.
      ex.printStackTrace();
      JOptionPane.showMessageDialog(this, Strings.format(Res.saveErrorMessage, url.getFile(), ex.getLocalizedMessage()),
          Res.saveErrorTitle, JOptionPane.WARNING_MESSAGE);
      return;
    }
    // Reached only when the file was opened and written without an exception.
    JOptionPane.showMessageDialog(this, Res.saveDoneMessage,
        Res.saveDoneTitle, JOptionPane.INFORMATION_MESSAGE);

  }

  /**
   * Static entry point taking a version pair; its single effect is registering a
   * CodeFormattingPropertyGroup with PropertyManager.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    PropertyManager.registerPropertyGroup(new CodeFormattingPropertyGroup());
  }

  private void buildUi() throws Exception {
    this.setLayout(layout);

    // Button Construction
    loadButton.setEnabled(importExportProperty.getBoolean());
    loadButton.setText(Res.loadButtonText);
    // The mnemonic is the first character of the resource string, so that string must not be
    // empty.
    loadButton.setMnemonic(Res.loadMnemonicKey.charAt(0));
    loadButton.setToolTipText(Res.loadTooltip);

    loadButton.addActionListener(new ActionListener() {
      private CodeFormattingTabbedPane pane = CodeFormattingTabbedPane.this;

      public void actionPerformed(ActionEvent e) {
        pane.onLoadSettings(e);
      }
    });

    saveButton.setEnabled(importExportProperty.getBoolean());
    saveButton.setText(Res.saveButtonText);
    saveButton.setToolTipText(Res.saveTooltip);
    saveButton.setMnemonic(Res.saveMnemonicKey.charAt(0));
    saveButton.addActionListener(new ActionListener() {
      private CodeFormattingTabbedPane pane = CodeFormattingTabbedPane.this;

      public void actionPerformed(ActionEvent e) {
        pane.onSaveSettings(e);
      }
    });

    // Tabbed Pane Construction
    formatters = new CodeFormatter[formatterGroups.length];
    // Later loops rely on this pairing when they create each group's pages from formatters[i].
    for (int i = 0; i < formatters.length; i++) {
      formatters[i] = formatterGroups[i].getCodeFormatter();
    }

    // Needs at least one registered group: formatters[0] is read here and again by load and save.
    projectPage = new EditorProjectPropertyPage(project, formatters[0]);
    // The project page always becomes tab 0.
    tabbedPane.add(projectPage, Res.projectPageTabName);

    //We can have more than one property page per group, so
    //we need to flatten the ArrayList
    ArrayList propertyPages = new ArrayList();

    for (int i = 0; i < formatterGroups.length; i++) {
      // A factory may return null, which adds nothing, or several pages, which are all collected
      // in group order.
      CodeFormatterPropertyPage[] pages = formatterGroups[i].getPageFactory().createPropertyPages(formatters[i]);
      if (pages != null) {
        for (int j = 0; j < pages.length; j++) {
          propertyPages.add(pages[j]);
        }
      }
    }

    formatterPages = (CodeFormatterPropertyPage[]) propertyPages.toArray(new CodeFormatterPropertyPage[0]);

    for (int i = 0; i < formatterPages.length; i++) {
      tabbedPane.add(formatterPages[i].getPageName(), formatterPages[i]);
      // i + 1 skips the project tab, e.g. the third formatter page (i = 2) sits at tab 3.
      tabbedPane.setEnabledAt(i + 1, formatterPages[i].isEnabled());
    }

    JComponent pane = tabbedPane;
    // With no formatter pages only the project tab exists, so that page is shown without tabs and
    // the tabbed pane is emptied; getCurrentComponent then falls back to projectPage because the
    // tab count is 0.
    if (tabbedPane.getTabCount() == 1) {
      pane = (JComponent) tabbedPane.getComponentAt(0);
      tabbedPane.removeAll();
    }

    // Adding components
    this.add(pane, new GridBagConstraints(0, 0, 3, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // The load button's horizontal weight of 1 absorbs extra width and pushes both buttons to the
    // right, below the content that spans three columns.
    this.add(loadButton, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 6, 0, 6), 0, 0));
    this.add(saveButton, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 0));

    tabbedPane.addChangeListener(new ChangeListener() {
      private CodeFormattingTabbedPane pane = CodeFormattingTabbedPane.this;

      public void stateChanged(ChangeEvent e) {
        // Refreshes the preview of the newly selected page and remembers its tab for the next
        // instance.
        Component comp = pane.getCurrentComponent();
        if (comp instanceof CodeFormatterPropertyPage) {
          ((CodeFormatterPropertyPage)comp).updatePreview();
        }
        lastTabIndex = pane.tabbedPane.getSelectedIndex();
      }
    });

    // The listener is already registered, so restoring an index other than the current one also
    // refreshes that page's preview. A stale index, for example 3 when only two tabs exist, is
    // ignored and tab 0 stays selected.
    if (tabbedPane.getTabCount() > lastTabIndex)
      tabbedPane.setSelectedIndex(lastTabIndex);
  }

  /**
   * For each property, this looks up the project value stored under the project's node ID,
   * category and name. The value goes to the first entry with the same category and name.
   */
  private void loadProjectProperties(Project project, SimpleProperty[] props) {
    for (int i = 0; i < props.length; i++) {
      String category = props[i].getPropertyCategory();
      String name = props[i].getPropertyName();
      String value = (String) project.getProperties()
          .get(new NodePropertyDescriptor(project.getNodeID(), category, name));
      // The inner search stops at the first entry with the same name and category, which is
      // props[i] itself unless an earlier entry repeats that pair.
      for (int j = 0; j < props.length; j++) {
        if (props[j].getPropertyName().equals(name)
            && props[j].getPropertyCategory().equals(category)) {
          props[j].setValue(value);
          break;
        }
      }
    }
  }

  public void readProperties() {
    // For each formatter, custom properties are loaded before general ones; the pages then re-read
    // the updated objects.
    for (int i = 0; i < formatters.length; i++) {
      loadProjectProperties(project, formatters[i].getCustomProperties());
      loadProjectProperties(project, formatters[i].getGeneralProperties());
    }

    projectPage.readProperties();

    for (int i = 0; i < formatterPages.length; i++) {
      formatterPages[i].readProperties();
    }

    // As after a file load, only the visible page's preview is refreshed.
    Component comp = getCurrentComponent();
    if (comp instanceof CodeFormatterPropertyPage) {
      ((CodeFormatterPropertyPage)comp).updatePreview();
    }
  }

  private void saveProjectProperties(SimpleProperty[] props) {
    NodeProperty[] nodeprops = new NodeProperty[props.length];

    for (int i = 0; i < props.length; i++) {
      String category = props[i].getPropertyCategory();
      String name = props[i].getPropertyName();
      String defaultValue = props[i].getDefaultValue();
      // Each NodeProperty carries the property's default along with its category and name, then
      // stores the current value on the project; the array itself is not kept.
      nodeprops[i] = new NodeProperty(category, name, defaultValue);

      String value = props[i].getValue();
      nodeprops[i].setValue(project, value);
    }
  }

  public void writeProperties() {
    // UI state must reach the SimpleProperty objects before they are stored, or the project would
    // receive the values from before this edit.
    projectPage.writeProperties();

    for (int i = 0; i < formatterPages.length; i++) {
      formatterPages[i].writeProperties();
    }

    for (int i = 0; i < formatters.length; i++) {
      saveProjectProperties(formatters[i].getGeneralProperties());
      saveProjectProperties(formatters[i].getCustomProperties());
    }
  }

  public void pageCanceled() {
    // Afterwards every reference is cleared, so this instance must not be read, written or shown
    // again; getCurrentComponent, for example, would fail on the null tabbed pane.
    removeAll();
    if (formatterPages != null) {
      for (int i = 0; i < formatterPages.length; i++) {
        formatterPages[i].pageCanceled();
      }
      formatterPages = null;
    }

    if (projectPage != null) {
      projectPage.pageCanceled();
      projectPage = null;
    }
    tabbedPane = null;
    project = null;
    formatters = null;
    formatterGroups = null;
  }


  /** Returns the help topic for the currently viewed tab sheet */
  public HelpTopic getHelpTopic() {
    Component comp = getCurrentComponent();

    // Checked in order: a PropertyPage answers first, then a CodeFormatterPropertyPage; any other
    // component yields null.
    if (comp instanceof PropertyPage) {
      PropertyPage page = (PropertyPage)comp;
      return page.getHelpTopic();
    } else if (comp instanceof CodeFormatterPropertyPage) {
      CodeFormatterPropertyPage page = (CodeFormatterPropertyPage) comp;
      return page.getHelpTopic();
    }
    return null;
  }

  private Component getCurrentComponent() {
    // A tab count of 0 means buildUi showed the project page alone, so that page counts as
    // current.
    if (tabbedPane.getTabCount() > 0) {
      return tabbedPane.getSelectedComponent();
    } else {
      return projectPage;
    }
  }

  /** Creates a new instance of CodeFormattingTabbedPane */
  public CodeFormattingTabbedPane(Project p) {
    super();
    this.project = p;
    // buildUi reads these groups, so they must be fetched before it runs.
    formatterGroups = CodeFormattingManager.getRegisteredPropertyGroups();

    try {
      // A failure while building is only printed, which leaves a partly built page whose later
      // calls may meet null fields.
      buildUi();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
