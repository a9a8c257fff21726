package com.borland.primetime.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.Keymap;

/**
 * A keymap whose editors keep a selection mode. Each EditorPane using it holds a ModeStateInfo
 * made by createStateInfo; the caret actions read its mode to extend the selection by lines (mode
 * 1), characters (mode 4) or columns (mode 8) while it is set. Mode 0 is no selection mode.
 */
public class ModalKeymap implements Keymap {

  /**
   * The selection mode of one editor.
   */
  public static class ModeStateInfo {
    /** True when this editor's selection follows the mode. */
    public boolean hasModalSelection;
    protected EditorPane editorPane;
    private int mode;

    public int getMode() {
      return mode;
    }

    public void setMode(int mode) {
      this.mode = mode;
    }

    public ModeStateInfo(EditorPane editorPane) {
      this.editorPane = editorPane;
    }
  }

  private String name;
  private Keymap parent;
  private Action defaultAction;
  private HashMap bindings = new HashMap();

  /**
   * Makes the mode state for an editor that takes this keymap.
   */
  public ModeStateInfo createStateInfo(EditorPane editorPane) {
    return new ModeStateInfo(editorPane);
  }

  public String getName() {
    return name;
  }

  public Action getDefaultAction() {
    if (defaultAction != null) {
      return defaultAction;
    }
    return parent != null ? parent.getDefaultAction() : null;
  }

  public void setDefaultAction(Action a) {
    defaultAction = a;
  }

  public Action getAction(KeyStroke key) {
    Action a = (Action) bindings.get(key);
    if (a == null && parent != null) {
      a = parent.getAction(key);
    }
    return a;
  }

  public KeyStroke[] getBoundKeyStrokes() {
    return (KeyStroke[]) bindings.keySet().toArray(new KeyStroke[bindings.size()]);
  }

  public Action[] getBoundActions() {
    return (Action[]) bindings.values().toArray(new Action[bindings.size()]);
  }

  public KeyStroke[] getKeyStrokesForAction(Action a) {
    ArrayList keys = new ArrayList();
    for (Iterator i = bindings.keySet().iterator(); i.hasNext(); ) {
      Object key = i.next();
      if (bindings.get(key) == a) {
        keys.add(key);
      }
    }
    if (parent != null) {
      KeyStroke[] parentKeys = parent.getKeyStrokesForAction(a);
      for (int i = 0; parentKeys != null && i < parentKeys.length; i++) {
        if (!bindings.containsKey(parentKeys[i])) {
          keys.add(parentKeys[i]);
        }
      }
    }
    return (KeyStroke[]) keys.toArray(new KeyStroke[keys.size()]);
  }

  public boolean isLocallyDefined(KeyStroke key) {
    return bindings.containsKey(key);
  }

  public void addActionForKeyStroke(KeyStroke key, Action a) {
    bindings.put(key, a);
  }

  public void removeKeyStrokeBinding(KeyStroke key) {
    bindings.remove(key);
  }

  public void removeBindings() {
    bindings.clear();
  }

  public Keymap getResolveParent() {
    return parent;
  }

  public void setResolveParent(Keymap parent) {
    this.parent = parent;
  }

  public String toString() {
    return name;
  }

  public ModalKeymap(String name, Keymap parent) {
    this.name = name;
    this.parent = parent;
  }
}
