package com.borland.primetime.insight.template;

import com.borland.primetime.util.LocaleSort;

/**
 * Ordered by template name only, so a sorted array can be binary-searched with a plain String
 * name.
 */
public class CodeTemplate implements Comparable {
  protected String templateName;
  protected String description;
  protected String expandedString;
  protected TemplateSet templateSet;

  /**
   * Accepts a CodeTemplate or a String; any other type throws ClassCastException. Uses
   * LocaleSort.collator when it is set, otherwise ordinal String order. Arrays must be sorted and
   * searched under the same setting, or binarySearch misses entries.
   */
  public int compareTo(Object obj) {
    if(LocaleSort.collator != null) {
      if(obj instanceof CodeTemplate)
        return LocaleSort.collator.compare(templateName, ((CodeTemplate)obj).getTemplateName());
      else
        return LocaleSort.collator.compare(templateName, (String)obj);
    }
    else {
      if(obj instanceof CodeTemplate)
        return templateName.compareTo(((CodeTemplate)obj).getTemplateName());
      else
        return templateName.compareTo((String)obj);
    }
  }

  /**
   *
   * @param expandedString Sets the expanded string for this CodeTemplate.  The
   * expanded string is the replacement string, ie., what will be showen in the
   * editor if the TemplateName is typed.
   */
  public void setExpandedString(String expandedString) {
    this.expandedString = expandedString;
  }

  /**
   *
   * @return The expandedString value
   */
  public String getExpandedString() {
    return expandedString;
  }

  /**
   *
   * @param description Sets the description for this CodeTemplate. The description is a short
   * string used to describe the usage and function of the CodeTemplate.
   */
  public void setDescription(String description) {
    this.description = description;
  }

  /**
   *
   * @return The description value
   */
  public String getDescription() {
    return description;
  }

  /**
   *
   * @return The templateName value
   */
  public String getTemplateName() {
    return templateName;
  }

  /**
   *
   * @param templateSet Sets the templateSet used to associate this CodeTemplate
   * with a specific TemplateSet.
   */
  public void setTemplateSet(TemplateSet templateSet) {
    // PopupController sets this to the set the template was read from. When it is null, expansion
    // falls back to the controller's first set.
    this.templateSet = templateSet;
  }

  /**
   *
   * @return The templateSet value
   */
  public TemplateSet getTemplateSet() {
    return templateSet;
  }

  /**
   * <p>Construct a CodeTemplate with a template name and no expanded text.</p>
   * @param templateName a string used to identify the CodeTemplate when typed
   * into an editor
   */
  public CodeTemplate(String templateName) {
    // description starts empty here; expandedString stays null until setExpandedString is called.
    this.templateName = templateName;
    this.description = "";
  }

  /**
   * <p>Construct a CodeTemplate with a template name and some expanded text.</p>
   * <p>The templateString is a string that is a shortcut for the expandedString.
   * The description is a short description of the CodeTemplate and the expanded
   * string is the text that will be expanded into the editor when the templateName
   * is typed.
   * @param templateName the shortcut used to invoke a CodeTemplate in an editor
   * @param description a short description of a CodeTemplate and it's function
   * @param expandedString the string that will be inserted if the templateName is
   * invoked in an editor
   */
  public CodeTemplate(String templateName, String description,
                      String expandedString) {
    this.templateName = templateName;
    this.description = description;
    this.expandedString = expandedString;
  }

  /**
   *  Constructor for a CodeTemplate with a template name and description.
   */
  public CodeTemplate(String templateName, String description) {
    // expandedString stays null with this constructor.
    this.templateName = templateName;
    this.description = description;
  }
}
