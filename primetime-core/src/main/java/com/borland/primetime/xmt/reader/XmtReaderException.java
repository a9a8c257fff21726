/*
 * Exception type for reader failures; its four constructors forward a message, a cause, both or
 * neither straight to XmtException.
 */
package com.borland.primetime.xmt.reader;

import com.borland.primetime.xmt.XmtException;

public class XmtReaderException extends XmtException {

    public XmtReaderException(Throwable cause) {
        super(cause);
    }

    public XmtReaderException(String message, Throwable cause) {
        super(message, cause);
    }

    public XmtReaderException(String message) {
        super(message);
    }

    public XmtReaderException() {
        super();
    }
}
