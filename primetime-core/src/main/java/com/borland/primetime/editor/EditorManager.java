package com.borland.primetime.editor;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.editor.codeformatting.IndentManager;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.viewer.NodeViewMap;

import java.awt.Font;
import java.awt.Toolkit;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.text.Caret;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.EditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.text.TextAction;

/**
 * The central registry of the editor: editor kits, keymaps, the shared style context, editor
 * options and the indent settings, and the editors it created. Changes are reported to the
 * property change listeners under these names: "keymap", "styleContext", "tabSize", "font",
 * "insertMode", "rightMargin", "caret", and the name of each editor option.
 */
public class EditorManager {
  /**
   * The target of the IDE's editor options pages; property groups compare it by identity.
   */
  public static final Object EDITOR_TOPIC = new Object();

  /** The name of the keymap used when none is chosen. */
  public static final String DEFAULT_KEYMAP = "CUA";

  private static PropertyChangeSupport changeSupport = new PropertyChangeSupport(EditorManager.class);

  private static ArrayList editorKits = new ArrayList();
  private static HashMap keymaps = new HashMap();
  private static String keymapName = DEFAULT_KEYMAP;
  private static MasterStyleContext styleContext = new MasterStyleContext();
  private static ArrayList editorOptions = new ArrayList();
  private static ArrayList contextActionProviders = new ArrayList();
  private static ArrayList editors = new ArrayList();

  private static int tabSize = 8;
  private static int rightMargin = 80;
  private static boolean insertMode = true;
  private static Font font = new Font("Monospaced", Font.PLAIN, 12);

  static {
    EditorOptionCategory smartKeys = new EditorOptionCategory(Res.smartKeyOptions);
    registerEditorOption(new BooleanEditorOption("smartHome", smartKeys, Res.smartHomeText, true));
    registerEditorOption(new BooleanEditorOption("smartEnd", smartKeys, Res.smartEndText, true));
    registerEditorOption(new BooleanEditorOption("smartTabs", smartKeys, Res.smartTabText, true));
    registerEditorOption(new BooleanEditorOption("smartPaste", smartKeys, Res.smartPasteText, true));
    EditorOptionCategory indent = new EditorOptionCategory(Res.indentOptions);
    registerEditorOption(new BooleanEditorOption("smartIndent", indent, Res.smartIndentText, true));
    EditorOptionCategory display = new EditorOptionCategory(Res.displayOptions);
    registerEditorOption(new BooleanEditorOption("blinkCaret", display, Res.blinkCaretText, true));
    registerEditorOption(new BooleanEditorOption("visibleMargin", display, Res.visibleMarginText, true));
    EditorOptionCategory save = new EditorOptionCategory(Res.saveOptions);
    registerEditorOption(new BooleanEditorOption("removeLeadingTabs", save, Res.removeLeadingTabsText, false));
    registerEditorOption(new BooleanEditorOption("insertLeadingTabs", save, Res.insertLeadingTabsText, false));
    registerEditorOption(new BooleanEditorOption("stripTrailingSpace", save, Res.stripTrailingSpaceText, true));
    EditorOptionCategory brace = new EditorOptionCategory(Res.braceMatchOptions);
    registerEditorOption(new BooleanEditorOption("braceMatchingEnabled", brace, Res.braceMatchingEnabledText, true));
    registerEditorOption(new BooleanEditorOption("ignoreNeighboringBraces", brace, Res.ignoreNeighboringBracesText, false));
    registerEditorOption(new BooleanEditorOption("showOnlyOpposingMatchBrace", brace, Res.showOnlyOpposingMatchBraceText, false));
    registerEditorOption(new BooleanEditorOption("generateMatchingBrace", brace, Res.generateMatchingBraceText, true));
    EditorOptionCategory search = new EditorOptionCategory(Res.searchOptions);
    registerEditorOption(new BooleanEditorOption("showNoMatchDialog", search, Res.showNoMatchDialogText, true));
    registerEditorOption(new BooleanEditorOption("searchWordAtCursor", search, Res.searchWordAtCursorText, true));
  }

  // ---- Editor kits

