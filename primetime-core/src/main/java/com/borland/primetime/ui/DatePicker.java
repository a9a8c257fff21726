/*
 * One Calendar holds the chosen date and time. Each control changes it and calls dateChanged,
 * which redraws every control from the Calendar through showDate and then notifies the change
 * listeners. showDate raises the updating flag while it sets the month combo, year spinner and
 * time spinner. This lets their own listeners ignore those changes instead of calling setMonth or
 * dateChanged again.
 */
package com.borland.primetime.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A month calendar to pick a date: a month list and a year field above a grid of days, with a
 * Today button and, unless turned off, a time field below. It starts at the current date and tells
 * its change listeners of every new choice.
 */
public class DatePicker extends JPanel {
  private Calendar calendar = Calendar.getInstance();
  private JComboBox monthCombo = new JComboBox();
  /**
   * The starting value of 2000 is replaced by the current year when the constructor calls
   * showDate.
   */
  private JSpinner yearSpinner = new JSpinner(new SpinnerNumberModel(2000, 1, 9999, 1));
  /**
   * Seven rows: the weekday names, then six weeks of day buttons.
   */
  private JPanel dayPanel = new JPanel(new GridLayout(7, 7));
  /**
   * Six weeks of seven days cover any month. The worst case is a 31-day month after 6 leading
   * blanks, which needs 37 cells.
   */
  private JToggleButton[] dayButtons = new JToggleButton[42];
  private ButtonGroup dayGroup = new ButtonGroup();
  private JSpinner timeSpinner = new JSpinner(new SpinnerDateModel());
  private JButton todayButton = new JButton(Res.todayLabel);
  private ArrayList changeListeners = new ArrayList();
  private boolean timeEnabled = true;
  private boolean updating;

