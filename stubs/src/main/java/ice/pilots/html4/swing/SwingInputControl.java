// Stand-in for the ICE browser's interface of a Swing form control bound to a DOM element.
package ice.pilots.html4.swing;

import ice.pilots.html4.DAttr;
import ice.pilots.html4.DElement;

public interface SwingInputControl {

  /** Called when an attribute (or the value) of the bound element changed, to show it again. */
  void onElementAttrChange(DElement changedElement, DAttr attr);

  /** Removes the control from its container. */
  void dispose();
}
