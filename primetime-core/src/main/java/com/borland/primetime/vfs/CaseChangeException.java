package com.borland.primetime.vfs;

/**
 * Exception signalling a change in the case of a url.
 * 
 * @see VFSException
 * 
 */
public class CaseChangeException extends VFSException
{
    /**
     * Instantiates a <code>CaseChangeException</code> with the specified
     * message.
     *
     * @param s the detail message
     *
     */
    public CaseChangeException(String s)
    {
        // The message is passed on to VFSException unchanged.
        super(s);
    }
    /**
     * Instantiates a default <code>CaseChangeException</code>.
     */
    public CaseChangeException()
    {
    }
}
