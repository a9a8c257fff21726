package com.borland.primetime.teamdev.starteam;

/**
 * Told when the state of the components of a <code>ConfigPanel</code> (server, project, view and
 * folder choices) has changed, so that a page can update its buttons.
 *
 * @see ConfigPanel#addComponentsStateChangeListener
 */
public interface IComponentStateChangeListener {

  void componentsStateChanged();
}
