/*
 * Reads a byte stream or character reader to its end and returns an array sized exactly to the
 * data read. Each recursion level fills its own buffer; when that buffer is full, the next level
 * reads the rest into a buffer twice as large. On end of stream the deepest level allocates the
 * final array, and each level copies its chunk in at the offset where it started.
 */
package ice.util.io;

import ice.util.Defs;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public class IOKit {

    private static final int    DEFAULT_BUFFER_SIZE = 4096;

    public static byte[] readAll(InputStream in) throws IOException {
        return readBytes(in, 0, DEFAULT_BUFFER_SIZE);
    }

    public static byte[] readAll(InputStream in, int size) throws IOException {
        return readBytes(in, 0, size);
    }

    private static byte[] readBytes(InputStream in, int min, int size) throws IOException {
        int i;
        byte[] b = new byte[size];
        for (i=0; ;) {
            int n = in.read(b, i, b.length - i);
            if (n < 0) {
                // min counts what outer levels read, so the result holds those plus this level's
                // i; e.g. size 4 and 6 bytes: level one fills 4, level two (min 4, buffer 8) reads
                // 2, allocates 6, copies its 2 at offset 4.
                int realMin = min + i;
                // An empty stream returns the shared empty array rather than a new one.
                byte[] realB = (realMin == 0) ? Defs.EMPTY_BYTE_ARRAY : new byte[realMin];
                System.arraycopy(b, 0, realB, min, i);
                return realB;
            }
            i += n;
            if (i == b.length) {
                min = min + i;
                size *= 2;
                // buffer full: read the rest into a doubled buffer, then copy this part in front of it
                byte[] realB = readBytes(in, min, size);
                // min was just raised by i, so min - i is where this level's chunk starts in the
                // final array.
                System.arraycopy(b, 0, realB, min - i, i);
                return realB;
            }
        }
    }


    // Reader
    public static char[] readAll(Reader r, int size) throws IOException {
        return readChars(r, 0, size);
    }

    public static String readAllStr(Reader r, int size) throws IOException {
        char[] cs = readChars(r, 0, size);
        // An empty read yields the empty string without building one from the array.
        return (cs.length == 0) ? ( "" ) : new String(cs);
    }

    private static char[] readChars(Reader in, int min, int size) throws IOException {
        int i;
        char[] b = new char[size];
        for (i=0; ;) {
            int n = in.read(b, i, b.length - i);
            if (n < 0) {
                int realMin = min + i;
                char[] realB = (realMin == 0) ? (Defs.EMPTY_CHAR_ARRAY) : new char[realMin];
                System.arraycopy(b, 0, realB, min, i);
                return realB;
            }
            i += n;
            if (i == b.length) {
                min = min + i;
                size *= 2;
                // buffer full: read the rest into a doubled buffer, then copy this part in front of it
                char[] realB = readChars(in, min, size);
                System.arraycopy(b, 0, realB, min - i, i);
                return realB;
            }
        }
    }
}
