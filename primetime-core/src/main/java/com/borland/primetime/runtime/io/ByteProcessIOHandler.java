package com.borland.primetime.runtime.io;

import java.io.IOException;
import java.io.InputStream;

/** A ProcessIOHandler extended to handle ByteProcessIOListeners.
    Also provides the processOutput method to generate events */
public class ByteProcessIOHandler extends ProcessIOHandler {
	/**
	 * Reused by every read. Listeners must copy any bytes they keep before returning, because the
	 * next read overwrites the buffer.
	 */
	private final byte[] buf = new byte[8192];

	private void dispatchOutput(byte[] buf, int offset, int num, boolean is_err) {
		ProcessIOListener[] pil = getProcessIOListeners();
		for (int i = 0; i < pil.length; ++i) {
			if (pil[i] instanceof ByteProcessIOListener)
				((ByteProcessIOListener) pil[i]).processOutput
					(this, buf, offset, num, is_err);
		}
	}
	protected boolean checkInput() throws IOException {
		boolean read_data = false;
		// The |= operator does not short-circuit, so stdout is still read in a pass where stderr
		// returned data.
		read_data   |= readStream(stderrStream, true);
		read_data   |= readStream(stdoutStream, false);
		return read_data;
	}
	/** Generate a processOutput event on all listeners
		@param buf the buffer containing data
		@param offset
		@param num
		@param is_err true if the data read is from the stderr stream */
	protected void processOutput(byte[] buf, int offset, int num, boolean is_err) {
		dispatchOutput(buf, 0, num, is_err);
	}
	private boolean readStream(InputStream is, boolean is_err) throws IOException {
		int num;
		// available() is tested first so read() does not block the monitoring loop on an idle
		// stream.
		if (is == null || is.available() <= 0)
			return false;
		num = is.read(buf);
		if (num > 0) {
			processOutput(buf, 0, num, is_err);
			return true;
		}
		return false;
	}
}
