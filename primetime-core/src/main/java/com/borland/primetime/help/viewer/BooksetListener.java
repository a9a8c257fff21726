package com.borland.primetime.help.viewer;

import java.util.EventListener;

/**
 * Told when the current bookset or the list of booksets changes.
 */
public interface BooksetListener extends EventListener {

  public void booksetChanged(BooksetEvent event);
}
