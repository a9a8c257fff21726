/*
 * A Runnable that does nothing when run; a placeholder task.
 */
package com.borland.primetime.teamdev.starteam;

class EmptyRunnable
    implements Runnable
{
    public void run()
    {
        //does nothing
    }
}
