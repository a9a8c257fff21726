package com.borland.primetime.teamdev.vssimp.wizard;

/**
 * The strings of the Visual SourceSafe file wizards. They stand in the table of the plug-in
 * itself, read here by index.
 */
public class Res {

  static final com.borland.primetime.teamdev.vssimp.Res.Table resourceTable =
      (com.borland.primetime.teamdev.vssimp.Res.Table) java.util.ResourceBundle.getBundle(
      "com.borland.primetime.teamdev.vssimp.ResTable");

  static final String undoCheckoutWizardTitle = resourceTable.getString(190); // Undo Checkout
  static final String undoCheckoutFilesTitle = resourceTable.getString(191); // Undo Checkout Files
  static final String undoCheckoutIntroText = resourceTable.getString(192); // Undo the checkout of "{0}". ...
  static final String undoCheckoutFilesIntroText = resourceTable.getString(193); // Undo the checkout of the files listed below...
  static final String undoCheckoutWaitText = resourceTable.getString(194); // Undoing checkout...
  static final String undoCheckoutFilesWaitText = resourceTable.getString(194); // Undoing checkout...
  static final String undoCheckoutSuccessText = resourceTable.getString(195); // Checkout undone successfully.
  static final String undoCheckoutFilesSuccessText = resourceTable.getString(196); // Checkouts undone successfully.
  static final String undoCheckoutErrorText = resourceTable.getString(197); // Unable to undo the checkout.
  static final String undoCheckoutFilesErrorText = resourceTable.getString(197); // Unable to undo the checkout.
  static final String undoCheckoutFileErrorText = resourceTable.getString(198); // Unable to undo the checkout of "{0}".
  static final String checkoutFilesTitle = resourceTable.getString(199); // Check Out Files
  static final String checkoutFilesIntroText = resourceTable.getString(200); // Check out the files listed below...
  static final String checkoutFilesWaitText = resourceTable.getString(201); // Checking out...
  static final String checkoutFilesSuccessText = resourceTable.getString(202); // Files checked out successfully.
  static final String checkoutFileErrorText = resourceTable.getString(203); // Unable to check out "{0}".
  static final String commentLabel = resourceTable.getString(204); // Comment:
}
