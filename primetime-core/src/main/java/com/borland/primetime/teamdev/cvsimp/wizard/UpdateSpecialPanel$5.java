/*
 * Same flow as the branch fetch, but for revisions: the scan runs on this thread, and the revision
 * combo is cleared and refilled on the Swing event thread.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.teamdev.cvsimp.BranchScanner;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

class UpdateSpecialPanel$5 extends Thread
{
	public void run( )
	{
		BranchScanner scanner = new BranchScanner(UpdateSpecialPanel.projectStateOf(panel));
		final String[] revisions = scanner.getRevisionsOnly((JDialog) SwingUtilities.getWindowAncestor(panel));
		SwingUtilities.invokeLater(new Runnable( ) {
			public void run( )
			{
				// Clearing first means each fetch replaces the earlier list rather than appending
				// to it.
				UpdateSpecialPanel.revisionComboOf(getPanel(UpdateSpecialPanel$5.this)).removeAllItems();
				for (int i = 0; i < revisions.length; i++)
					UpdateSpecialPanel.revisionComboOf(getPanel(UpdateSpecialPanel$5.this)).addItem(revisions[i]);
			}
		});
	}
	
	private final UpdateSpecialPanel panel;
	
	static UpdateSpecialPanel getPanel(UpdateSpecialPanel$5 panel)
	{
		return panel.panel;
	}
	
	UpdateSpecialPanel$5(UpdateSpecialPanel p)
	{
		super();
		panel = p;
	}
}
