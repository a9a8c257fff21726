/*
 * Runtime exception for JavaScript errors that either carries its own message or wraps another
 * exception, to which it then delegates its message, string form and stack trace output.
 */
package netscape.javascript;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Java representation for a JavaScript error
 * 
 */
public class JSException extends RuntimeException {
	private Exception wrapped;

	public JSException() {
		super();
	}

	public JSException(String msg) {
		super(msg);
	}

	public JSException(String message, String filename, int lineno, String source, int tokenIndex) {
		// The message becomes filename:lineno: message, e.g. "a.js", 3, "oops" gives "a.js:3:
		// oops"; source and tokenIndex are not kept.
		super(filename + ":" + lineno + ": " + message);
	}

	public JSException(Exception jse) {
		wrapped = jse;
	}

	public Object getWrappedException() {
		return wrapped;
	}

	public String getMessage() {
		if (wrapped != null) {
			return wrapped.getMessage();
		} else {
			return super.getMessage();
		}
	}

	public String toString() {
		if (wrapped != null) {
			return wrapped.toString();
		} else {
			return super.toString();
		}
	}

	/**
	 * Prints the wrapped exception's trace first, then this exception's own.
	 */
	public void printStackTrace(PrintStream ps) {
		if (wrapped != null) {
			wrapped.printStackTrace(ps);
		}
		super.printStackTrace(ps);
	}

	public void printStackTrace(PrintWriter pw) {
		if (wrapped != null) {
			wrapped.printStackTrace(pw);
		}
		super.printStackTrace(pw);
	}

	public void printStackTrace() {
		if (wrapped != null) {
			wrapped.printStackTrace();
		}
		super.printStackTrace();
	}
}
