package com.borland.primetime.ide;

import com.borland.primetime.actions.UpdateableAction;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.text.Keymap;
import javax.swing.text.TextAction;

/**
 * The registry of the keymaps (CUA, Macintosh, Visual Studio, ...) by name.
 * Installing a keymap on a Browser or a view binds the key strokes of its IDE
 * actions there; its editor actions stay with the editor panes.
 */
public class KeymapManager {
  private static HashMap keymaps = new HashMap();
  private static ArrayList names = new ArrayList();

  /**
   * Registers <code>keymap</code> under its name, replacing one of the same
   * name.
   */
  public static void registerKeymap(Keymap keymap) {
    if (!names.contains(keymap.getName()))
      names.add(keymap.getName());
    keymaps.put(keymap.getName(), keymap);
  }

  /**
   * @return the keymap registered under <code>name</code>, or null.
   */
  private static Keymap getRegisteredKeymap(String name) {
    return (Keymap) keymaps.get(name);
  }

  /**
   * @return the names of the registered keymaps, in the order registered.
   */
  public static String[] getRegisteredKeymapNames() {
    return (String[]) names.toArray(new String[names.size()]);
  }

  /**
   * Binds the IDE actions of the keymap <code>name</code> (and its parents)
   * to their key strokes while <code>component</code>'s window has the focus,
   * replacing the bindings installed before. The component is a Browser (or
   * another window with a root pane) or a JComponent.
   */
  public static void installRegisteredKeymap(Component component, String name) {
    JComponent target = component instanceof RootPaneContainer ? (JComponent) ((RootPaneContainer) component).getRootPane() : (JComponent) component;
    InputMap inputMap = target.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    ActionMap actionMap = target.getActionMap();
    inputMap.clear();
    actionMap.clear();
    for (Keymap keymap = getRegisteredKeymap(name); keymap != null; keymap = keymap.getResolveParent()) {
      KeyStroke[] strokes = keymap.getBoundKeyStrokes();
      for (int i = 0; strokes != null && i < strokes.length; i++) {
        Action action = keymap.getAction(strokes[i]);
        if (action == null || action instanceof TextAction || inputMap.get(strokes[i]) != null)
          continue;
        inputMap.put(strokes[i], action);
        actionMap.put(action, new KeyAction(component, action));
      }
    }
  }

  /**
   * Performs an IDE action for a key stroke: updates it for the component the
   * keymap is installed on, then performs it if it is enabled.
   */
  static class KeyAction extends AbstractAction {
    private Component source;
    private Action action;

    KeyAction(Component source, Action action) {
      this.source = source;
      this.action = action;
    }

    public void actionPerformed(ActionEvent e) {
      if (action instanceof UpdateableAction)
        ((UpdateableAction) action).update(source);
      if (action.isEnabled())
        action.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, e.getActionCommand()));
    }
  }
}
