/*
 * Exercises the action framework with two minimal actions: Counter counts calls and remembers the
 * event source, and Toggle keeps a boolean state. The tests cover ACTIONS change events, the way
 * ActionMenu lays out a plain group and a popup group, a group's default action, a group button's
 * extra width, and a no-wrap toolbar's height.
 */
package com.borland.primetime.actions;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import org.junit.Test;
import static org.junit.Assert.*;

public class ActionGroupTest {
  static class Counter extends UpdateAction {
    int performed;
    Object source;
    Counter(String text) { super(text); }
    public void actionPerformed(ActionEvent e) { performed++; source = e.getSource(); }
  }

  static class Toggle extends StateAction {
    boolean state;
    Toggle(String text) { super(text); }
    public boolean getState(Object source) { return state; }
    public void setState(Object source, boolean state) { this.state = state; }
  }

  @Test
  public void addRemoveAndAnnounce() {
    ActionGroup group = new ActionGroup();
    final int[] changes = new int[1];
    group.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
      public void propertyChange(java.beans.PropertyChangeEvent e) {
        if (ActionGroup.ACTIONS.equals(e.getPropertyName()))
          changes[0]++;
      }
    });
    Counter a = new Counter("a"), b = new Counter("b");
    group.add(a);
    group.add(0, b);
    assertEquals(2, group.getActionCount());
    assertSame(b, group.getAction(0));
    group.setVetoableChange(false);
    group.remove(0);
    group.setVetoableChange(true);
    // Two ACTIONS events are counted after the two adds and the removal made with vetoable change
    // off, and one more after the later removal.
    assertEquals(2, changes[0]);
    group.remove(a);
    assertEquals(0, group.getActionCount());
    assertEquals(3, changes[0]);
  }

  @Test
  public void menuInlinesPlainGroupsAndNestsPopups() {
    Object owner = new Object();
    Counter a = new Counter("a"), b = new Counter("b");
    Toggle t = new Toggle("t");
    ActionGroup inner = new ActionGroup();
    inner.add(b);
    ActionGroup popup = new ActionGroup("p", 'p', true);
    popup.add(t);
    ActionGroup top = new ActionGroup();
    top.add(a);
    top.add(inner);
    top.add(popup);
    JPopupMenu menu = new JPopupMenu();
    // owner is passed as the source of every action's event, as b.source shows after the click.
    ActionMenu.addActions(menu, owner, top);
    // a | separator | b | separator | submenu p
    assertEquals(5, menu.getComponentCount());
    assertTrue(menu.getComponent(1) instanceof JSeparator);
    assertTrue(menu.getComponent(4) instanceof ActionMenu);
    ((JMenuItem)menu.getComponent(2)).doClick();
    assertEquals(1, b.performed);
    assertSame(owner, b.source);

    ActionMenu sub = (ActionMenu)menu.getComponent(4);
    // menuSelected fills the submenu; the StateAction shows as a check box whose selection follows
    // getState, false at first.
    sub.menuSelected(null);
    JCheckBoxMenuItem item = (JCheckBoxMenuItem)sub.getPopupMenu().getComponent(0);
    assertFalse(item.isSelected());
    item.doClick();
    assertTrue(t.state);
  }

  @Test
  public void groupPerformsItsDefaultAction() {
    Counter a = new Counter("a");
    ActionGroup group = new ActionGroup();
    group.add(a);
    // With no default action set the group runs nothing; after setDefaultAction(0), the action at
    // index 0 runs.
    group.actionPerformed(new ActionEvent(this, 0, null));
    assertEquals(0, a.performed);
    group.setDefaultAction(0);
    group.actionPerformed(new ActionEvent(this, 0, null));
    assertEquals(1, a.performed);
  }

  @Test
  public void groupButtonIsWiderByItsPopBarOnly() {
    Object owner = new Object();
    ActionButton plain = new ActionButton(owner, new Counter("p"));
    ActionButton group = new ActionButton(owner, new ActionGroup("p", 'p', true));
    // A popup group's button is exactly 9 pixels wider than a plain button with the same text.
    assertEquals(plain.getPreferredSize().width + 9, group.getPreferredSize().width);
  }

  @Test
  public void noWrapToolBarIsTallEnoughForItsTallestChild() {
    NoWrapActionToolBarPane pane = new NoWrapActionToolBarPane(null);
    JButton tall = new JButton();
    JButton low = new JButton();
    pane.add(tall);
    pane.add(low);
    // Bounds are set directly; the minimum height must cover the 40-pixel child, not the 10-pixel
    // one.
    tall.setBounds(0, 0, 20, 40);
    low.setBounds(20, 0, 20, 10);
    assertTrue(pane.getMinimumSize().height >= 40);
  }
}
