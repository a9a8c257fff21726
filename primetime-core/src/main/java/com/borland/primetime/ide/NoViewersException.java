package com.borland.primetime.ide;

/**
 * Thrown when no registered NodeViewerFactory can display a node.
 */
public class NoViewersException extends Exception {

  public NoViewersException(String message) {
    super(message);
  }
}
