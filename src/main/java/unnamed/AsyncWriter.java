/*
 * Passes text from any thread to an OutputStream on a thread of its own. write appends to a shared
 * char buffer under lock and wakes the writer thread. That thread takes up to 1024 chars at a time
 * and writes and flushes them outside the lock. Call startWriter before writing and close at the
 * end.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public class AsyncWriter {

    private final Object lock;
    private char[] buffer;
    /**
     * Number of pending chars, always held at the front of buffer.
     */
    private int length;
    private Runnable writerTask;

    public AsyncWriter(OutputStream out, Charset charset) {
        lock = new Object();
        buffer = new char[1024];
        length = 0;
        writerTask = () -> {
            OutputStreamWriter writer = new OutputStreamWriter(out, charset);
            char[] localBuffer = new char[1024];
            int localLength;
            while (buffer != null) {
                synchronized (lock) {
                    try {
                        while (buffer != null && length == 0) {
                            // The 100 ms timeout makes the loop check for close even without a
                            // notify.
                            lock.wait(100);
                        }
                    } catch (InterruptedException e) {}
                    if (buffer == null) {
                        break;
                    }
                    // With length 1500, 1024 chars are copied out, the other 476 move to the
                    // front, and length becomes 476.
                    localLength = Math.min(localBuffer.length, length);
                    System.arraycopy(buffer, 0, localBuffer, 0, localLength);
                    if (localLength < length) {
                        System.arraycopy(buffer, localLength, buffer, 0, length - localLength);
                    }
                    length -= localLength;
                }
                // The output is written outside the lock, so slow output does not block write.
                try {
                    writer.write(localBuffer, 0, localLength);
                    writer.flush();
                } catch (IOException e) {}
            }
        };
    }

    public void close() {
        synchronized(lock) {
            // A null buffer ends the writer loop, and pending chars are discarded.
            buffer = null;
            length = 0;
            lock.notifyAll();
        }
    }

    public void startWriter() {
        (new Thread(writerTask)).start();
    }

    public boolean write(char[] chars, int charslen) {
        synchronized (lock) {
            if (buffer == null) {
                // Once closed, data is dropped but still reported as accepted.
                return true;
            }

            // With capacity 1024, length 1000 and charslen 100, the buffer grows to 2048.
            if (length + charslen >= buffer.length) {
                int newBufferSize = 2 * buffer.length;
                if (newBufferSize <= length + charslen) {
                    newBufferSize = length + charslen + 1;
                }
                if (newBufferSize > 128000) {
                    // When the capacity cap would be reached, nothing is copied and false is
                    // returned.
                    if (length + charslen + 1 >= 128000) {
                        return false;
                    }
                    newBufferSize = 128000;
                }
                char[] newBuffer = new char[newBufferSize];
                System.arraycopy(buffer, 0, newBuffer, 0, length);
                buffer = newBuffer;
            }
            System.arraycopy(chars, 0, buffer, length, charslen);
            length += charslen;
            lock.notifyAll();
            return true;
        }
    }
}
