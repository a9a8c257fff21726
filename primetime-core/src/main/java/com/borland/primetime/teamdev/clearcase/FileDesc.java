package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.util.Platform;

/**
 * Describes the ClearCase state of a file.
 */

class FileDesc
{
    /** String indicating the <b>branch</b> of this file in the repository.	 */
    public String branch;
    /** String with the current <b>revision</b> of this file.	 */
    public String revision;
    /**
     * <b>true</b> if this file is <i>read-only</i>,
     * <b>false</b> otherwise.
     */
    public boolean readOnly;
    /** Flag indicating a file is checked-out.	 */
    public boolean checkedout;
    /** Flag indicating a file is checked-in.	 */
    public boolean checkedin;
	/** Flag indicating that this file is under source-control.	 */
	public boolean underVCS;
    /** Modification time of this file.	 */
    public long timeStamp = 0;

    /**
     * The defaults describe a file not under source control: not read-only, not checked out or in,
     * on main, revision "0".
     */
    FileDesc()
    {
        readOnly = false;
        checkedout = false;
        checkedin = false;
        underVCS = false;
        // The branch path uses the platform's separator, a backslash on Windows.
        branch = (Platform.WIN32) ? "\\main" : "/main"; //NOI18N
        revision = "0"; //NOI18N
    }
}
