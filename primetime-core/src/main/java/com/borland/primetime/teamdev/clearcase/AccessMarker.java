/*
 * Declares an empty package-private interface with no members, so implementing it requires no
 * methods.
 */
package com.borland.primetime.teamdev.clearcase;

interface AccessMarker {
}
