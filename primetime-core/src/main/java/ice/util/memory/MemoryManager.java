/*
 * Decides whether allocating a given number of bytes still leaves at least minMemory free,
 * allowing for the heap to grow up to maxMemory. A single shared instance is created lazily unless
 * setInstance installs another, such as a subclass. The constructor takes both limits from system
 * properties.
 */
package ice.util.memory;

import ice.util.Defs;

public class MemoryManager {
    private static MemoryManager instance;
    
    public static void setInstance(MemoryManager newInstance) {
        instance = newInstance;
    }

    public static MemoryManager getInstance() {
        if (instance == null) instance = new MemoryManager();
        return instance;
    }
    
    protected final Runtime runtime = Runtime.getRuntime();
    protected long minMemory = 300000;
    protected long maxMemory = 64000000;
    
    protected MemoryManager() {
        try {
            // Absent or non-positive values keep the defaults; a parse failure ends the reading
            // but keeps whatever was already set.
            int minValue = parseSize("ice.browser.minMemory");
            if (minValue > 0) {
                this.minMemory = minValue;
            }
            int maxValue = parseSize("ice.browser.maxMemory");
            // maxMemory is only replaced when the new value exceeds the chosen minimum.
            if (maxValue > this.minMemory) {
                this.maxMemory = maxValue;
            }
        } catch (RuntimeException ex) { }
    }
    
    /**
     * Suffix k or K multiplies by 1024 and m or M by 1024*1024, so "2m" gives 2097152; an absent
     * property gives -1.
     */
    private static final int parseSize(String name) {
        String vl = Defs.sysProperty(name);
        if (vl == null) return -1;
        int multiplier = 1;
        char endChar = vl.charAt(vl.length() - 1);
        if (endChar == 'k' || endChar == 'K') {
            multiplier = 1024;
            vl = vl.substring( 0, vl.length() - 1 );
        }
        if (endChar == 'm' || endChar == 'M') {
            multiplier = 1024 * 1024;
            vl = vl.substring( 0, vl.length() - 1 );
        }
        return multiplier * Integer.parseInt(vl);
    }
    
    public void setMinMemory(long minMemory) {
        this.minMemory = minMemory;
    }
    
    public long getMinMemory() {
        return this.minMemory;
    }

    public void setMaxMemory(long maxMemory) {
        this.maxMemory = maxMemory;
    }

    public long getMaxMemory() {
        return this.maxMemory;
    }

    /**
     * Tries the cheapest check first: current free heap, then free heap plus the growth still
     * allowed below maxMemory, then after a GC, then after finalization and another GC. E.g. free
     * 1000000, size 800000, min 300000: 200000 is not above min, so growth is checked next.
     */
    public boolean canAllocate(int size) {
        long freeMem = this.runtime.freeMemory();
        if (freeMem - size > this.minMemory) return true;
        long totalMem = this.runtime.totalMemory();
        if (this.maxMemory > totalMem
                && freeMem + ( this.maxMemory - totalMem ) - size > this.minMemory) {
            return true;
        }
        System.gc();
        if (this.runtime.freeMemory() - size > this.minMemory) return true;
        System.runFinalization();
        System.gc();
        if (this.runtime.freeMemory() - size > this.minMemory) return true;
        return false;
    }

    public boolean isLowMemory() {
        // Low means even a zero-byte allocation would leave no more than minMemory free.
        return !canAllocate(0);
    }
}
