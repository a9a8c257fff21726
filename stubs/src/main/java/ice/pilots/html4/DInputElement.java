// Stand-in for the ICE browser's DOM element of a form input (<input>).
package ice.pilots.html4;

import org.w3c.dom.Element;

/**
 * An input element. Its value starts as the value attribute and then follows setValue; readonly,
 * disabled and maxlength come from the attributes.
 */
public class DInputElement extends DElement {

  private String value;

  public DInputElement(DDocument owner, Element element) {
    super(owner, element);
  }

  public String getValue() {
    return value != null ? value : getAttribute("value");
  }

  public void setValue(String value) {
    this.value = value;
  }

  public boolean getReadOnly() {
    return hasAttribute("readonly");
  }

  public boolean getDisabled() {
    return hasAttribute("disabled");
  }

  /** The maxlength attribute, or -1 when there is none. */
  public int getMaxLength() {
    return getAttributeAsInt("maxlength");
  }

  /** Tells the listeners that the text from start to end was selected (a "select" event). */
  public void dispatchSelection(int start, int end) {
    dispatchEvent(new DOMEvent("select", this, null));
  }

  /** Tells the listeners that the value was changed by the user (a "change" event). */
  public void dispatchChange() {
    dispatchEvent(new DOMEvent("change", this, null));
  }
}
