/*
 * Update action over a fixed set of Urls that opens a hijack or checkout wizard for them and then
 * notifies a ChangeListener; ClearCase.getRefactorCheckoutAction builds it.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.vfs.Url;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CheckoutRefactorAction
  extends UpdateAction {
  private final Url[] urls;
  private final ChangeListener listener;

  /**
   * With clearcase-enabled on, runs HijackFilesWizard when cleartool was not found and
   * CheckoutFilesWizard when it was, disposing each after show. The listener is notified in every
   * case, even with the property off.
   */
  public void actionPerformed(ActionEvent e) {
    if (ClearCase.getEnabledProperty().getBoolean()) {
      if (!ClearCase.isEnabled()) {
        HijackFilesWizard hfw = new HijackFilesWizard(urls);
        hfw.show();
        hfw.dispose();
      }
      else {
        CheckoutFilesWizard cfw = new CheckoutFilesWizard(urls);
        cfw.show();
        cfw.dispose();
      }
    }
    ChangeEvent event = new ChangeEvent(this);
    listener.stateChanged(event);
  }

  /**
   * The icon follows cleartool availability: the checkout icon when it was found, the hijack icon
   * otherwise.
   */
  public void update(Object obj) {
    setEnabled(isEnabled());
    setSmallIcon( (ClearCase.isEnabled() ? VCSIcons.VCS_CHECKOUT :
                            ClearCase.getHijackIcon()));
  }

  CheckoutRefactorAction(Url[] urls, ChangeListener listener, String longText, char mnemonic,
                         String name, Icon icon) {
    super(longText, mnemonic, name, icon);
    this.urls = urls;
    this.listener = listener;
  }
}
