package com.borland.primetime.teamdev.starteam.utils;

import com.borland.primetime.vfs.Url;

import java.io.File;

/**
 * Preserve State of Place Project Wizzard
 */
public class StPlaceProjectState {
    private File[] excludeDirectories = new File[0];
    private File[] excludeFiles;
    private File[] leaveCheckedOutFiles;
    private int lastStep;

    public final static int STEP_UNDEFINED = 0;
    public final static int STEP_SELECT_EXCLUDE_DIRS = 1;
    public final static int STEP_SELECT_LEAVE_CHECKED_OUT = 2;
    public final static int STEP_SELECT_PLACE_LOCATION = 3;

    /** Set leave checked out files */
    public void setLeaveCheckedOutFiles(File[] files) {
        this.leaveCheckedOutFiles = files;
    }

    /** Returns leave checked out files */
    public File[] getLeaveCheckedOutFiles() {
        return this.leaveCheckedOutFiles;
    }

    /**
     * Set exclude files
     */
    public void setExcludeFiles(File[] files) {
        this.excludeFiles = files;
    }

    /**
     * Get latest step Number
     * @return STEP_UNDEFINED, STEP_SELECT_EXCLUDE_DIRS, STEP_SELECT_LEAVE_CHECKED_OUT, STEP_SELECT_PLACE_LOCATION
     */
    public int getLastStep()
    {
        return lastStep;
    }

    public void setLastStep(int lastStep)
    {
        this.lastStep = lastStep;
    }

    /**
     * Get all exclude files and directories as urls
     * @return urls as array of Url
     */
    public Url[] getExcludeUrls() {
        Url[] urls = new Url[excludeFiles.length + excludeDirectories.length];
        for(int i = 0; i < excludeFiles.length; i++){
            urls[i] = new Url(excludeFiles[i]);
        }
        for(int i = 0; i < excludeDirectories.length; i++){
            urls[i + excludeFiles.length] = new Url(excludeDirectories[i]);
        }
        return urls;
    }

    /**
     * Get all exclude files
     * @return array of File
     */
    public File[] getExcludeFiles() {
        return this.excludeFiles;
    }

    /**
     * Set exclude directories
     */
    public void setExcludeDirectories(File[] directories) {
        this.excludeDirectories = directories;
    }

    /**
     * Get exclude directories
     * @return array of File
     */
    public File[] getExcludeDirectories() {
        return this.excludeDirectories;
    }

    public StPlaceProjectState() {
        excludeFiles = new File[0];
        leaveCheckedOutFiles = new File[0];
        lastStep = STEP_UNDEFINED;
    }
}
