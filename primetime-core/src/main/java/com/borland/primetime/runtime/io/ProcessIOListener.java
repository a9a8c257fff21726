package com.borland.primetime.runtime.io;

/** Receives the end of a process that a ProcessIOHandler monitors. */
public interface ProcessIOListener {
	/** Called once the process has exited and its output is read
		@param handler the handler of the process
		@param exitCode the exit code of the process */
	void processDone(ProcessIOHandler handler, int exitCode);
}