  /**
   * Registers an editor kit; a kit of the same class replaces the one registered before.
   */
  public static void registerEditorKit(EditorKit kit) {
    for (int i = 0; i < editorKits.size(); i++) {
      if (editorKits.get(i).getClass() == kit.getClass()) {
        editorKits.set(i, kit);
        return;
      }
    }
    editorKits.add(kit);
  }

  /**
   * Returns the plain text editor kit.
   */
  public static TextEditorKit getEditorKit() {
    return getEditorKit(TextEditorKit.class);
  }

  /**
   * Returns the registered kit of the class, making and registering one when there is none. A null
   * class gives the plain text kit.
   */
  public static TextEditorKit getEditorKit(Class kitClass) {
    if (kitClass == null) {
      kitClass = TextEditorKit.class;
    }
    for (int i = 0; i < editorKits.size(); i++) {
      if (editorKits.get(i).getClass() == kitClass) {
        return (TextEditorKit) editorKits.get(i);
      }
    }
    try {
      TextEditorKit kit = (TextEditorKit) kitClass.newInstance();
      editorKits.add(kit);
      return kit;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return getEditorKit(TextEditorKit.class);
    }
  }

  // ---- Keymaps

  /**
   * Registers a keymap under its name. Registering the keymap in use makes every editor take it.
   */
  public static void registerKeymap(Keymap keymap) {
    Keymap old = (Keymap) keymaps.get(keymapName);
    keymaps.put(keymap.getName(), keymap);
    com.borland.primetime.ide.KeymapManager.registerKeymap(keymap);
    if (keymap.getName().equals(keymapName)) {
      changeSupport.firePropertyChange("keymap", old, keymap);
    }
  }

  /**
   * Returns the keymap in use; the default "CUA" keymap when none is registered under its name.
   */
  public static Keymap getKeymap() {
    Keymap keymap = (Keymap) keymaps.get(keymapName);
    if (keymap == null) {
      keymap = (Keymap) keymaps.get(DEFAULT_KEYMAP);
      if (keymap == null) {
        keymap = CUAKeyBinding.createDefaultKeymap();
        keymaps.put(DEFAULT_KEYMAP, keymap);
      }
    }
    return keymap;
  }

  public static String getKeymapName() {
    return keymapName;
  }

  /**
   * Chooses the keymap by name and gives it to every editor.
   */
  public static void setKeymapName(String name) {
    if (name == null || name.equals(keymapName)) {
      return;
    }
    Keymap old = getKeymap();
    keymapName = name;
    changeSupport.firePropertyChange("keymap", old, getKeymap());
  }

  /**
   * Returns the editor actions keymaps bind by name: the plain text actions, the editor actions,
   * the actions added with EditorActions.addBindableEditorAction, and the given ones, each later
   * one replacing an earlier one of the same name.
   */
  private static Action[] getBindableActions(Action[] actions) {
    Action[] all = TextAction.augmentList(new DefaultEditorKit().getActions(), EditorActions.getActions());
    all = TextAction.augmentList(all, EditorActions.getBindableEditorActions());
    if (actions != null) {
      all = TextAction.augmentList(all, actions);
    }
    return all;
  }

  /**
   * Makes a keymap of the given name and binds its key strokes to the actions of the names the
   * bindings give.
   */
  public static Keymap createKeymap(String name, JTextComponent.KeyBinding[] bindings, Action[] actions) {
    return createKeymap(JTextComponent.addKeymap(name, null), bindings, actions);
  }

  /**
   * Binds the key strokes of the bindings in the given keymap and returns it.
   */
  public static Keymap createKeymap(Keymap keymap, JTextComponent.KeyBinding[] bindings, Action[] actions) {
    JTextComponent.loadKeymap(keymap, bindings, getBindableActions(actions));
    return keymap;
  }

  /**
   * Opens the customizer of the named keymap. No customizer is part of the editor itself, so this
   * says so.
   */
  public static void customizeKeymap(Object keymapName) {
    JOptionPane.showMessageDialog(Browser.getActiveBrowser(), Res.noKeymapCustomizer,
                                  Res.keymapCustomizationFailed, JOptionPane.WARNING_MESSAGE);
  }

