/*
 * Declares the IDE's browser-wide settings as global properties in the "browser" category and
 * applies them to the running IDE. initOpenTool registers an instance with PropertyManager and
 * installs the stored font-size delta. initializeProperties reloads the saved window position,
 * look and feel and keymap, and the update methods push these to every open Browser. The static
 * appliedDeltaFontSize records which delta is already in UIManager, so a repeated request for the
 * same value does nothing. Helpers convert rectangles and signed deltas to and from their stored
 * text forms.
 */
package com.borland.primetime.ide;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.GlobalFloatProperty;
import com.borland.primetime.properties.GlobalIntegerProperty;
import com.borland.primetime.properties.GlobalProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.ui.ColorCombo;
import com.borland.primetime.util.Platform;
import com.fourthpass.runtimejb.ClassLookup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.JTabbedPane;
import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class BrowserPropertyGroup implements PropertyGroup {
  /**
   * Delta currently built into the UIManager fonts; starts at 0, matching unmodified look-and-feel
   * sizes, and is restored to its prior value if applying a new delta fails.
   */
  private static int appliedDeltaFontSize = 0;

  /**
   * Last window bounds parsed by updatePosition; keeps its previous value when the stored text
   * cannot be parsed.
   */
  static Rectangle savedPosition = null;

  public final static String CATEGORY = "browser";
  public final static String PAGE_NAME = Res.browserPageTitle;

  public static final int TABS_SCROLL_LAYOUT = JTabbedPane.SCROLL_TAB_LAYOUT;
  public static final int TABS_WRAP_LAYOUT = JTabbedPane.WRAP_TAB_LAYOUT;

  /**
   * Values stored in PROP_TABS_LABEL.
   */
  public static final int TABS_LABEL_ICON_ONLY = 3;
  public static final int TABS_LABEL_SHORTNAME_ICON = 2;
  public static final int TABS_LABEL_SHORTNAME = 1;
  public static final int TABS_LABEL_FILENAME = 0;

  public static final int TABS_VERTICAL = 1;
  public static final int TABS_HORIZONTAL = 0;

  /**
   * Values stored in PROP_INSERT_TAB_RULE.
   */
  public static final int TABS_INSERT_AT_END = 5;
  public static final int TABS_INSERT_TO_RIGHT = 4;
  public static final int TABS_INSERT_TO_LEFT = 3;
  public static final int TABS_INSERT_AT_BEGINNING = 2;
  public static final int TABS_INSERT_SORT_DISPLAY = 1;
  public static final int TABS_INSERT_SORT_ALPHABETIC = 0;

  public static final GlobalProperty PROP_LOOKNFEEL = new GlobalProperty(CATEGORY, "look_and_feel");

  public static final GlobalProperty PROP_KEYMAP = new GlobalProperty(CATEGORY, "keymap", Platform.MAC ? "Macintosh" : "CUA");
  public static final GlobalProperty PRIOR_KEYMAP = new GlobalProperty(CATEGORY, "priorKeymap", null);

  public static final GlobalIntegerProperty PROP_TABS_PLACEMENT = new GlobalIntegerProperty(CATEGORY, "tabs_placement", TABS_HORIZONTAL);
  public static final GlobalIntegerProperty PROP_TABS_LABEL = new GlobalIntegerProperty(CATEGORY, "tabs_label", TABS_LABEL_SHORTNAME_ICON);
  public static final GlobalIntegerProperty PROP_INSERT_TAB_RULE = new GlobalIntegerProperty(CATEGORY, "insert_tab_rule", TABS_INSERT_SORT_ALPHABETIC);
  public static final GlobalIntegerProperty PROP_TAB_LAYOUT_POLICY = new GlobalIntegerProperty(CATEGORY, "tab_layout_policy", TABS_WRAP_LAYOUT);

  public static final GlobalBooleanProperty PROP_LAST_SIZE = new GlobalBooleanProperty(CATEGORY, "use_last_size", true);
  public static final GlobalBooleanProperty PROP_AUTO_CLOSE_VCS_DIALOGS = new GlobalBooleanProperty(CATEGORY, "auto_close_vcs_dialogs", false);
  /**
   * The key embeds the screen size at class load, e.g. "position.1920x1080", so each resolution
   * keeps its own window bounds.
   */
  public static final GlobalProperty PROP_POSITION = new GlobalProperty(CATEGORY, "position." + getScreenDimAsText(), defaultPositionText());
  public static final GlobalIntegerProperty PROP_FRAME_STATE = new GlobalIntegerProperty(CATEGORY, "window_state", 0);

  public static final GlobalBooleanProperty PROP_TOOLBAR_VISIBLE = new GlobalBooleanProperty(CATEGORY, "toolbar.visible", true);
  public static final GlobalBooleanProperty PROP_PROJECT_VISIBLE = new GlobalBooleanProperty(CATEGORY, "project.visible", true);
  public static final GlobalBooleanProperty PROP_STRUCTURE_VISIBLE = new GlobalBooleanProperty(CATEGORY, "structure.visible", true);
  public static final GlobalBooleanProperty PROP_SNAPSTRUCT = new GlobalBooleanProperty(CATEGORY, "structure.snap", true);

  public static final GlobalBooleanProperty PROP_STATUS_VISIBLE = new GlobalBooleanProperty(CATEGORY, "status.visible", true);
  public static final GlobalIntegerProperty PROP_MESSAGE_HEIGHT = new GlobalIntegerProperty(CATEGORY, "message.height", 400);
  public static final GlobalIntegerProperty PROP_LEFTPANE_WIDTH = new GlobalIntegerProperty(CATEGORY, "project.width", 300);
  public static final GlobalFloatProperty PROP_PROJECT_PROPORTION = new GlobalFloatProperty(CATEGORY, "project.proportion", 0.5f);

  public static final GlobalIntegerProperty STATUS_TIMEOUT = new GlobalIntegerProperty(CATEGORY, "statusTimeout", 10);

  public static final GlobalProperty ERROR_CUSTOM_COLORS = new GlobalProperty(CATEGORY, "errorCustomColors", null);
  public static final GlobalProperty ERROR_TEXT_FOREGROUND_COLOR = new GlobalProperty(CATEGORY, "errorTextForegroundColor", ColorCombo.encodeColor(Color.red));

  public static final GlobalIntegerProperty DELTA_FONT_SIZE = new GlobalIntegerProperty(CATEGORY, "delta_font_size", 0);

  public BrowserPropertyGroup() {
  }

  /**
   * Insets the window 100 pixels from each screen edge: 1600x1200 gives "100,100,1400,1000", while
   * 3840x1080 (ratio above 2) is halved to 1920 wide and gives "100,100,1720,880".
   */
  private static String defaultPositionText() {
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    // For screens more than twice as wide as high, size the window for half the width
    if ((double)d.width / d.height > 2.0) {
      d.width /= 2;
    }
    return "100,100," + (d.width - 200) + "," + (d.height - 200);
  }

  /**
   * Lower bound of 4 keeps large negative deltas from producing tiny or non-positive sizes: 10
   * plus -8 gives 2, which becomes 4.
   */
  private static int clampFontSize(int a) {
    return Math.max(4, a);
  }

  /**
   * Fonts are rebuilt from a fresh look-and-feel instance's base defaults, not from UIManager's
   * current values, so deltas never compound: moving from +2 to +3 yields base size plus 3, not
   * plus 5.
   */
  private static final void applyDeltaFontSize(int deltaSize) {
    if (deltaSize - appliedDeltaFontSize == 0) {
      return;
    }
  
    // Remember the delta font size we're going to apply
    int previousDeltaFontSize = appliedDeltaFontSize;
    appliedDeltaFontSize = deltaSize;

    // Ensure that the active browser keeps keyboard focus
    Component focused = Browser.getActiveBrowser();

    // Set every font of a fresh instance of the current L&F in UIManager as a FontUIResource
    // adjusted by the delta, so the changes apply to all IDE components
    try {
      // A new instance of the current look-and-feel class, whose defaults still hold the
      // unadjusted base fonts.
      LookAndFeel laf = (LookAndFeel)ClassLookup.forName(UIManager.getLookAndFeel().getClass().getName()).newInstance();
      laf.initialize();
      UIDefaults defs = laf.getDefaults();
      for (Enumeration e = defs.keys(); e.hasMoreElements();) {
        Object k = e.nextElement();
        Object v = defs.get(k);

        if (v instanceof Font) {
          Font f = (Font)v;
          // Wrapped as FontUIResource so the adjusted fonts are marked as look-and-feel values
          // rather than ones set on individual components.
          UIManager.put(k, new FontUIResource(f.getName(), f.getStyle(), clampFontSize(f.getSize() + appliedDeltaFontSize)));
        }
      }
      laf.uninitialize();

      // Tree rows use a fixed height, so it must follow the font size too.
      Integer rows = (Integer)defs.get("Tree.rowHeight");
      // A row height of 0 lets JTree size rows from their renderers, so it is kept as is; a fixed
      // height is shifted by the delta, e.g. 16 with +2 becomes 18.
      if (rows.intValue() != 0) {
        rows = new Integer(clampFontSize(rows.intValue() + appliedDeltaFontSize));
        UIManager.put("Tree.rowHeight", rows);
      }
      else {
        // Reset it to the default value;
        UIManager.put("Tree.rowHeight", rows);
      }

      // Focus is requested back on the active browser captured before the defaults changed.
      if (focused != null) {
        focused.requestFocus();
      }
      // Runs only after every UIManager default has been updated.
      Browser.setIDELookAndFeelClassName(laf.getClass().getName());
    }
    catch (Exception e) {
      // Restoring the old delta means a later call with the same value is not skipped and will
      // retry.
      appliedDeltaFontSize = previousDeltaFontSize;
      e.printStackTrace();
    }
  }

  public void initializeProperties() {
    updatePosition();
    updateLookAndFeel();
    updateKeymap();
  }

  /**
   * A page exists only for the global (null) owner; any other owner gets none. 380 sets the page's
   * position among property pages.
   */
  public PropertyPageFactory getPageFactory(final Object owner) {
    if (owner == null) {
      return new PropertyPageFactory(PAGE_NAME, Res.browserPageDescription) {
        public int getDisplaySequence() {
          return 380;
        }
        public PropertyPage createPropertyPage() {
          return new BrowserPropertyPage();
        }
      };
    } else
      return null;
  }

  /**
   * Stores the value before applying it; if applying fails, getDeltaFontSize still returns the
   * stored value while appliedDeltaFontSize keeps the old one.
   */
  public static void setDeltaFontSize(int p) {
    DELTA_FONT_SIZE.setInteger(p);
    applyDeltaFontSize(p);
  }
  public static int getDeltaFontSize() {
    return DELTA_FONT_SIZE.getInteger();
  }

  /**
   * "+3" gives 3 and "-2" gives -2; text that fails to parse prints a stack trace and yields 0.
   */
  public static int decodeDeltaFontSizeString(String s) {
    int ret = 0;

    // Strip a leading + sign
    if (s.startsWith("+")) { s = s.substring(1); }

    try {
      ret = Integer.valueOf(s).intValue();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * Positive values gain a "+" sign so they round-trip through decodeDeltaFontSizeString: 3 gives
   * "+3", 0 gives "0", -2 gives "-2".
   */
  public static String encodeDeltaFontSizeString(int deltaSize) {
    String s = String.valueOf(deltaSize);
    if (deltaSize > 0) { s = "+" + String.valueOf(s); }
    return s;
  }

  /**
   * Produces "x,y,width,height"; a null rectangle is written as "0,0,0,0".
   */
  public static String textFromRect(Rectangle r) {
    if (r == null) r = new Rectangle();
    return new StringBuffer().append(r.x).append(",").append(r.y)
        .append(",").append(r.width).append(",").append(r.height).toString();
  }
  /**
   * Reads at most the first four comma-separated tokens, so "10,20,300,400,9" ignores the 9; fewer
   * than four tokens or non-numeric text makes construction throw, which is caught and yields
   * null.
   */
  public static Rectangle rectFromText(String txt) {
    Rectangle result = null;
    StringTokenizer st = new StringTokenizer(txt,",");
    String[] params = new String[st.countTokens()<4?st.countTokens():4];
    for (int i=0;i<params.length;i++) {
      params[i] = st.nextToken();
    }
    try {
      result = new Rectangle(
          Integer.valueOf(params[0]).intValue(),
          Integer.valueOf(params[1]).intValue(),
          Integer.valueOf(params[2]).intValue(),
          Integer.valueOf(params[3]).intValue());

    } catch (Exception e)
    {}
    return result;
  }
  public static void setWindowState(int newState) {
  }

  public static void updatePosition() {
    // A null result leaves savedPosition unchanged.
    Rectangle newPos = rectFromText(PROP_POSITION.getValue());
    if (newPos != null)
      savedPosition = newPos;
  }

  public static String getScreenDimAsText() {
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    return new StringBuffer()
        .append(d.width).append("x")
        .append(d.height)
        .toString();
  }

  public static void updateContentManager() {
    // Clears the content of every open browser.
    Browser[] bs = Browser.getBrowsers();
    for (int i = 0; i < bs.length; i++) {
      bs[i].clearContent();
    }
  }

  public static void updateKeymap() {
    // Installs the keymap named by PROP_KEYMAP into each open browser, then tells the editor layer
    // the same name.
    Browser[] bs = Browser.getBrowsers();
    for (int i = 0; i < bs.length; i++)
      KeymapManager.installRegisteredKeymap(bs[i], PROP_KEYMAP.getValue());
    EditorManager.setKeymapName(PROP_KEYMAP.getValue());
  }

  public static void updateLookAndFeel() {
    String lafClassName = PROP_LOOKNFEEL.getValue();
    // With no stored choice, the platform's system look and feel is used.
    if (lafClassName == null)
      lafClassName = UIManager.getSystemLookAndFeelClassName();
    Browser.setIDELookAndFeelClassName(lafClassName);
  }

  /**
   * Stored as ColorCombo's text encoding; getErrorTextForegroundColor decodes it back.
   */
  public static final void setErrorTextForegroundColor(Color c) {
    ERROR_TEXT_FOREGROUND_COLOR.setValue(ColorCombo.encodeColor(c));
  }

  public static final Color getErrorTextForegroundColor() {
    return ColorCombo.decodeColor(ERROR_TEXT_FOREGROUND_COLOR.getValue());
  }

  /**
   * The version arguments are not used. Because appliedDeltaFontSize starts at 0, a stored delta
   * of 0 leaves the fonts untouched at startup.
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    PropertyManager.registerPropertyGroup(new BrowserPropertyGroup());
    applyDeltaFontSize(DELTA_FONT_SIZE.getInteger());
  }
}
