/*
 * Adds tracing to canAllocate: every tenth call, counted statically across instances, logs the
 * free heap when Debug tracing is on.
 */
package ice.util.memory;

import ice.debug.Debug;

public class VerboseMemoryManager extends MemoryManager {
    private static int trials = 0;
    private static int dots = 10;
    
    public boolean canAllocate(int size) {
        boolean ret = super.canAllocate( size );
        if (++trials == dots) {
            trials = 0;
            if (Debug.trace) Debug.trace( "Heap Mem free " + Runtime.getRuntime().freeMemory() );
        }
        return ret;
    }
}