  // ---- Styles

  public static MasterStyleContext getStyleContext() {
    return styleContext;
  }

  public static void setStyleContext(MasterStyleContext context) {
    styleContext = context;
    // No old value, so the change is reported even when the same context comes back changed.
    changeSupport.firePropertyChange("styleContext", null, context);
  }

  // ---- Options

  /**
   * Registers an option; one of the same name is replaced.
   */
  public static void registerEditorOption(EditorOption option) {
    for (int i = 0; i < editorOptions.size(); i++) {
      if (((EditorOption) editorOptions.get(i)).getName().equals(option.getName())) {
        editorOptions.set(i, option);
        return;
      }
    }
    editorOptions.add(option);
  }

  public static EditorOption getEditorOption(String name) {
    for (int i = 0; i < editorOptions.size(); i++) {
      EditorOption option = (EditorOption) editorOptions.get(i);
      if (option.getName().equals(name)) {
        return option;
      }
    }
    return null;
  }

  public static EditorOption[] getEditorOptions() {
    return (EditorOption[]) editorOptions.toArray(new EditorOption[editorOptions.size()]);
  }

  /**
   * Returns the value of a boolean option; false when there is no such option.
   */
  public static boolean isBooleanOptionValue(String name) {
    EditorOption option = getEditorOption(name);
    return option instanceof BooleanEditorOption && ((BooleanEditorOption) option).getBoolean();
  }

  static void fireEditorOptionChanged(EditorOption option, Object oldValue, Object newValue) {
    changeSupport.firePropertyChange(option.getName(), oldValue, newValue);
  }

  // ---- Indent and insert settings

  public static int getTabSize() {
    return tabSize;
  }

  public static void setTabSize(int size) {
    int old = tabSize;
    tabSize = size;
    changeSupport.firePropertyChange("tabSize", new Integer(old), new Integer(size));
  }

  private static Project getActiveProject() {
    Browser browser = Browser.getActiveBrowser();
    return browser != null ? browser.getActiveProject() : null;
  }

  /**
   * The block indent of the active project, or the editor's own setting without one.
   */
  public static int getBlockIndent() {
    Project project = getActiveProject();
    return project != null ? IndentManager.getBlockIndent(project) : EditorPropertyGroup.BLOCK_INDENT.getInteger();
  }

  /**
   * Whether the active project indents with tab characters.
   */
  public static boolean isUseTabChar() {
    Project project = getActiveProject();
    return project != null && IndentManager.isUseTabChar(project);
  }

  public static boolean isSmartIndent() {
    return isBooleanOptionValue("smartIndent");
  }

  /**
   * The indent that only repeats the indent of the line above; on when an option of the name
   * "classicSmartIndent" is registered and set.
   */
  public static boolean isClassicSmartIndent() {
    return isBooleanOptionValue("classicSmartIndent");
  }

  public static boolean isInsertMode() {
    return insertMode;
  }

  public static void setInsertMode(boolean mode) {
    boolean old = insertMode;
    insertMode = mode;
    changeSupport.firePropertyChange("insertMode", Boolean.valueOf(old), Boolean.valueOf(mode));
  }

  public static int getRightMargin() {
    return rightMargin;
  }

  public static void setRightMargin(int margin) {
    int old = rightMargin;
    rightMargin = margin;
    changeSupport.firePropertyChange("rightMargin", new Integer(old), new Integer(margin));
  }

  public static boolean isVisibleMargin() {
    return isBooleanOptionValue("visibleMargin");
  }

  /**
   * True when the locale check is on and the locale's language is typed through an input method.
   */
  public static boolean isInternationalInputMethods() {
    String language = Locale.getDefault().getLanguage();
    return EditorPropertyGroup.CHECK_LOCALE.getBoolean() &&
        (language.equals("ja") || language.equals("zh") || language.equals("ko"));
  }

  public static Font getFont() {
    return font;
  }

  public static void setFont(Font newFont) {
    Font old = font;
    font = newFont;
    changeSupport.firePropertyChange("font", old, newFont);
  }

