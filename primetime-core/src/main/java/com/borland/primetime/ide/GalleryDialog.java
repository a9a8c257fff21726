/*
 * Builds a dialog of tabbed pages from the registered gallery wizards and, once it closes, runs
 * the wizard the user picked. The static action builds the dialog, shows it and then reads chosen,
 * which depends on the dialog being modal. Clicking a button only records it in selected. OK, or a
 * double click, copies selected into chosen through accept and disposes the dialog. Cancel
 * disposes without touching chosen.
 */
package com.borland.primetime.ide;

import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * The object gallery: one page for each gallery page named by the registered
 * gallery wizards (<code>WizardManager.registerWizardAction</code>), with a
 * button for each wizard. The wizard chosen runs when the dialog closes.
 */
public class GalleryDialog extends DefaultDialog {
  /**
   * The width in pixels the text of a gallery button wraps at.
   */
  public static int textWidth = 80;

  /**
   * Opens the object gallery, if any gallery wizard is registered.
   */
  public static BrowserAction ACTION_ObjectGallery = new BrowserAction(Res.galleryText, Res.galleryMnemonic.charAt(0), Res.galleryDescription) {
    public void actionPerformed(Browser browser) {
      GalleryDialog dialog = new GalleryDialog(browser);
      dialog.show();
      // chosen stays null after Cancel, after closing the window, or after OK with nothing
      // clicked, so no wizard runs.
      if (dialog.chosen != null)
        dialog.chosen.actionPerformed(browser);
    }

    public void update(Browser browser) {
      // The menu item is greyed out while no registered wizard is a gallery wizard.
      setEnabled(getGalleryWizards().length > 0);
    }
  };

  /**
   * The wizard whose button was clicked last; it becomes chosen only when accept runs.
   */
  private WizardAction selected;
  private WizardAction chosen;

  /**
   * Moves each gallery wizard down to the next free slot of the same array, then copies that
   * prefix. For example, [a (gallery), b, c (gallery)] gives count 2 and the result [a, c].
   */
  private static WizardAction[] getGalleryWizards() {
    WizardAction[] actions = WizardManager.getWizardActions();
    int count = 0;
    for (int i = 0; i < actions.length; i++)
      if (actions[i].isGalleryWizard())
        actions[count++] = actions[i];
    WizardAction[] result = new WizardAction[count];
    System.arraycopy(actions, 0, result, 0, count);
    return result;
  }

  public GalleryDialog(Browser browser) {
    super(browser, Res.galleryTitle, true);
    JTabbedPane tabs = new JTabbedPane();
    LinkedHashMap pages = new LinkedHashMap();
    WizardAction[] actions = getGalleryWizards();
    for (int i = 0; i < actions.length; i++) {
      final WizardAction action = actions[i];
      // Updating first makes isEnabled, the texts and the disabled reason match this Browser
      // before the button reads them.
      action.update(browser);
      // A wizard that names no page goes on the general page.
      String pageName = action.getGalleryPage() != null ? action.getGalleryPage() : Res.galleryGeneralPage;
      // One panel per page name. The first wizard that names a page creates its tab, and
      // LinkedHashMap keeps tabs in the order of first appearance.
      JPanel page = (JPanel) pages.get(pageName);
      if (page == null) {
        page = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
        pages.put(pageName, page);
        tabs.addTab(pageName, new JScrollPane(page));
      }
      GalleryButton button = new GalleryButton();
      button.setText(action.getShortText());
      button.setIcon(action.getLargeIcon() != null ? action.getLargeIcon() : action.getSmallIcon());
      // A disabled button's tooltip gives the reason it is disabled instead of the description.
      button.setToolTipText(action.isEnabled() ? action.getLongText() : action.getDisabledReason());
      button.setEnabled(action.isEnabled());
      button.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          selected = action;
        }
      });
      button.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          // The isEnabled check keeps a double click from choosing a wizard that is disabled for
          // this Browser.
          if (e.getClickCount() == 2 && action.isEnabled()) {
            selected = action;
            accept();
          }
        }
      });
      page.add(button);
    }

    ButtonStrip buttons = new ButtonStrip();
    JButton okButton = buttons.createOkButton(true);
    JButton cancelButton = buttons.createCancelButton(true);
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        accept();
      }
    });
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    JPanel panel = new JPanel(new BorderLayout(0, 8));
    panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    panel.add(tabs, BorderLayout.CENTER);
    panel.add(buttons, BorderLayout.SOUTH);
    getContentPane().add(panel);
    setDefaultButton(okButton);
    setCancelButton(cancelButton);
    pack();
  }

  /**
   * If OK is pressed before any button is clicked, selected is null, so chosen is null.
   */
  private void accept() {
    chosen = selected;
    dispose();
  }
}
