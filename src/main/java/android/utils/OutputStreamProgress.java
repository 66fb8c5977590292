/*
 * Wraps another output stream, passing every write, flush and close straight through while
 * counting bytes written. After each write the optional listener is called with no arguments, and
 * it reads the total from getWrittenLength.
 */
package android.utils;

import java.io.IOException;
import java.io.OutputStream;

public class OutputStreamProgress extends OutputStream {
    private final OutputStream outstream;
    /**
     * Volatile so another thread sees the latest count; it grows only after the wrapped write
     * returns, so a throwing write leaves it unchanged.
     */
    private volatile long bytesWritten = 0;
    private ProgressListener progressListener;

    public static interface ProgressListener {
        void onProgress();
    }

    public OutputStreamProgress(OutputStream outstream, ProgressListener progressListener) {
        this.progressListener = progressListener;
        this.outstream = outstream;
    }

    @Override
    public void write(int b) throws IOException {
        outstream.write(b);
        bytesWritten++;
        fireProgressEvent();
    }

    @Override
    public void write(byte[] b) throws IOException {
        // Calls the wrapped stream's array write directly, so the bytes are counted once here and
        // not again through the single-byte path.
        outstream.write(b);
        bytesWritten += b.length;
        fireProgressEvent();
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        outstream.write(b, off, len);
        bytesWritten += len;
        fireProgressEvent();
    }

    @Override
    public void flush() throws IOException {
        outstream.flush();
    }

    @Override
    public void close() throws IOException {
        outstream.close();
    }

    public long getWrittenLength() {
        return bytesWritten;
    }

    private void fireProgressEvent() {
        if (progressListener != null) {
            progressListener.onProgress();
        }
    }
}
