/*
 * Options panel for the special update. Four radio buttons in one group choose the main branch, a
 * branch, a tag or a date, and updateEnabledState enables only the controls for the chosen option.
 * The branch and tag combos are filled on background threads from CVSUtils when their radio button
 * or List button is pressed. The owner supplies a CVSProjectState with setProjectState, calls
 * verifySettings to check the choice and write it in, and then reads the result back through
 * getProjectState and isMainBranchSelected.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.teamdev.cvsimp.CVS;
import com.borland.primetime.teamdev.cvsimp.CVSProjectState;
import com.borland.primetime.teamdev.cvsimp.CVSUtils;
import com.borland.primetime.ui.DatePicker;
import com.borland.primetime.util.VetoException;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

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
  private CVSProjectState projectState;
  private JButton branchButton;
  private JButton tagButton;
  private JComboBox branchCombo;
  private JComboBox tagCombo;
  private DateFormat dateFormat;
  private JTextField dateField;
  private JPanel datePanel;
  private DatePicker datePicker;
  private ButtonGroup buttonGroup;
  private JRadioButton mainBranchRadio;
  private JRadioButton branchRadio;
  private JRadioButton dateRadio;
  private JRadioButton tagRadio = new JRadioButton( Res.tagOption );

  /**
   * For an editable combo this returns the editor's current text; otherwise it returns the
   * selected item, or an empty string when the combo has no items. This panel never makes its
   * combos editable, so the second case applies.
   */
  private String getComboText( JComboBox comboBox )
  {
    if ( comboBox.isEditable() )
    {
      return ((String)((comboBox.getEditor().getItem())));
    }
    else
    {
      return comboBox.getItemCount() > 0 ? (String)comboBox.getSelectedItem() : "";
    }
  }

  /**
   * Throws VetoException with a Res message when the branch or tag text is empty or only
   * whitespace. The branch field carries every choice: the main branch constant, the branch or tag
   * text (untrimmed), or an empty string for a date.
   */
  public void verifySettings() throws VetoException
  {
    if ( mainBranchRadio.isSelected() )
    {
      // Returns early so that the other options are not examined.
      projectState.setBranch( CVS.MAIN_BRANCH );
      return;
    }
    if ( branchRadio.isSelected() )
    {
      if ( getComboText( branchCombo ).trim().length() <= 0 )
      {
        throw new VetoException( Res.noBranchSpecified );
      }
      projectState.setBranch( getComboText( branchCombo ) );
    }
    if ( tagRadio.isSelected() )
    {
      if ( getComboText( tagCombo ).trim().length() <= 0 )
      {
        throw new VetoException( Res.noTagSpecified );
      }
      projectState.setBranch( getComboText( tagCombo ) );
    }
    // Stores the picked date as Date.toGMTString text and clears the branch, which sends
    // performTask down its -D path.
    if ( dateRadio.isSelected() )
    {
      StringBuffer date = new StringBuffer();
      Date selDate = datePicker.getSelectedDate();
      String dayOfMonth = Integer.toString( selDate.getDate() );
      projectState.setSnapshotDate( selDate.toGMTString() );
      projectState.setBranch( "" );
    }
  }

  public boolean isMainBranchSelected()
  {
    return mainBranchRadio.isSelected();
  }

  public DatePicker getDatePicker()
  {
    return datePicker;
  }

  /**
   * Fetches the branch tags on a new thread so the event thread is not held up, then replaces the
   * combo items with the first string of each entry. Each press starts another thread.
   */
  private void loadBranches()
  {
    ( new Thread()
    {
      public void run()
      {
        try
        {
          // If the lookup vetoes, the exception is swallowed before removeAllItems runs, so the
          // combo keeps its old items.
          Vector branchList = CVSUtils.getBrancheTags();
          branchCombo.removeAllItems();
          for ( int index = 0; index < branchList.size(); index++ )
          {
            branchCombo.addItem( ((String[])branchList.get( index ))[0] );
          }
        }
        catch ( VetoException ex )
        {
        }
      }
    }
    ).start();
  }

  /**
   * Works like loadBranches, but the entries come from CVSUtils.getTags and fill the tag combo.
   */
  private void loadTags()
  {
    ( new Thread()
    {
      public void run()
      {
        try
        {
          Vector tagList = CVSUtils.getTags();
          tagCombo.removeAllItems();
          for ( int index = 0; index < tagList.size(); index++ )
          {
            tagCombo.addItem( ((String[])tagList.get( index ))[0] );
          }
        }
        catch ( VetoException ex )
        {
        }
      }
    }
    ).start();
  }

  /**
   * The button group keeps one radio selected, and the final else covers the branch option.
   * Example: when tag is selected, only the tag combo and its List button are enabled.
   */
  private void updateEnabledState()
  {
    if ( mainBranchRadio.isSelected() )
    {
      datePicker.setEnabled( false );
      dateField.setEnabled( false );
      tagButton.setEnabled( false );
      tagCombo.setEnabled( false );
      branchButton.setEnabled( false );
      branchCombo.setEnabled( false );
    }
    else if ( dateRadio.isSelected() )
    {
      datePicker.setEnabled( true );
      dateField.setEnabled( true );
      tagButton.setEnabled( false );
      tagCombo.setEnabled( false );
      branchButton.setEnabled( false );
      branchCombo.setEnabled( false );
    }
    else if ( tagRadio.isSelected() )
    {
      datePicker.setEnabled( false );
      dateField.setEnabled( false );
      tagButton.setEnabled( true );
      tagCombo.setEnabled( true );
      branchButton.setEnabled( false );
      branchCombo.setEnabled( false );
    }
    else
    {
      datePicker.setEnabled( false );
      dateField.setEnabled( false );
      tagButton.setEnabled( false );
      tagCombo.setEnabled( false );
      branchButton.setEnabled( true );
      branchCombo.setEnabled( true );
    }
  }

  public CVSProjectState getProjectState()
  {
    return projectState;
  }

  /**
   * When export is enabled the main branch option is hidden. If it was selected, the branch option
   * is selected in its place so that a visible choice stays active. The method ends by refreshing
   * the controls for whichever option is now selected.
   */
  public void setProjectState( CVSProjectState newProjectState )
  {
    projectState = newProjectState;
    if ( newProjectState.isExportEnabled() )
    {
      if ( mainBranchRadio.isSelected() )
      {
        branchRadio.setSelected( true );
      }
      mainBranchRadio.setVisible( false );
    }
    else
    {
      mainBranchRadio.setVisible( true );
    }
    updateEnabledState();
  }

  /**
   * Called once from the constructor after every field is created. It groups the radios with main
   * branch as the default, wires the listeners, and lays out a three-column grid.
   */
  private void initialize() throws Exception
  {
    buttonGroup.add( mainBranchRadio );
    mainBranchRadio.setSelected( true );
    buttonGroup.add( tagRadio );
    buttonGroup.add( branchRadio );
    buttonGroup.add( dateRadio );
    mainBranchRadio.setMnemonic( Res.mainBranchOptionMnemonic.charAt( 0 ) );
    branchRadio.setMnemonic( Res.branchOptionMnemonic.charAt( 0 ) );
    tagRadio.setMnemonic( Res.tagOptionMnemonic.charAt( 0 ) );
    dateRadio.setMnemonic( Res.dateOptionMnemonic.charAt( 0 ) );
    // Choosing tag or branch also starts a fresh list load; choosing date or main branch only
    // changes which controls are enabled.
    tagRadio.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        updateEnabledState();
        loadTags();
      }
    } );

    dateRadio.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        updateEnabledState();
      }
    } );

    mainBranchRadio.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        updateEnabledState();
      }
    } );

    branchRadio.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        updateEnabledState();
        loadBranches();
      }
    } );


    // Sets the starting enabled state for the default main branch choice.
    updateEnabledState();

    datePicker.setTimeEnabled( true );

    datePanel.setLayout( new GridBagLayout() );
    dateField.setHorizontalAlignment( SwingConstants.CENTER );
    datePanel.add( dateField, new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 6, 0 ), 0, 0 ) );
    dateField.setEditable( false );
    // The read-only field shows today's date in long form; the change listener below keeps it in
    // step with the picker.
    dateField.setText( dateFormat.format( new Date() ) );
    datePanel.add( datePicker, new GridBagConstraints( 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
    datePicker.addChangeListener( new ChangeListener()
    {
      public void stateChanged( ChangeEvent e )
      {
        dateField.setText( dateFormat.format( datePicker.getSelectedDate() ) );
      }
    } );

    // Fixes the tag combo's width at 200 pixels and keeps its natural height.
    tagCombo.setPreferredSize( new Dimension( 200, tagCombo.getPreferredSize().height ) );
    tagButton.setMnemonic( Res.tagListMnemonic.charAt( 0 ) );
    branchButton.setMnemonic( Res.branchListMnemonic.charAt( 0 ) );
    tagButton.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        loadTags();
      }
    } );

    branchButton.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        loadBranches();
      }
    } );

    
    setLayout( new GridBagLayout() );

    // Rows: main branch spans all three columns; branch and tag each get a radio, combo and List
    // button; date puts the date panel across two columns.
    add( mainBranchRadio,   new GridBagConstraints( 0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 6 ), 0, 0 ) );
    add( branchRadio,       new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 6, 0, 0, 6 ), 0, 0 ) );
    add( branchCombo,       new GridBagConstraints( 1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 6, 6, 0, 6 ), 0, 0 ) );
    add( branchButton,      new GridBagConstraints( 2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 6, 0, 0, 6 ), 0, 0 ) );
    add( tagRadio,          new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 6, 0, 0, 6 ), 0, 0 ) );
    add( tagCombo,          new GridBagConstraints( 1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 6, 6, 0, 6 ), 0, 0 ) );
    add( tagButton,         new GridBagConstraints( 2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 6, 0, 0, 6 ), 0, 0 ) );
    add( dateRadio,         new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 6, 0, 6, 6 ), 0, 0 ) );
    add( datePanel,         new GridBagConstraints( 1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 9, 6, 6, 6 ), 0, 0 ) );
  }

  public UpdateSpecialPanel()
  {
    dateRadio = new JRadioButton( Res.dateOption );
    branchRadio = new JRadioButton( Res.branchOption );
    this.mainBranchRadio = new JRadioButton( Res.mainBranchOption );
    buttonGroup = new ButtonGroup();
    datePicker = new DatePicker();
    datePanel = new JPanel();
    dateField = new JTextField();
    dateFormat = DateFormat.getDateInstance( DateFormat.LONG );
    tagCombo = new JComboBox();
    branchCombo = new JComboBox();
    tagButton = new JButton( Res.listButton );
    branchButton = new JButton( Res.listButton );
    // If setup throws, the stack trace is printed and the panel is still returned.
    try
    {
      initialize();
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
  }
}
