// Stand-in for the ICE browser's ECMAScript scripter, on Rhino.
package ice.scripters.js;

import ice.storm.Viewport;

import java.util.Hashtable;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * Runs the scripts of pages. Each viewport has its own top-level scope, its window object.
 */
public class TheScripter {

  private Hashtable scopes = new Hashtable();

  /** Returns the viewport's window scope, made with the standard objects on first use. */
  public synchronized Scriptable getViewportWrapper(Viewport viewport) {
    Scriptable scope = (Scriptable) scopes.get(viewport);
    if (scope == null) {
      Context cx = Context.enter();
      try {
        scope = cx.initStandardObjects();
      } finally {
        Context.exit();
      }
      scopes.put(viewport, scope);
    }
    return scope;
  }
}
