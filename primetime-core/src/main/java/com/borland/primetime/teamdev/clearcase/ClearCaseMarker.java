package com.borland.primetime.teamdev.clearcase;

/** Marker interface with no members. */
interface ClearCaseMarker
{
}
