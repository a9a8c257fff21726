/*
 * Lets the user pick the main branch, a named branch, a revision or a snapshot date for a CVS
 * project. Radio buttons in one group choose the option, and updateFieldStates enables only the
 * controls that belong to it. The fetch buttons start background threads that fill the branch and
 * revision combos. setProjectState supplies the state object, and verifySettings later writes the
 * user's choice into it, or throws VetoException when the chosen text is blank.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.teamdev.cvsimp.CVS;
import com.borland.primetime.teamdev.cvsimp.CVSProjectState;
import com.borland.primetime.ui.DatePicker;
import com.borland.primetime.util.VetoException;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UpdateSpecialPanel extends JPanel
{
    /**
     * All four radios join one ButtonGroup in initComponents, so at most one is selected at a
     * time.
     */
    private JRadioButton revisionRadio = new JRadioButton(Res.message148);
    private JRadioButton snapshotRadio = new JRadioButton(Res.message150);
    private JRadioButton branchRadio = new JRadioButton(Res.message151);
    private JRadioButton mainBranchRadio = new JRadioButton(Res.message141);
    private ButtonGroup buttonGroup = new ButtonGroup();
    private DatePicker datePicker = new DatePicker();
    private JPanel datePanel = new JPanel();
    private JTextField dateField = new JTextField();
    private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
    private JComboBox revisionCombo = new JComboBox();
    private JComboBox branchCombo = new JComboBox();
    private JButton revisionButton = new JButton(Res.message101);
    private JButton branchButton = new JButton(Res.message101);

    /**
     * Null until setProjectState runs; verifySettings and the fetch threads read it, so that call
     * must come first.
     */
    private CVSProjectState projectState;


    // Accessors used by the branch and revision fetch threads
    static JComboBox revisionComboOf(UpdateSpecialPanel panel)
    {
        return panel.revisionCombo;
    }

    static CVSProjectState projectStateOf(UpdateSpecialPanel panel)
    {
        return panel.projectState;
    }

    static JComboBox branchComboOf(UpdateSpecialPanel panel)
    {
        return panel.branchCombo;
    }


    /**
     * Returns the text the user means. For an editable combo this is the editor's current item,
     * which may be typed text not yet selected; otherwise it is the selected item, or an empty
     * string when the combo has no items.
     */
    private String comboText(JComboBox combo)
    {
    	if (combo.isEditable())
    		return (String) combo.getEditor().getItem();
    	else
    		return combo.getItemCount( ) > 0 ? (String) combo.getSelectedItem( ) : "";
    }
    
    
    /**
     * Validate and store settings made by the user. This method will store the
     * state of the GUI into the project state.
     *
     * @exception VetoException when settings are not valid
     */
    public void verifySettings( ) throws VetoException
    {
    	// At most one of the blocks below acts because the radios are grouped; the main-branch
    	// case stores CVS.MAIN_BRANCH and skips every check.
    	if (mainBranchRadio.isSelected()) 
    	{
    		projectState.setBranch(CVS.MAIN_BRANCH);
    	}
    	else 
    	{
	        if (branchRadio.isSelected()) 
	        {
	            // Blank or whitespace-only text vetoes the page; otherwise the untrimmed text is
	            // stored.
	            if (comboText(branchCombo).trim().length() <= 0)
	            	throw new VetoException(Res.message135);
	            else
	            	projectState.setBranch(comboText(branchCombo));
	        }
	        
	        if (revisionRadio.isSelected()) 
	        {
	            // A revision is stored through setBranch too, so branch and revision share one
	            // field of the project state.
	            if (comboText(revisionCombo).trim().length() <= 0)
	            	throw new VetoException(Res.message134);
	            else
	            	projectState.setBranch(comboText(revisionCombo));
	        }
	
	        if (snapshotRadio.isSelected()) 
	        {
	            // Builds a day-month-year string by hand with English month abbreviations,
	            // independent of the locale's DateFormat; for example, day 5 of the third month
	            // gives "05 Mar " followed by the year.
	            StringBuffer datebuffer = new StringBuffer();
	            java.util.Date dt = datePicker.getSelectedDate();
	            // getDate is the day of the month; a single digit is padded with a leading zero so
	            // the day always has two digits.
	            String dayStr = Integer.toString(dt.getDate());
	            if (dayStr.length() == 1) {
	                datebuffer.append("0");
	            }
	            datebuffer.append(dayStr).append(" ");
	            // getMonth is zero-based, so it indexes the array directly: 0 gives Jan and 11
	            // gives Dec.
	            datebuffer.append(new String[] {
	                      "Jan", "Feb", "Mar", "Apr", "May", "Jun",
	                      "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
	                          }
	                          [dt.getMonth()]).append(" ");
	            // The year comes from the picker's getSelectedYear rather than from dt.
	            datebuffer.append(Integer.toString(datePicker.getSelectedYear()));
	            projectState.setSnapshotDate(datebuffer.toString());
	            projectState.setBranch(""); // Clear Branch tag if any
	        }
    	}
    }

    
    public boolean isMainBranchSelected( )
    {
    	return mainBranchRadio.isSelected();
    }
    
    
    public DatePicker getDatePicker( )
    {
    	return this.datePicker;
    }
    

    /**
     * Each call starts a new thread; if two run, the combo ends with the list from whichever
     * finishes last.
     */
    private void startBranchFetch( )
    {
        new UpdateSpecialPanel$4(this).start();
    }


    private void startRevisionFetch( )
    {
        new UpdateSpecialPanel$5(this).start();
    }


    /**
     * Enables only the controls for the selected option and disables the rest; the final else also
     * covers the case where no radio is selected.
     */
    private void updateFieldStates()
    {
        if (mainBranchRadio.isSelected()) {
            datePicker.setEnabled(false);
            dateField.setEnabled(false);
            revisionButton.setEnabled(false);
            revisionCombo.setEnabled(false);
            branchButton.setEnabled(false);
            branchCombo.setEnabled(false);
        }        
        else if (snapshotRadio.isSelected()) {
            datePicker.setEnabled(true);
            dateField.setEnabled(true);
            revisionButton.setEnabled(false);
            revisionCombo.setEnabled(false);
            branchButton.setEnabled(false);
            branchCombo.setEnabled(false);
        }
        else if (revisionRadio.isSelected()) {
            datePicker.setEnabled(false);
            dateField.setEnabled(false);
            revisionButton.setEnabled(true);
            revisionCombo.setEnabled(true);
            branchButton.setEnabled(false);
            branchCombo.setEnabled(false);
        }
        else {// Branch Radio
            datePicker.setEnabled(false);
            dateField.setEnabled(false);
            revisionButton.setEnabled(false);
            revisionCombo.setEnabled(false);
            branchButton.setEnabled(true);
            branchCombo.setEnabled(true);
        }
    }

    public CVSProjectState getProjectState()
    {
        return projectState;
    }
    
    /**
     * this property is used in two ways.
     * 1 - on input to initialize the contents of the panel
     * 2 - on output to hold the settings.
     * @param newProjectState The state
     */
    public void setProjectState(CVSProjectState newProjectState)
    {        
        projectState = newProjectState;
        // When export is enabled, the main-branch choice is hidden; if it was the selected one,
        // selection moves to the branch radio so a visible option stays chosen.
        if(projectState.isExportEnabled())
        {
        	if(mainBranchRadio.isSelected())
        		branchRadio.setSelected(true);
        	mainBranchRadio.setVisible(false);
        }
        else
        {
        	mainBranchRadio.setVisible(true);
        }
        // setSelected fires no ActionEvent, so the radio listeners don't run; this call brings the
        // enabled controls in line with the selection made here.
        updateFieldStates();
    }

    /**
     * setup the gui
     *
     * @exception Exception
     */
    private void initComponents() throws Exception
    {

        // Add radiobuttons to group
    	buttonGroup.add(mainBranchRadio);
    	// Main branch is the default selection before any project state is set.
    	mainBranchRadio.setSelected(true);
        buttonGroup.add(revisionRadio);
        buttonGroup.add(branchRadio);
        buttonGroup.add(snapshotRadio);
        // Each mnemonic is the first character of a separate resource string.
        mainBranchRadio.setMnemonic(Res.message154.charAt(0));
        branchRadio.setMnemonic(Res.message145.charAt(0));
        revisionRadio.setMnemonic(Res.message136.charAt(0));
        snapshotRadio.setMnemonic(Res.message132.charAt(0));

        // Every radio re-runs updateFieldStates on click, so the enabled controls follow the
        // choice.
        revisionRadio.addActionListener(new ActionListener( ) {
            public void actionPerformed(ActionEvent e)
            {
                updateFieldStates();
            }
        });
        snapshotRadio.addActionListener(new ActionListener( ) {
            public void actionPerformed(ActionEvent e)
            {
                updateFieldStates();
            }
        });
        mainBranchRadio.addActionListener(new ActionListener( ) {
            public void actionPerformed(ActionEvent e)
            {
                updateFieldStates();
            }
        });        
        branchRadio.addActionListener(new ActionListener( ) {
            public void actionPerformed(ActionEvent e)
            {
                updateFieldStates();
            }
        });

        // With main branch selected, this starts with the date, revision and branch controls all
        // disabled.
        updateFieldStates();
        datePicker.setTimeEnabled(false);
        datePanel.setLayout(new GridBagLayout());
        dateField.setHorizontalAlignment(SwingConstants.CENTER);
        datePanel.add(dateField, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 6, 0), 0, 0));
        // The field only displays the date: it starts at today's date, and the change listener
        // below rewrites it whenever the picker's date changes.
        dateField.setEditable(false);
        dateField.setText(dateFormat.format(new java.util.Date()));
        datePanel.add(datePicker, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                                         GridBagConstraints.NORTHWEST,
                                                         GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));
        datePicker.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent changeEvent)
            {
                dateField.setText(dateFormat.
                        format(datePicker.getSelectedDate( )));
            }
        });

        // Sets the revision combo's preferred width to 200 pixels while keeping its natural
        // height.
        revisionCombo.setPreferredSize(new Dimension(200, revisionCombo.getPreferredSize( ).height));
        revisionButton.setMnemonic(Res.message133.charAt(0));
        branchButton.setMnemonic(Res.message139.charAt(0));
        revisionButton.addActionListener(new ActionListener( ) {
            public void actionPerformed(ActionEvent e)
            {
                startRevisionFetch();
            }
        });
        branchButton.addActionListener(new ActionListener( ) {
            public void actionPerformed(ActionEvent e)
            {
                startBranchFetch();
            }
        });

        // Three-column grid of radio, combo and fetch button per row; the combos take the extra
        // width, the main-branch radio spans all three columns and the date panel spans the last
        // two.
        this.setLayout(new GridBagLayout());
        this.add(mainBranchRadio, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 6), 0, 0));
        this.add(branchRadio, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(6, 0, 0, 6), 0, 0));
        this.add(branchCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(6, 6, 0, 6), 0, 0));
        this.add(branchButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(6, 0, 0, 6), 0, 0));
        this.add(revisionRadio, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(6, 0, 0, 6), 0, 0));
        this.add(revisionCombo, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(6, 6, 0, 6), 0, 0));
        this.add(revisionButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(6, 0, 0, 6), 0, 0));
        this.add(snapshotRadio, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(6, 0, 6, 6), 0, 0));
        this.add(datePanel, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(9, 6, 6, 6), 0, 0));
    }

    /**
     * construct the gui
     */
    public UpdateSpecialPanel() {
        // Any exception from building the GUI is printed and swallowed, so the constructor itself
        // does not throw.
        try {
            initComponents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
