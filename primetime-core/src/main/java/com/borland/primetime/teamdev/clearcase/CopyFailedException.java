/*
 * Checked exception that carries only a message, declared by copyProjectTree.
 */
package com.borland.primetime.teamdev.clearcase;

class CopyFailedException extends Exception {
  CopyFailedException(String message) {
    super(message);
  }
}
