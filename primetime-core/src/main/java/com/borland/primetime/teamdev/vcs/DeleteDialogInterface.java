package com.borland.primetime.teamdev.vcs;

/**
 * The dialog a version control system shows when files under its control
 * are deleted.
 */
public interface DeleteDialogInterface {
}
