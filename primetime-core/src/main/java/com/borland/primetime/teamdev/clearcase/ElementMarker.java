package com.borland.primetime.teamdev.clearcase;

/** Marker interface. */
interface ElementMarker 
{ 
}
