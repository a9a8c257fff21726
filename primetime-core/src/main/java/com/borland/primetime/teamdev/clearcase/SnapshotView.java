package com.borland.primetime.teamdev.clearcase;

/** Identifies snapshot views. */

class SnapshotView extends ClearCaseHelper.CCStorageElement 
{ public SnapshotView(String name, String region, 
	       String host) 
    { super(name, region, host);
    }
}
