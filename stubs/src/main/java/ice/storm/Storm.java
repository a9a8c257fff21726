// Stand-in for the ICE browser's engine object that the pilots reach through getStorm().
package ice.storm;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.Timer;

/**
 * The browser engine as pilots see it: it runs work on the event thread and holds the script
 * engines of the page languages.
 */
public class Storm {

  private Hashtable scripters = new Hashtable();

  /**
   * Runs r on the event thread after delay milliseconds (at once when delay is 0).
   */
  public void runOnEventThreadLater(final Runnable r, long delay) {
    if (delay <= 0) {
      EventQueue.invokeLater(r);
      return;
    }
    Timer timer = new Timer((int) delay, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        r.run();
      }
    });
    timer.setRepeats(false);
    timer.start();
  }

  /**
   * Returns this engine's scripter of the language ("ECMAScript" or "JavaScript"), made on first
   * use; null for any other language.
   */
  public synchronized Object getScripter(String language) {
    if (!"ECMAScript".equals(language) && !"JavaScript".equals(language)) return null;
    Object scripter = scripters.get("ECMAScript");
    if (scripter == null) {
      scripter = new ice.scripters.js.TheScripter();
      scripters.put("ECMAScript", scripter);
    }
    return scripter;
  }
}
