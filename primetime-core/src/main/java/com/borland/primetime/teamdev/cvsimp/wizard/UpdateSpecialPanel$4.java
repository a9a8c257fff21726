/*
 * Scans the panel's project state for branch names on this background thread, then posts a task to
 * the Swing event thread that empties the branch combo and adds each name in the order returned.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.teamdev.cvsimp.BranchScanner;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

class UpdateSpecialPanel$4 extends Thread
{
	public void run()
    {
        BranchScanner scanner = new BranchScanner(UpdateSpecialPanel.projectStateOf(panel));
        // The panel's window ancestor is cast to JDialog, so the panel must sit inside a dialog
        // when this runs.
        final String[] branches = scanner.getBranchesOnly((JDialog) SwingUtilities.getWindowAncestor(panel));
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                UpdateSpecialPanel.branchComboOf(getPanel(UpdateSpecialPanel$4.this)).removeAllItems();
                for (int i = 0; i < branches.length; i++)
                    UpdateSpecialPanel.branchComboOf(getPanel(UpdateSpecialPanel$4.this)).addItem(branches[i]);
                
            }
        });
    }
	
	private final UpdateSpecialPanel panel;
	
	static UpdateSpecialPanel getPanel(UpdateSpecialPanel$4 panel)
	{
		return panel.panel;
	}
	
	UpdateSpecialPanel$4(UpdateSpecialPanel p)
	{
		super();
		panel = p;
	}
}