  public DatePicker() {
    super(new BorderLayout(0, 4));
    String[] months = new DateFormatSymbols().getMonths();
    for (int i = 0; i < 12; i++)
      monthCombo.addItem(months[i]);
    yearSpinner.setEditor(new JSpinner.NumberEditor(yearSpinner, "0"));
    timeSpinner.setEditor(new JSpinner.DateEditor(timeSpinner, "HH:mm"));

    JPanel top = new JPanel(new BorderLayout(4, 0));
    top.add(monthCombo, BorderLayout.CENTER);
    top.add(yearSpinner, BorderLayout.EAST);
    add(top, BorderLayout.NORTH);

    String[] weekdays = new DateFormatSymbols().getShortWeekdays();
    for (int i = 0; i < 7; i++) {
      // Rotates the weekday names to start at the locale's first weekday. getShortWeekdays is
      // indexed 1 to 7 from Sunday. For example, with Monday (2) first: i = 0 gives (1 + 0) % 7 +
      // 1 = 2, Monday, and i = 6 gives (1 + 6) % 7 + 1 = 1, Sunday.
      JLabel label = new JLabel(weekdays[(calendar.getFirstDayOfWeek() - 1 + i) % 7 + 1], SwingConstants.CENTER);
      dayPanel.add(label);
    }
    for (int i = 0; i < dayButtons.length; i++) {
      final JToggleButton button = new JToggleButton();
      button.setMargin(new Insets(1, 1, 1, 1));
      button.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The button text is its day number. Buttons outside the month have empty text but are
          // hidden, so they are never clicked.
          calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(button.getText()));
          dateChanged();
        }
      });
      dayButtons[i] = button;
      dayGroup.add(button);
      dayPanel.add(button);
    }
    add(dayPanel, BorderLayout.CENTER);

    JPanel bottom = new JPanel(new BorderLayout(4, 0));
    bottom.add(timeSpinner, BorderLayout.CENTER);
    bottom.add(todayButton, BorderLayout.EAST);
    add(bottom, BorderLayout.SOUTH);

    monthCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!updating)
          setMonth(calendar.get(Calendar.YEAR), monthCombo.getSelectedIndex());
      }
    });
    yearSpinner.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        if (!updating)
          setMonth(((Number)yearSpinner.getValue()).intValue(), calendar.get(Calendar.MONTH));
      }
    });
    timeSpinner.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        if (updating)
          return;
        // Only the hour and minute are taken from the spinner's value; its date part is ignored.
        Calendar time = Calendar.getInstance();
        time.setTime((Date)timeSpinner.getValue());
        calendar.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        dateChanged();
      }
    });
    todayButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        calendar.setTime(new Date());
        // Seconds and milliseconds are cleared, as in the constructor, so the chosen time stays at
        // whole minutes.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        dateChanged();
      }
    });
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    showDate();
  }

  /**
   * Keeps the day, cut to the last day of the new month.
   */
  private void setMonth(int year, int month) {
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    // The day is first set to 1 so the lenient Calendar cannot roll into the following month. For
    // example, from 31 January to February: with day 31 kept, February 31 would become early
    // March. Instead it becomes 1 February, then min(31, 28) = 28.
    calendar.set(Calendar.DAY_OF_MONTH, 1);
    calendar.set(Calendar.YEAR, year);
    calendar.set(Calendar.MONTH, month);
    calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
    dateChanged();
  }

  private void dateChanged() {
    // Listeners run only after every control shows the new date.
    showDate();
    ChangeEvent event = new ChangeEvent(this);
    for (int i = 0; i < changeListeners.size(); i++)
      ((ChangeListener)changeListeners.get(i)).stateChanged(event);
  }

  private void showDate() {
    updating = true;
    monthCombo.setSelectedIndex(calendar.get(Calendar.MONTH));
    yearSpinner.setValue(new Integer(calendar.get(Calendar.YEAR)));
    timeSpinner.setValue(calendar.getTime());
    Calendar first = (Calendar)calendar.clone();
    first.set(Calendar.DAY_OF_MONTH, 1);
    // Counts the blank cells before day 1 in the first week. For example, with Sunday (1) as the
    // first weekday and a month starting on Wednesday (4), (4 - 1 + 7) % 7 = 3, so button 3 shows
    // day 1.
    int offset = (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7;
    int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    for (int i = 0; i < dayButtons.length; i++) {
      int day = i - offset + 1;
      boolean inMonth = day >= 1 && day <= days;
      dayButtons[i].setText(inMonth ? Integer.toString(day) : "");
      dayButtons[i].setVisible(inMonth);
      // The ButtonGroup clears the previously selected day when this one is selected.
      if (inMonth && day == calendar.get(Calendar.DAY_OF_MONTH))
        dayButtons[i].setSelected(true);
    }
    updating = false;
  }

  /**
   * The date chosen; without the time field it is the start of that day.
   */
  public Date getSelectedDate() {
    if (timeEnabled)
      return calendar.getTime();
    // The copy is set to midnight. Seconds and milliseconds are already zero, because the
    // constructor and Today clear them and no other path sets them.
    Calendar day = (Calendar)calendar.clone();
    day.set(Calendar.HOUR_OF_DAY, 0);
    day.set(Calendar.MINUTE, 0);
    return day.getTime();
  }

  public int getSelectedYear() {
    return calendar.get(Calendar.YEAR);
  }

  /**
   * Shows or hides the time field.
   */
  public void setTimeEnabled(boolean enabled) {
    timeEnabled = enabled;
    // Hiding the field keeps the stored hour and minute; only getSelectedDate drops them while it
    // is hidden.
    timeSpinner.setVisible(enabled);
  }

  public void addChangeListener(ChangeListener listener) {
    changeListeners.add(listener);
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // The recursion reaches the controls inside the nested top, day and bottom panels, so they
    // follow the picker's state.
    setEnabled(this, enabled);
  }

  private static void setEnabled(java.awt.Container container, boolean enabled) {
    Component[] children = container.getComponents();
    for (int i = 0; i < children.length; i++) {
      children[i].setEnabled(enabled);
      // Only JPanel children are entered, so a spinner's own inner components are left as they
      // are.
      if (children[i] instanceof JPanel)
        setEnabled((JPanel)children[i], enabled);
    }
  }
}
