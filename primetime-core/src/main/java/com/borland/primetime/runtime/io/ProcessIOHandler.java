package com.borland.primetime.runtime.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/** This class handles asynchronous IO with a Process. ProcessIOListeners can be
    added with addProcessListener and notified on calls to processOutput and
    processDone. This class is also capable of sending input to the forked process
    via a call to sendInput.
*/
public abstract class ProcessIOHandler {
	/** A java.util.ArrayList of ProcessIOListener */
	private ArrayList listeners;
	/** The input stream of the process */
	protected InputStream stderrStream;
	protected InputStream stdoutStream;
	/** The output stream of the process. Send output to this stream via sendInput */
	protected OutputStream stdinStream;
	protected Writer stdinWriter;
	/** The integer exit code returned by the process. Only valid after a ProcessIOListener.processDone */
	private int exitCode;
	/** True if the monitoring thread has been started */
	private boolean started;
	private Process proc = null;
	/**
	 * Entry point for the thread created in start.
	 */
	static void runMonitor(ProcessIOHandler h) {
		h.monitorProcess();
	}
	private void notifyProcessDone() {
		ProcessIOListener[] pil = getProcessIOListeners();
		for (int i = 0; i < pil.length; ++i) {
			pil[i].processDone(this, exitCode);
		}
	}
	/** Get the ProcessIOListeners added to this handler
		@return the ProcessIOListeners */
	public synchronized ProcessIOListener[] getProcessIOListeners() {
		// The list is created lazily and dropped once emptied. Callers always get an array, which
		// is empty when there are no listeners.
		if (listeners == null)
			return new ProcessIOListener[0];
		// A copy is taken under the lock, so listeners can be added or removed while an event is
		// being dispatched.
		return
			(ProcessIOListener[])
				listeners.toArray(new ProcessIOListener[listeners.size()]);
	}
	/** Remove a ProcessIOListener from this handler
		@param pil the listener */
	public synchronized void removeProcessListener(ProcessIOListener pil) {
		// Set the listeners to null if the list is now empty.
		if (listeners == null || !listeners.remove(pil) || !listeners.isEmpty())
			return;
		listeners = null;
	}
	/** Adds a ProcessIOListener to this handler
		@param pil the listener */
	public synchronized void addProcessListener(ProcessIOListener pil) {
		if (listeners == null)
			listeners = new java.util.ArrayList();
		listeners.add(pil);
	}
	/**
	 * Polls without blocking. exitValue throws IllegalThreadStateException while the process runs;
	 * once it has exited, the code is kept for processDone.
	 */
	protected boolean isProcessActive() {
		// Check for process complete
		try {
			this.exitCode = proc.exitValue();
			return false;
		}
		catch (IllegalThreadStateException e) {
			// Process has not exited yet, keep checking
			return true;
		}
	}
	/**
	 * Sleep starts at 5 ms after data is read and grows by 5 ms per idle pass, up to 100 ms. Exit
	 * is checked once 250 ms of sleep have accumulated. From idle, 5+10+...+50 = 275 ms, so the
	 * first check comes after 10 passes.
	 */
	private void monitorProcess() {
		boolean proc_active = true;
		int time_cnt = 0;
		int sleep_time = 0;
		// Reported to processDone if the loop ends by exception before an exit code was read.
		this.exitCode = -1;
		try {
			// Wait until the process has stopped and all stream has been read
			while (proc_active) {
				// After an exit is seen, the streams are read until no output is left in them.
				if (time_cnt >= 250) {
					time_cnt = 0;
					// Check for process complete
					proc_active = isProcessActive();
					if (!proc_active)
						while (checkInput())
							Thread.yield();
				}

				// Read any input on the output streams
				if (checkInput()) {
					sleep_time = 5;
					// Data was read, yield to other threads
					Thread.yield();
				}
				else if (sleep_time < 100)
					sleep_time += 5;

				if (sleep_time > 0) {
					// Sleep a while before we check for exit or data
					Thread.sleep(sleep_time);
					// Only sleep time counts toward the next exit check; time spent reading does
					// not.
					time_cnt += sleep_time;
				}
			}
		}
		catch (Exception e) { }

		// Reached after normal exit, interruption or an IO error alike, so listeners always
		// receive processDone.
		notifyProcessDone();
	}
	/** Check from new input from the process. ProcessIOListeners will be notified if data is
		found. This method is called from the monitoring thread. Subclasses needs to implement this
		and generate events with processOutput.
		@return true if data was read */
	protected abstract boolean checkInput() throws IOException;
	/** Sends input to the output stream of the process
		@param data the data to send. This should be a properly encoded
	               byte array */
	public void sendInput(byte[] data) throws IOException {
		// Does nothing until setupForStart has assigned the stream.
		if (stdinStream != null) {
			stdinStream.write(data);
			// Flushed so the process receives the input at once.
			stdinStream.flush();
		}
	}
	/** Sends input to the output stream of the process
		@param data the data to send.*/
	public void sendInput(String data) throws IOException {
		if (stdinWriter != null) {
			stdinWriter.write(data);
			stdinWriter.flush();
		}
	}
	/** Sets up an existing Process for monitoring. This will setup all the
		streams and internal state so that monitoring will work.
		@param proc the process to monitor */
	protected void setupForStart(Process proc) {
		// A handler monitors a single process; a second start throws.
		if (started)
			throw new IllegalStateException(Res.secondaryMessage);
		started = true;
		this.proc = proc;
		// Setup streams
		if (proc.getOutputStream() != null) {
			stdinStream = proc.getOutputStream();
			// Encodes strings with the platform default charset.
			stdinWriter = new OutputStreamWriter(stdinStream);
		}
		if (proc.getInputStream() != null)
			stdoutStream = proc.getInputStream();
		if (proc.getErrorStream() != null)
			stderrStream = proc.getErrorStream();
	}
	/** Start the monitoring thread on an existing Process
		@param proc the process to monitor */
	public synchronized void start(Process proc) {
		// Streams are assigned before the thread starts, so the monitor never sees them unset.
		setupForStart(proc);
		Thread t = new Thread() {
			private final ProcessIOHandler handler;
			{
				handler = ProcessIOHandler.this;
			}
			public void run() {
				runMonitor(handler);
			}
		};
		t.start();
	}
}
