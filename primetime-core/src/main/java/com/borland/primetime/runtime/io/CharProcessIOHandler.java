package com.borland.primetime.runtime.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/** A ProcessIOHandler extended to handle CharProcessIOListeners.
    Also provides the processOutput method to generate events */
public class CharProcessIOHandler extends ProcessIOHandler {
	private Reader stderrReader;
	private Reader stdoutReader;
	/**
	 * Reused by every read. Listeners must copy any chars they keep before returning, because the
	 * next read overwrites the buffer.
	 */
	private final char[] buf = new char[8192];

	private void dispatchOutput(char[] buf, int offset, int num, boolean is_err) {
		ProcessIOListener[] pil = getProcessIOListeners();
		for (int i = 0; i < pil.length; ++i) {
			if (pil[i] instanceof CharProcessIOListener)
				((CharProcessIOListener) pil[i]).processOutput
					(this, buf, offset, num, is_err);
		}
	}
	protected boolean checkInput() throws IOException {
		boolean read_data = false;
		// stderr is read before stdout. Both are always read, because |= evaluates its right side
		// every time.
		read_data   |= readStream(stderrStream, stderrReader, true);
		read_data   |= readStream(stdoutStream, stdoutReader, false);
		return read_data;
	}
	/** Generate a processOutput event on all listeners
		@param buf the buffer containing data
		@param offset
		@param num
		@param is_err true if the data read is from the stderr stream */
	protected void processOutput(char[] buf, int offset, int num, boolean is_err) {
		dispatchOutput(buf, 0, num, is_err);
	}
	private boolean readStream(InputStream is, Reader reader, boolean is_err) throws IOException {
		int num;
		// The readers are null until setupForStart has run. available() is asked of the underlying
		// byte stream so that an idle stream is skipped.
		if (is == null || reader == null || is.available() <= 0)
			return false;
		num = reader.read(buf);
		if (num > 0) {
			processOutput(buf, 0, num, is_err);
			return true;
		}
		return false;
	}
	/**
	 * Must call super.setupForStart first, because it assigns the streams being wrapped. The
	 * readers decode with the platform default charset.
	 */
	public void setupForStart(Process proc) {
		super.setupForStart(proc);
		if (stdoutStream != null)
			stdoutReader = new InputStreamReader(stdoutStream);
		if (stderrStream != null)
			stderrReader = new InputStreamReader(stderrStream);
	}
}
