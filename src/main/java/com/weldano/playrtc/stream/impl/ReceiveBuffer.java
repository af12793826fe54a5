/*
 * Collects one incoming transfer, either in memory or in a file, together with its header and a
 * running count of received bytes. Chunks go to appendBytes for memory, or to writeFile after
 * openFile for disk. close releases both streams once the transfer ends or fails.
 */
package com.weldano.playrtc.stream.impl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ReceiveBuffer {
    private PlayRTCDataHeaderImpl header = null;
    private ByteArrayOutputStream buffer = null;

    // file mode
    private File file = null;
    private FileOutputStream fileStream = null;

    private long receivedSize = 0;

    public ReceiveBuffer() {
        buffer = new ByteArrayOutputStream();
    }

    public final PlayRTCDataHeaderImpl getHeader() {
        return header;
    }

    public final void setHeader(PlayRTCDataHeaderImpl header) {
        this.header = header;
    }

    /**
     * Any existing file at that path is deleted and recreated empty. If an IOException occurs,
     * fileStream stays null and writeFile then returns false.
     */
    public final void openFile(File f) {
        file = f;
        try {
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            fileStream = new FileOutputStream(f.getAbsolutePath(), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the whole array but adds only the reported size to receivedSize, and counts it only
     * when the write succeeds.
     */
    public final boolean writeFile(int size, byte[] buffer) {
        if (fileStream != null) {
            try {
                fileStream.write(buffer);
                receivedSize += size;
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public final String getFilePath() {
        // Returns an empty string when no file was opened.
        return (file != null) ? file.getAbsolutePath() : "";
    }

    public final void appendBytes(int size, byte[] buf) {
        receivedSize += size;
        buffer.write(buf, 0, buf.length);
    }

    public final byte[] getBytes() {
        return buffer.toByteArray();
    }

    public final long getReceivedSize() {
        return receivedSize;
    }

    public final void close() {
        try {
            if (fileStream != null) {
                fileStream.close();
                // Nulled so a second close skips the file stream. Closing a ByteArrayOutputStream
                // has no effect, so getBytes still works afterwards.
                fileStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            buffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
