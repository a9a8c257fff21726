/*
 * Toolbar action that delegates like DelegateAction and also supplies combo box items and a flag
 * marking it as a search combo. Both constructors fix the mnemonic to 'd', and the two-argument
 * one leaves the flag false.
 */
package com.borland.primetime.actions;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

public class ComboDelegateAction extends DelegateAction {
  private boolean searchCombo;
  
  /**
   * get any items that should be inserted in the combo.
   */
  public ComboBoxModel getComboItems() {
    // Returns a new empty model on each call, so the combo gets no preset entries unless a
    // subclass overrides this.
    return new DefaultComboBoxModel();
  }

  public ComboDelegateAction(String shortText, String longText) {
    super(shortText, 'd', longText);
  }
  
  
   public boolean isSearchCombo() {
	 return searchCombo; 
 	      
   }
  
  public ComboDelegateAction(String shortText, String longText, boolean isSearchCombo) {
	    super(shortText, 'd', longText);
	    searchCombo=isSearchCombo;
	  }
}
