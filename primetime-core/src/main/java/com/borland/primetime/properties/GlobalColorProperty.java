package com.borland.primetime.properties;

import com.borland.primetime.ui.ColorCombo;
import com.borland.primetime.util.LocaleSort;

import java.awt.Color;

/**
 * This class groups three pieces of information together to define
 * a property associated with a color.  This object may be used
 * by a PropertyPage and ColorCombo.
 *
 */
public class GlobalColorProperty extends GlobalProperty
  implements Comparable

{
  /**
   * {@inheritDoc}
   * Compare this objects display name with the sister object's display name.
   * @return see the interface definition
   */
  public int compareTo(Object o)
  {
    // Properties are ordered by display name. The locale collator is used when present, otherwise
    // plain String order, where uppercase sorts before lowercase. o must not be null.
    if (LocaleSort.collator != null)
      return LocaleSort.collator.compare(toString(), o.toString());
    else
      return toString().compareTo(o.toString());
  }

  /**
   * {@inheritDoc}
   * Return the display name when used in
   * graphical components.
   *
   * @return See the super class definition.
   */
  public String toString()
  {
    // This returns the display name, not the property name, because combo boxes and sorting show
    // this text.
    return displayName;
  }

  /**
   * Get the default color value for this color property.
   *
   * @return the default color value
   */
  public Color getDefaultColor()
  {
    return ColorCombo.decodeColor(defaultValue);
  }

  /**
   * Set the current color value for this property.
   *
   * @param color the color to set
   */
  public void setColor(Color color)
  {
    // Going through setValue means a color that encodes to the default is removed from the store,
    // and listeners are notified.
    setValue(ColorCombo.encodeColor(color));
  }

  /**
   * Retrieve the current color value for this property.
   *
   * @return the currently set object's color
   */
  public Color getColor()
  {
    return ColorCombo.decodeColor(getValue());
  }

  /**
   * Create a new color property using the following
   * information.
   *
   * @param disp The property's display name.
   * @param objectClass Property's object class name.
   * @param name Property's name.
   * @param defVal The default value of this property.
   */
  public GlobalColorProperty(String disp, String objectClass, String name,
                             String defVal)
  {
    // The display name is only for showing and sorting, and is not part of the stored value.
    super(objectClass, name, defVal);
    this.displayName = disp;
  }

  /**
   * Create a new color property using the following information.
   * @param disp The property's display name.
   * @param objectClass Property's object class name.
   * @param name Property's name.
   * @param defColor This object's default color.
   */
  public GlobalColorProperty(String disp, String objectClass, String name,
                             Color defColor)
  {
    this(disp, objectClass, name, ColorCombo.encodeColor(defColor));
  }

  private String displayName;
}
