/*
 * Shows a modal list of the socket-based servers held in a shared ServerList and lets the user
 * pick one, add one, edit one or delete one. The anonymous ListPanel subclass sends add, edit and
 * delete to ServerDisplayUtils, which changes the shared list; the panel is then rebuilt from that
 * list. A delete is also written to the server-list config file. OK stores the highlighted server
 * for getSelectedServer and closes the dialog; Cancel closes it and leaves the selection null.
 */
package com.borland.primetime.teamdev.starteam;

import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.ListPanel;
import com.borland.primetime.util.Strings;
import com.caltalix.starteam.ConfigFiles;
import com.caltalix.starteam.ServerInfo;
import com.caltalix.starteam.ServerList;
import com.caltalix.starteam.gui.basic.ServerDisplayUtils;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ServerManager extends JDialog
{
  /**
   * Null unless OK was pressed while a row was selected, so callers read null as "cancelled".
   */
  private ServerInfo selectedServer;
  private JButton cancelButton;
  private JButton okButton;
  private ButtonStrip buttonStrip;
  private JPanel contentPanel;
  private JPanel northPanel;
  private ListPanel serverListPanel;
  private JFrame owner;
  /**
   * The same object is passed to each ServerDisplayUtils call and read by populateServerList, so
   * edits made there appear after the next rebuild.
   */
  private final ServerList serverList;

  public ServerList getServerList()
  {
    return this.serverList;
  }

  /**
   * The warning is modal and its result is ignored; callers return right after it, so the dialog
   * stays open for another try.
   */
  private void showNoSelectionWarning()
  {
    // Offers a single button, which is also the default.
    Object[] options = { Res.okButtonText };

    JOptionPane.showOptionDialog(this,
                                  Res.noServerSelectedMessage,
                                  Res.noServerSelectedTitle,
                                 JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null,
                                 options, options[0]);
  }

  /**
   * An IOException is shown to the user and not thrown, so the in-memory list keeps its change
   * even if the file could not be written.
   */
  private void saveServerList()
  {
    try
    {
      File serverListFile = ConfigFiles.getServerList();
      this.serverList.saveTo(serverListFile);
    }
    catch (IOException e) {
      StarTeamVCSUtils.showErrorMessage(e);
    }
  }

  public ServerInfo getSelectedServer()
  {
    return this.selectedServer;
  }

  private void closeDialog(ActionEvent event) {
    setVisible(false);
    dispose();
  }

  /**
   * With no row selected, only the warning appears and the dialog stays open with selectedServer
   * unchanged.
   */
  private void confirmSelection(ActionEvent event)
  {
    ServerInfo serverInfo = (ServerInfo)this.serverListPanel.getSelectedListElement();
    if (serverInfo == null)
    {
      showNoSelectionWarning();
      return;
    }

    this.selectedServer = serverInfo;
    setVisible(false);
    dispose();
  }

  private void createButtons()
  {
    this.buttonStrip = new ButtonStrip();
    this.okButton = this.buttonStrip.createOkButton(true);
    this.okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        ServerManager.this.confirmSelection(event);
      }
    });
    this.cancelButton = this.buttonStrip.createCancelButton(true);
    this.cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        ServerManager.this.closeDialog(event);
      }
    });
    // The button strip fills the South slot of the content pane; the constructor adds the list to
    // Center and the label panel to North.
    getContentPane().add(this.buttonStrip, "South");
  }

  /**
   * Only socket-based servers are listed: with three of them, the loop copies all three into a new
   * list, and setList replaces whatever the panel showed before.
   */
  private void populateServerList() {
    ArrayList servers = new ArrayList();
    for (int i = 0; i < this.serverList.getSocketBasedServers().length; i++) {
      servers.add(this.serverList.getSocketBasedServers()[i]);
    }
    this.serverListPanel.setList(servers);
  }

  private void createServerListPanel()
  {
    this.serverListPanel = new ListPanel(Res.addServerText,
                                          Res.addServerMnemonic.charAt(0),
                                          Res.serverPropertiesText,
                                          Res.serverPropertiesMnemonic.charAt(0),
                                          Res.deleteServerText,
                                          Res.deleteServerMnemonic.charAt(0))
    {
      protected Object promptForElement()
      {
        return null;
      }

      protected boolean canAdd()
      {
        return true;
      }

      // A deletion needs a selected row and a Yes answer. The list is then saved before the panel
      // is rebuilt, so the file matches what the user sees.
      public void removeSelectedListElements()
      {
        try
        {
          ServerInfo serverInfo = (ServerInfo)ServerManager.this.serverListPanel.getSelectedListElement();
          if (serverInfo == null)
          {
            ServerManager.this.showNoSelectionWarning();
            return;
          }

          // Any answer but Yes, including closing the prompt, deletes nothing.
          int answer = JOptionPane.showConfirmDialog(ServerManager.this, Strings.format(Res.deleteServerPromptFormat, serverInfo.getDescription()),
                                                 Res.deleteServerConfirmTitle, JOptionPane.YES_NO_OPTION);
          if (answer == JOptionPane.YES_OPTION)
          {
            ServerDisplayUtils.deleteServerInfo(ServerManager.this, serverInfo, ServerManager.this.getServerList());
            ServerManager.this.saveServerList();
            ServerManager.this.populateServerList();
          }
        }
        catch (Throwable t)
        {
          StarTeamVCSUtils.showErrorMessage(ServerManager.this, t);
        }
      }

      // After the add dialog returns, the panel is rebuilt from the shared list so any new server
      // appears. Any Throwable is shown as an error rather than passed to the caller.
      public void addListElement()
      {
        try
        {
          ServerDisplayUtils.addServerInfo(ServerManager.this, ServerManager.this.getServerList());
          ServerManager.this.populateServerList();
        }
        catch (Throwable t)
        {
          StarTeamVCSUtils.showErrorMessage(ServerManager.this, t);
        }
      }

      // Elements that are not ServerInfo are ignored and null is returned. Otherwise the value
      // from showServerProperties is handed back to the list panel, and null is returned after an
      // error.
      protected Object editElement(Object element)
      {
        if (!(element instanceof ServerInfo))
          return null;

        try
        {
          ServerInfo serverInfo = (ServerInfo)element;
          if (serverInfo == null)
          {
            ServerManager.this.showNoSelectionWarning();
            return null;
          }
          return ServerDisplayUtils.showServerProperties(ServerManager.this, serverInfo, ServerManager.this.getServerList());
        }
        catch (Throwable t)
        {
          StarTeamVCSUtils.showErrorMessage(ServerManager.this, t);
        }return null;
      }

      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
      {
        if ((value instanceof ServerInfo)) {
          ServerInfo serverInfo = (ServerInfo)value;
        }
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      }
    };
    // The panel must exist before it is filled, and serverList must already be set, because
    // populateServerList reads both.
    populateServerList();
    this.serverListPanel.setAddButtonVisible(true);
    this.serverListPanel.setEditButtonVisible(true);
    this.serverListPanel.setMoveButtonsVisible(false);
  }

  public ServerManager(JFrame owner, ServerList serverList, Point location)
  {
    super(owner, Res.serverManagerDialogTitle, true);

    this.owner = owner;

    // Assigned before createServerListPanel, which fills the panel from this list at once.
    this.serverList = serverList;
    createServerListPanel();
    createButtons();

    this.northPanel = new JPanel();
    this.northPanel.setLayout(new BorderLayout());
    // The border gives 8 px at the top, left and right and 6 px below the label.
    this.northPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 6, 8));
    this.northPanel.add(new JLabel(Res.availableServersLabelText), "North");

    getContentPane().add(this.northPanel, "North");
    getContentPane().add(this.serverListPanel, "Center");

    // The size is fixed at 300 by 325 rather than packed, so long server names do not widen the
    // dialog.
    setSize(new Dimension(300, 325));

    setLocation(location);

    // Turns on window events so that processWindowEvent is called for this dialog.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);  }
}
