package com.borland.primetime.runtime.io;

/** Receives the output of a process as characters from a CharProcessIOHandler. */
public interface CharProcessIOListener extends ProcessIOListener {
	/** Called for each block read. The buffer is reused; copy what you keep.
		@param handler the handler of the process
		@param buf the buffer holding the output
		@param offset the offset of the output in buf
		@param num the number of chars read
		@param isErr true for the process's standard error */
	void processOutput(ProcessIOHandler handler, char[] buf, int offset, int num, boolean isErr);
}
