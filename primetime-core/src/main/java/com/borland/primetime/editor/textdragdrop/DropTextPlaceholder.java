/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.borland.primetime.editor.textdragdrop;

class DropTextPlaceholder {
}
