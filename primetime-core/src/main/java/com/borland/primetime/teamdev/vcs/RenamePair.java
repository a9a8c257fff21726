/*
 * Holds one pending rename as an original Url and a new Url, set by the constructor and read
 * through its getters.
 */
package com.borland.primetime.teamdev.vcs;

import com.borland.primetime.vfs.Url;

class RenamePair {
    Url originalUrl;
    Url newUrl;

    public Url getNewUrl() {
        return newUrl;
    }

    public Url getOriginalUrl() {
        return originalUrl;
    }

    public RenamePair(Url originalName, Url newName) {
        this.originalUrl = originalName;
        this.newUrl = newName;
    }
}
