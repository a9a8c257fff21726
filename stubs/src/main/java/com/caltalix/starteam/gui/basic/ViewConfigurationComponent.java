// Stand-in for the StarTeam client GUI ViewConfigurationComponent: chooses a view configuration (tip, label, time, promotion state).
package com.caltalix.starteam.gui.basic;

import java.awt.*;
import java.text.*;
import javax.swing.*;
import com.caltalix.starteam.*;
import com.caltalix.starteam.Label;
import com.caltalix.util.OLEDate;

public class ViewConfigurationComponent extends JPanel {
  private final JRadioButton tip = new JRadioButton("Current configuration", true);
  private final JRadioButton byLabel = new JRadioButton("Labeled configuration:");
  private final JRadioButton byState = new JRadioButton("Promotion state configuration:");
  private final JRadioButton byTime = new JRadioButton("Configuration as of:");
  private final JComboBox labels = new JComboBox();
  private final JComboBox states = new JComboBox();
  private final JTextField time = new JTextField(20);
  private View view;

  public ViewConfigurationComponent() {
    super(new GridLayout(0, 2, 4, 4));
    ButtonGroup g = new ButtonGroup();
    g.add(tip);
    g.add(byLabel);
    g.add(byState);
    g.add(byTime);
    add(tip);
    add(new JLabel());
    add(byLabel);
    add(labels);
    add(byState);
    add(states);
    add(byTime);
    add(time);
    time.setText(DateFormat.getDateTimeInstance().format(new java.util.Date()));
  }

  public void setView(View view) {
    this.view = view;
    labels.removeAllItems();
    states.removeAllItems();
    Label[] l = view.getLabels();
    for (int i = 0; i < l.length; i++)
      if (l[i].isViewLabel())
        labels.addItem(l[i]);
    PromotionState[] s = view.getPromotionModel().getPromotionStates();
    for (int i = 0; i < s.length; i++)
      states.addItem(s[i]);
  }

  public View getView() {
    return view;
  }

  public void setViewConfiguration(ViewConfiguration c) {
    tip.setSelected(c.isTip());
    byTime.setSelected(c.isTimeBased());
    if (c.isTimeBased())
      time.setText(DateFormat.getDateTimeInstance().format(c.getTime().createDate()));
    byLabel.setSelected(c.isLabelBased());
    for (int i = 0; i < labels.getItemCount(); i++)
      if (((Label) labels.getItemAt(i)).getID() == c.getLabelID())
        labels.setSelectedIndex(i);
    byState.setSelected(c.isPromotionStateBased());
    for (int i = 0; i < states.getItemCount(); i++)
      if (((PromotionState) states.getItemAt(i)).getID() == c.getPromotionStateID())
        states.setSelectedIndex(i);
  }

  public ViewConfiguration getViewConfiguration() {
    if (byLabel.isSelected() && labels.getSelectedItem() != null)
      return ViewConfiguration.createFromLabel(((Label) labels.getSelectedItem()).getID());
    if (byState.isSelected() && states.getSelectedItem() != null)
      return ViewConfiguration.createFromPromotionState(((PromotionState) states.getSelectedItem()).getID());
    if (byTime.isSelected())
      try {
        return ViewConfiguration.createFromTime(new OLEDate(DateFormat.getDateTimeInstance().parse(time.getText())));
      }
      catch (ParseException ex) {
      }
    return ViewConfiguration.createTip();
  }
}