  /**
   * Returns a new caret for an editor.
   */
  public static Caret getCaret() {
    EditorCaret caret = new EditorCaret();
    caret.setBlinkRate(isBooleanOptionValue("blinkCaret") ? 500 : 0);
    return caret;
  }

  // ---- Listeners

  public static void addPropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  public static void removePropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);
  }

  // ---- Editors

  /**
   * Makes an editor with the kit, or the plain text kit for null, that follows the editor
   * settings until it is given to removeEditor.
   */
  public static EditorPane createEditor(EditorKit kit) {
    EditorPane pane = new EditorPane();
    pane.setEditorKit(kit != null ? kit : getEditorKit());
    addEditor(pane);
    return pane;
  }

  /**
   * Makes the editor of a text view, able to edit linked identifiers.
   */
  public static EditorPane createLinkedEditorPane(EditorKit kit) {
    EditorPane pane = new LinkedEditorPane();
    pane.setEditorKit(kit != null ? kit : getEditorKit());
    addEditor(pane);
    return pane;
  }

  private static void addEditor(EditorPane pane) {
    pane.setFont(font);
    pane.setCaret(getCaret());
    addPropertyChangeListener(pane);
    for (Iterator i = editors.iterator(); i.hasNext(); ) {
      if (((WeakReference) i.next()).get() == null) {
        i.remove();
      }
    }
    editors.add(new WeakReference(pane));
  }

  /**
   * Stops the editor following the editor settings.
   */
  public static void removeEditor(EditorPane pane) {
    removePropertyChangeListener(pane);
    for (Iterator i = editors.iterator(); i.hasNext(); ) {
      Object editor = ((WeakReference) i.next()).get();
      if (editor == null || editor == pane) {
        i.remove();
      }
    }
  }

  /**
   * Returns an editor that shows the node, or null.
   */
  public static EditorPane getEditor(Object node) {
    for (int i = editors.size() - 1; i >= 0; i--) {
      EditorPane pane = (EditorPane) ((WeakReference) editors.get(i)).get();
      if (pane != null && NodeViewMap.getNode(pane) == node) {
        return pane;
      }
    }
    return null;
  }

  // ---- Context menus

  public static void registerContextActionProvider(EditorContextActionProvider provider) {
    contextActionProviders.add(provider);
  }

  /**
   * Adds the actions of the context action providers for the focused editor to the group, those
   * of higher priority first, and returns the actions added.
   */
  public static ArrayList getContextActions(ActionGroup group) {
    ArrayList providers = new ArrayList(contextActionProviders);
    Collections.sort(providers, new Comparator() {
      public int compare(Object o1, Object o2) {
        int p1 = ((EditorContextActionProvider) o1).getPriority();
        int p2 = ((EditorContextActionProvider) o2).getPriority();
        return p1 > p2 ? -1 : (p1 == p2 ? 0 : 1);
      }
    });
    EditorPane pane = EditorAction.getFocusedEditor();
    ArrayList actions = new ArrayList();
    for (int i = 0; i < providers.size(); i++) {
      Action action = ((EditorContextActionProvider) providers.get(i)).getContextAction(pane);
      if (action != null) {
        group.add(action);
        actions.add(action);
      }
    }
    return actions;
  }

  // ---- Status and samples

  /**
   * Shows a message in the status bar of the editor's browser, optionally in strong type and
   * with a beep.
   */
  public static void showStatusMessage(EditorPane pane, String message, boolean strong, boolean beep) {
    Browser browser = Browser.findBrowser(pane);
    if (browser != null && browser.getStatusView() != null) {
      browser.getStatusView().setText(message, strong);
    }
    if (beep) {
      Toolkit.getDefaultToolkit().beep();
    }
  }

  /**
   * Returns the registered colour sets that also give a formatting sample.
   */
  public static BasicFormattingSample[] getFormattingSamples() {
    ColorSet[] sets = ColorSet.getRegisteredColorSets();
    ArrayList samples = new ArrayList();
    for (int i = 0; i < sets.length; i++) {
      if (sets[i] instanceof BasicFormattingSample) {
        samples.add(sets[i]);
      }
    }
    return (BasicFormattingSample[]) samples.toArray(new BasicFormattingSample[samples.size()]);
  }
}
