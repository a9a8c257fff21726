/*
 * Holds one named display element of a colour scheme with bold and italic flags and foreground and
 * background colours stored as indices. An index below the length of
 * ColorPropertyGroup.fixedColors selects a fixed colour, and a higher one selects from the owning
 * scheme definition's customColors, unless the matching default flag selects a default colour
 * instead. The element converts to and from a comma-separated text line and to and from a Swing
 * Style. Ordering, equality and hashing depend only on the element name.
 */
package com.borland.primetime.editor;

import java.awt.Color;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.UIManager;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

public class SchemeElement
  implements Comparable
{
  protected String elementName;
  protected Color bgDefaultColor;
  protected Color fgDefaultColor;
  protected int bgColorIndex;
  protected int fgColorIndex;
  protected boolean isBold;
  protected boolean isItalic;
  protected boolean fgDefault;
  protected boolean bgDefault;
  public AbstractSchemeDefinition schemeDef;
  public static final String FALSE = "0";
  public static final String TRUE = "1";

  public int compareTo(Object o)
  {
    // Any other kind of object sorts after this element.
    if ((o instanceof SchemeElement)) {
      return this.elementName.compareTo(((SchemeElement)o).getElementName());
    }
    return -1;
  }

  public boolean equals(Object object)
  {
    if ((object instanceof SchemeElement)) {
      return this.elementName.equals(((SchemeElement)object).getElementName());
    }
    return super.equals(object);
  }

  public int hashCode()
  {
    return this.elementName == null ? 0 : this.elementName.hashCode();
  }

  public String getElementAsText()
  {
    // Produces "name,bold,italic,fgDefault,bgDefault,fgIndex,bgIndex", with flags as "1" or "0",
    // e.g. "comment,0,1,0,0,3,-1".
    StringBuffer returnValue = new StringBuffer(new StringBuffer().append(this.elementName).append(",").toString());
    returnValue.append(new StringBuffer().append(this.isBold ? "1" : "0").append(",").toString());
    returnValue.append(new StringBuffer().append(this.isItalic ? "1" : "0").append(",").toString());
    returnValue.append(new StringBuffer().append(this.fgDefault ? "1" : "0").append(",").toString());
    returnValue.append(new StringBuffer().append(this.bgDefault ? "1" : "0").append(",").toString());
    returnValue.append(new StringBuffer().append(this.fgColorIndex).append(",").toString());
    returnValue.append(this.bgColorIndex);
    return returnValue.toString();
  }

  public void setElementAsText(String txt)
  {
    try {
      StringTokenizer tok = new StringTokenizer(txt, ",");
      // A string with too few fields ends in a NoSuchElementException, which is ignored, leaving
      // the fields parsed so far and the old name, because the name is stored last.
      String elementName = tok.nextToken();
      this.isBold = "1".equals(tok.nextToken());
      this.isItalic = "1".equals(tok.nextToken());
      this.fgDefault = "1".equals(tok.nextToken());
      this.bgDefault = "1".equals(tok.nextToken());
      this.fgColorIndex = Integer.parseInt(tok.nextToken());
      this.bgColorIndex = Integer.parseInt(tok.nextToken());
      // The default colour is reloaded from the fixed table only when the flag is set and the
      // index is within it.
      if ((this.fgDefault) && (this.fgColorIndex < ColorPropertyGroup.fixedColors.length)) {
        this.fgDefaultColor = ColorPropertyGroup.fixedColors[this.fgColorIndex];
      }
      if ((this.bgDefault) && (this.bgColorIndex < ColorPropertyGroup.fixedColors.length)) {
        this.bgDefaultColor = ColorPropertyGroup.fixedColors[this.bgColorIndex];
      }
      // Runs after the defaults above, so the UI colours for "selection" and "caret" override
      // them.
      setElementName(elementName);
    } catch (NoSuchElementException e) {
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void initFromStyle(Style style) {
    setElementName(style.getName());
    if (StyleConstants.isBold(style))
      this.isBold = true;
    else {
      this.isBold = false;
    }
    if (StyleConstants.isItalic(style))
      this.isItalic = true;
    else {
      this.isItalic = false;
    }
    // Missing style colours count as black and white before being mapped to indices through
    // schemeDef, which must be set.
    Color fg = (Color)style.getAttribute(StyleConstants.Foreground);
    if (fg == null) fg = Color.black;
    Color bg = (Color)style.getAttribute(StyleConstants.Background);
    if (bg == null) bg = Color.white;
    this.fgColorIndex = this.schemeDef.getColorIndex(fg);
    this.bgColorIndex = this.schemeDef.getColorIndex(bg);
  }

  public void initStyle(Style style)
  {
    StyleConstants.setBold(style, this.isBold);
    StyleConstants.setItalic(style, this.isItalic);
    StyleConstants.setForeground(style, getForegroundColor());
    StyleConstants.setBackground(style, getBackgroundColor());
  }

  public Color getBackgroundColor() {
    // The "whitespace" element ignores its default flag and always resolves by index.
    if ((this.bgDefault) && (!this.elementName.equals("whitespace"))) return this.bgDefaultColor;
    if (this.bgColorIndex >= 0) {
      if (this.bgColorIndex < ColorPropertyGroup.fixedColors.length) {
        return ColorPropertyGroup.fixedColors[this.bgColorIndex];
      }
      // Past the fixed table, indices continue into customColors, so index fixedColors.length + 2
      // gives customColors[2]; a negative or out-of-range index yields pink.
      if (this.bgColorIndex < ColorPropertyGroup.fixedColors.length + this.schemeDef.customColors.length) {
        return this.schemeDef.customColors[(this.bgColorIndex - ColorPropertyGroup.fixedColors.length)];
      }
    }
    return Color.pink;
  }

  public Color getForegroundColor()
  {
    // Same resolution as the background, using the foreground index and default.
    if ((this.fgDefault) && (!this.elementName.equals("whitespace"))) return this.fgDefaultColor;
    if (this.fgColorIndex >= 0) {
      if (this.fgColorIndex < ColorPropertyGroup.fixedColors.length) {
        return ColorPropertyGroup.fixedColors[this.fgColorIndex];
      }
      if (this.fgColorIndex < ColorPropertyGroup.fixedColors.length + this.schemeDef.customColors.length) {
        return this.schemeDef.customColors[(this.fgColorIndex - ColorPropertyGroup.fixedColors.length)];
      }
    }
    return Color.pink;
  }

  private void setElementName(String name) {
    this.elementName = name;
    // Only "selection" and "caret" take default colours from the look and feel; "caret" has no
    // background default.
    if (this.elementName.equals("selection")) {
      this.fgDefaultColor = UIManager.getColor("TextArea.selectionForeground");
      this.bgDefaultColor = UIManager.getColor("TextArea.selectionBackground");
    } else if (this.elementName.equals("caret")) {
      this.fgDefaultColor = UIManager.getColor("TextPane.caretForeground");
    }
  }

  public String getElementName() {
    return this.elementName;
  }

  public SchemeElement(AbstractSchemeDefinition schemeDef) {
    // An index of -1 means no colour is chosen, which resolves to pink unless the default flag is
    // set.
    this.fgColorIndex = -1;
    this.bgColorIndex = -1;
    this.bgDefaultColor = Color.white;
    this.fgDefaultColor = Color.black;
    this.schemeDef = schemeDef;
  }
}
