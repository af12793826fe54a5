/*
 * Immutable description of one incoming transfer, built from the data channel's header: its id,
 * declared total size, type code, file name and MIME type, all exposed through read-only getters.
 */
package com.weldano.playrtc.stream.impl;

import com.weldano.playrtc.stream.PlayRTCDataHeader;

public class PlayRTCDataHeaderImpl implements PlayRTCDataHeader {
    private long id = -1;
    private long size = 0;
    private long count = 0;

    private int type;
    private String fileName = null;
    private String mimeType = null;

    public PlayRTCDataHeaderImpl(long id, long size, int type, String fileName, String mimedType) {
        this.id = id;
        this.size = size;
        this.type = type;
        this.fileName = fileName;
        this.mimeType = mimedType;
    }

    @Override
    public long getCount() {
        return count;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * True only for type code 1, the same value PlayRTCDataImpl tests before it will consider
     * saving a named transfer to a file.
     */
    @Override
    public boolean isBinary() {
        return (type == 1);
    }
}
