/*
 * Modal dialog that collects a file name, an extension and a target directory, and turns them into
 * the Url of a new file that does not exist yet. The constructor works out the starting directory
 * and any allowed file-type set from the given node, builds the form, and disables the
 * add-to-project check when there is no real project. OK runs accept(true), which validates the
 * fields, appends the extension, rejects an existing file, creates the directory and only then
 * keeps resultUrl and disposes. Callers read getUrl and isAddToProject after the dialog closes.
 * The last accepted type and the checkbox choice carry over to later dialogs through static and
 * global state.
 */
package com.borland.primetime.ui;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.AbstractDirectoryNode;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.FileType;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.node.TypedDirectoryNode;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NewFileDialog extends DefaultDialog
{
    public NewFileDialog(Browser browser, String title, Node node)
    {
      super(browser, title, true);
      fileTypeCombo = new JComboBox();

      directoryField = new JTextField()
      {
        private static final int MAX_WIDTH = 500;
        private static final int MIN_WIDTH = 300;
        public Dimension getPreferredSize()
        {
          Dimension dimension = super.getPreferredSize();
          // The preferred width is clamped to the range 300 to 500 pixels while the height is
          // kept: text wanting 800 pixels gets 500, and text wanting 120 gets 300.
          int preferredWidth =
            Math.min(MAX_WIDTH, Math.max(MIN_WIDTH, (int)dimension.getWidth()));
          return new Dimension(preferredWidth, (int)dimension.getHeight());
        }
      };
      buttonStrip = new ButtonStrip();
      okButton = buttonStrip.createOkButton(true);
      cancelButton = buttonStrip.createCancelButton(true);
      helpButton = buttonStrip.createHelpButton(true);

      this.browser = browser;
      resultUrl = null;
      // Both values must be set before buildUi, which puts defaultDirectoryUrl into the directory
      // field and uses fileTypeSet to filter the combo entries.
      defaultDirectoryUrl = findUrlContext(node);
      fileTypeSet = findFileTypeSet(node);
      try
      {
        buildUi();
        // With no node the browser's active project decides, and the default project counts as
        // having no project.
        Project project = (node != null)
          ? node.getProject()
          : browser.getActiveProject();
        if(Browser.getDefaultProject().equals(project))
          project = null;
        if(project == null)
        {
          // This overrides the value buildUi loaded from the global property. Because accept saves
          // the property only while the checkbox is enabled, this forced false is never stored.
          addToProjectCheck.setSelected(false);
          addToProjectCheck.setEnabled(false);
        }
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
      pack();
    }

    protected JComboBox getFileTypeCombo()
    {
      return fileTypeCombo;
    }

    /**
     * The help button calls this; it does nothing here, and subclasses may override it.
     */
    protected void showHelp()
    {
    }

    // Find the file type mapping that was specified by the node.
    protected Set findFileTypeSet(Node node)
    {
      // Null is returned unless the node is both kinds of directory node, and null means
      // createFileTypeModel applies no type filter.
      Set fileTypeSet = null;
      if(node instanceof AbstractDirectoryNode &&
         node instanceof TypedDirectoryNode)
      {
        TypedDirectoryNode directoryNode = (TypedDirectoryNode)node;
        fileTypeSet = directoryNode.getFileTypes();
      }
      return fileTypeSet;
    }

    protected Url findUrlContext(Node node)
    {
      // Starts from the browser's last directory, which is what a null node or any other node type
      // gets. A UrlNode gives its own Url if that is a directory, and otherwise its parent. A
      // directory node gives its directory.
      Url urlContext = Browser.getLastDirectoryUrl();

      if(node instanceof UrlNode)
      {
        Url url = ((UrlNode)node).getUrl();
        urlContext = VFS.isDirectory(url) ? url : url.getParent();
      }
      else if(node instanceof AbstractDirectoryNode)
      {
        urlContext = ((AbstractDirectoryNode)node).getDirectory();
      }
      return urlContext;
    }

    private void buildUi() throws Exception
    {
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);

      nameLabel.setText(Res.nameLabel);
      nameLabel.setDisplayedMnemonic(Res.blankText17.charAt(0));
      nameLabel.setLabelFor(nameField);
      nameField.setText(Res.untitledName);

      fileTypeLabel.setText(Res.typeLabel);
      fileTypeLabel.setDisplayedMnemonic(Res.blankText16.charAt(0));
      fileTypeLabel.setLabelFor(fileTypeCombo);
      fileTypeCombo.setModel(createFileTypeModel());
      fileTypeCombo.setRenderer(new DefaultListCellRenderer()
      {
        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus)
        {
          Component component = super.getListCellRendererComponent(list,
            value, index, isSelected, cellHasFocus);
          // Every entry except the none label is an extension string that is looked up as a
          // FileType; an unknown extension gets the blank icon.
          if(!NewFileDialog.getNoFileTypeLabel().equals(value))
          {
            FileType fileType = FileType.getFileType((String)value);
            setIcon((fileType != null) ? fileType.getIcon() :
              BrowserIcons.ICON_BLANK);
          }
          return component;
        }
      });
      // If the remembered type is missing from this filtered list, an uneditable combo keeps its
      // current selection, which is the none label at index 0.
      if(lastFileType != null)
      {
        fileTypeCombo.setSelectedItem(lastFileType);
      }

      directoryLabel.setText(Res.directoryLabel);
      directoryLabel.setDisplayedMnemonic(Res.directoryMnemonic.charAt(0));
      directoryLabel.setLabelFor(directoryField);
      directoryField.setText(defaultDirectoryUrl.getFile());

      browseButton.addActionListener(new ActionListener()
      {
        private final NewFileDialog dialog = NewFileDialog.this;
        public void actionPerformed(ActionEvent e)
        {
          browseFor(dialog);
        }
      });

      addToProjectCheck.setText(Res.addSavedFileLabel);
      addToProjectCheck.setMnemonic(Res.addToProjectMnemonic.charAt(0));
      // The initial state comes from the global property, which defaults to true.
      addToProjectCheck.setSelected(addToProjectProperty.getBoolean());


      // Row 0 holds the name and the type, row 1 the directory field and browse button across
      // three columns, and row 2 the checkbox.
      JPanel gridPanel = new JPanel(new GridBagLayout());
      gridPanel.setBorder(Util.createDefaultEmptyBorder());
      gridPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1,
        0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 6), 0, 0));
      gridPanel.add(nameField, new GridBagConstraints(1, 0, 1, 1,
        1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
      gridPanel.add(fileTypeLabel, new GridBagConstraints(2, 0, 1, 1,
        0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 12, 0, 6), 0, 0));
      gridPanel.add(fileTypeCombo, new GridBagConstraints(3, 0, 1, 1,
        0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
      gridPanel.add(directoryLabel, new GridBagConstraints(0, 1, 1, 1,
        0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(6, 0, 0, 6), 0, 0));
      JPanel dirPanel = new JPanel(new GridBagLayout());
      dirPanel.add(directoryField, new GridBagConstraints(0, 0, 1, 1,
        1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
      dirPanel.add(browseButton, new GridBagConstraints(1, 0, 1, 1,
        0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 6, 0, 0), 0, 0));
      gridPanel.add(dirPanel, new GridBagConstraints(1, 1, 3, 1,
        1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(6, 0, 0, 0), 0, 0));
      gridPanel.add(addToProjectCheck, new GridBagConstraints(0, 2, 2, 1,
        1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(6, 0, 0, 0), 0, 0));

      // OK and Cancel both go through accept, so both save the checkbox state, but only OK
      // validates and builds the Url.
      okButton.addActionListener(new ActionListener()
      {
        private final NewFileDialog dialog = NewFileDialog.this;
        public void actionPerformed(ActionEvent e)
        {
          dialog.accept(true);
        }
      });
      cancelButton.addActionListener(new ActionListener()
      {
        private final NewFileDialog dialog = NewFileDialog.this;
        public void actionPerformed(ActionEvent e)
        {
          dialog.accept(false);
        }
      });
      helpButton.addActionListener(new ActionListener()
      {
        private final NewFileDialog dialog = NewFileDialog.this;
        public void actionPerformed(ActionEvent e)
        {
          dialog.showHelp();
        }
      });

      JPanel contentPane = (JPanel)getContentPane();
      contentPane.add(gridPanel, BorderLayout.CENTER);
      contentPane.add(buttonStrip, BorderLayout.SOUTH);

      setDefaultButton(okButton);
      setCancelButton(cancelButton);
      setHelpButton(helpButton);
    }

    public Url getUrl()
    {
      return resultUrl;
    }

    public boolean isAddToProject()
    {
      return addToProjectCheck.isSelected();
    }

    void accept(boolean accept)
    {
      if(accept)
      {
        // For example, the name "Foo", the type "java" and the directory "/src" give
        // "/src/Foo.java". With the none label selected the result is "/src/Foo".
        String fileName = nameField.getText().trim();
        String fileType = (String)fileTypeCombo.getSelectedItem();
        String directoryName = directoryField.getText().trim();

        if(fileName.length() == 0)
        {
          showError(Res.noFileNameError);
          return;
        }
        // A null selection and an empty string are both treated as no type chosen.
        if((fileType == null) || (fileType.length() == 0))
        {
          showError(Res.noExtensionError);
          return;
        }
        if(directoryName.length() == 0)
        {
          showError(Res.noDirectoryError);
          return;
        }

        // The type is remembered before the later checks, so it is kept even when the file already
        // exists or the directory cannot be created.
        lastFileType = fileType;

        Url directoryUrl = new Url(new File(directoryName));

        if(!fileType.equals(noFileTypeLabel))
        {
          fileName += "." + fileType;
        }

        resultUrl = directoryUrl.getRelativeUrl(fileName);
        // On this error and on the one below, resultUrl is set back to null and the dialog stays
        // open, so getUrl returns null unless a later OK succeeds.
        if(VFS.exists(resultUrl))
        {
          showError(Res.fileExistsError);
          resultUrl = null;
          return;
        }
        try
        {
          // mkdirs returns false both when it fails and when the directory already exists, so
          // isDirectory tells the two apart. The bare IOException has no message, which makes the
          // error show directoryName.
          if(!directoryUrl.getFileObject().mkdirs() &&
             !directoryUrl.getFileObject().isDirectory())
          {
            throw new IOException();
          }
          // The canonical file is discarded; the call only makes an unusable path throw an
          // IOException before the dialog closes.
          resultUrl.getFileObject().getCanonicalFile();
        }
        catch(Exception e)
        {
          String message = e.getMessage();
          if(message == null || message.length() == 0)
          {
            message = directoryName;
          }
          showError(Strings.format(Res.createDirectoryError, message));
          resultUrl = null;
          return;
        }
      }
      // When enabled, the checkbox state is saved on both OK and Cancel.
      if(addToProjectCheck.isEnabled())
        addToProjectProperty.setBoolean(addToProjectCheck.isSelected());
      // On Cancel resultUrl is still null from the constructor, so getUrl reports that no file was
      // chosen.
      dispose();
    }

    private void showError(String message)
    {
      JOptionPane.showMessageDialog(browser, message, Res.errorTitle,
        JOptionPane.ERROR_MESSAGE, null);
    }

    private void browse()
    {
      // The chooser starts from the typed path. The chosen directory becomes the browser's last
      // directory and the field text, and a cancelled chooser (null) leaves both unchanged.
      Url url = promptDirectory(this, directoryField.getText().trim());
      if (url != null)
      {
        Browser.setLastDirectoryUrl(url);
        directoryField.setText(url.getFile());
      }
    }

    static void browseFor(NewFileDialog instance)
    {
      instance.browse();
    }
    private static Url promptDirectory(Component parent, String directory)
    {
      File file = new File(directory);
      // If the typed path names an existing file, the chooser opens on that file's parent
      // directory instead.
      if(file.isFile())
      {
        file = new File(file.getParent());
      }
      return UrlChooser.promptForDir(parent, new Url(file));
    }
    private DefaultComboBoxModel createFileTypeModel()
    {
      // An extension is kept only if its FileType is in fileTypeSet (when there is one), it is not
      // a project or project-group extension, it contains no dot, and its registered node class is
      // TextFileNode or a subclass. The kept extensions are sorted, and the none label goes first
      // so that it is the default selection.
      Map fileTypes = FileType.getFileTypes();
      Vector vector = new Vector(fileTypes.size());
      for(Iterator i = fileTypes.keySet().iterator(); i.hasNext();)
      {
        String fileExtension = (String)i.next();
        if((fileTypeSet != null) &&
           !fileTypeSet.contains(fileTypes.get(fileExtension)))
        {
          continue;
        }
        if(Project.isProjectExtension(fileExtension) ||
           ProjectGroup.isProjectGroupExtension(fileExtension) ||
           fileExtension.indexOf('.') != -1)
        {
          continue;
        }
        Class fileNodeClass =
          FileNode.findFileNodeClass(fileExtension, false);
        if (fileNodeClass != null)
        {
          // The TextFileNode class is loaded by name on first use and cached in a static field for
          // all later dialogs.
          if(textFileNodeClass == null)
          {
            textFileNodeClass =
              classForName("com.borland.primetime.node.TextFileNode");
          }
          if(textFileNodeClass.isAssignableFrom(fileNodeClass))
          {
            vector.add(fileExtension);
          }
        }
      }
      Collections.sort(vector);
      vector.add(0, noFileTypeLabel);
      return new DefaultComboBoxModel(vector);
    }
    private static Class classForName(String className)
    {
      try
      {
        return Class.forName(className);
      }
      catch (ClassNotFoundException notFoundException)
      {
        // A missing class becomes an Error, so the catch(Exception) in the constructor does not
        // handle it.
        throw new NoClassDefFoundError(notFoundException.getMessage());
      }
    }
    static String getNoFileTypeLabel()
    {
      return noFileTypeLabel;
    }

    private JLabel nameLabel = new JLabel();
    private JTextField nameField = new JTextField();
    private JLabel fileTypeLabel = new JLabel();
    private JComboBox fileTypeCombo;
    private JLabel directoryLabel = new JLabel();
    private JTextField directoryField;
    private JButton browseButton = Util.createBrowseButton();
    private JCheckBox addToProjectCheck = new JCheckBox();
    private ButtonStrip buttonStrip;
    private JButton okButton;
    private JButton cancelButton;
    private JButton helpButton;

    private Set fileTypeSet;
    private Url defaultDirectoryUrl;
    private Url resultUrl;
    private Browser browser;

    private static Class textFileNodeClass;
    // File type chosen the last time the dialog was accepted.
    private static String lastFileType = null;

    private static final String noFileTypeLabel = Res.noneValueLabel;

    /**
     * This global setting, under "new.file" and "addToProject", is shared by all instances and
     * defaults to true.
     */
    private static final GlobalBooleanProperty addToProjectProperty =
      new GlobalBooleanProperty("new.file", "addToProject", true);
}
