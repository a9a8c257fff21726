/*
 * Wraps another BuildListener and relays build events to it on the Swing event thread. An event
 * raised on that thread is passed straight through, while one from any other thread is queued with
 * invokeLater, so the delegate may update Swing components. Problem, message and boolean-status
 * events are relayed only when forwardEvents is set, while start and finish are always relayed.
 * Every other callback keeps the empty inherited body and never reaches the delegate. A direct
 * call made on the event thread can run ahead of events still waiting in the queue.
 */
package com.borland.primetime.build;

import com.borland.primetime.vfs.Url;

import javax.swing.SwingUtilities;

public class BuildListenerSwingHelper extends BuildListener {
  private boolean forwardEvents;
  private BuildListener delegate;

  public void buildProblem (BuildProcess buildProcess, Url url, boolean warning,
                            String category, int line, int col, String strMsg) {
    // With forwarding off, the event is discarded, not deferred.
    if (!forwardEvents) return;
    if (SwingUtilities.isEventDispatchThread()) {
      delegate.buildProblem (buildProcess, url, warning, category, line, col, strMsg);
    } else {
      // enqueue the command
      SwingUtilities.invokeLater (new Runnable() {
        public void run() {
          delegate.buildProblem (buildProcess, url, warning, category, line, col, strMsg);
        }
      });
    }
  }

  public void buildMessage (BuildProcess buildProcess, String source, String message) {
    if (!forwardEvents) return;
    if (SwingUtilities.isEventDispatchThread()) {
      delegate.buildMessage (buildProcess, source, message);
    } else {
      // enqueue the command
      SwingUtilities.invokeLater (new Runnable() {
        public void run() {
          delegate.buildMessage (buildProcess, source, message);
        }
      });
    }
  }

  public void buildStatus (BuildProcess buildProcess, String message, boolean done) {
    if (!forwardEvents) return;
    if (SwingUtilities.isEventDispatchThread()) {
      delegate.buildStatus (buildProcess, message, done);
    } else {
      // enqueue the command
      SwingUtilities.invokeLater (new Runnable() {
        public void run() {
          delegate.buildStatus (buildProcess, message, done);
        }
      });
    }
  }

  /**
   * Not gated by forwardEvents, so the delegate always learns when a build starts and ends.
   */
  public void buildFinish (BuildProcess buildProcess) {
    if (SwingUtilities.isEventDispatchThread()) {
      delegate.buildFinish (buildProcess);
    } else {
      // enqueue the command
      SwingUtilities.invokeLater (new Runnable() {
        public void run() {
          delegate.buildFinish (buildProcess);
        }
      });
    }
  }

  public void buildStart (BuildProcess buildProcess) {
    if (SwingUtilities.isEventDispatchThread()) {
      delegate.buildStart (buildProcess);
    } else {
      // enqueue the command
      SwingUtilities.invokeLater (new Runnable() {
        public void run() {
          delegate.buildStart (buildProcess);
        }
      });
    }
  }

  /**
   * A null delegate fails only when the first event is relayed, not here.
   */
  public BuildListenerSwingHelper (BuildListener delegate, boolean forwardEvents) {
    this.delegate = delegate;
    this.forwardEvents = forwardEvents;
  }
}
