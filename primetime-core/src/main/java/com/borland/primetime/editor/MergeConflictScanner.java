package com.borland.primetime.editor;

/**
 * Scanner base class that allows users to dynamically enable/disable the processing of merge
 * conflict symbols.
 */

public abstract class MergeConflictScanner extends SharedBufferScanner {
	/**
	 * On by default. The flag only records the choice; subclasses that style merge conflict
	 * markers decide whether to consult it.
	 */
	private boolean mergeConflictsEnabled = true;

	/**
	 * Returns a boolean flag representing whether or not scanners that support style-based
	 * processing of merge conflict symbols should turn on such processing.
	 *
	 * @return boolean whether or not merge conflict symbol processing should take place
	 */
	protected boolean isMergeConflictsEnabled() {
		return mergeConflictsEnabled;
	}

	/**
	 * Toggles whether or not scanners that support style-based processing of merge conflict
	 * symbols should turn on such processing.
	 *
	 * @param toggle  boolean whether or not merge conflict symbol processing should take place
	 */
	public void setMergeConflictsEnabled(boolean toggle) {
		mergeConflictsEnabled = toggle;
	}
}
