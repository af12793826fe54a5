/*
 * Bridges one data channel to the app's PlayRTCData API. Outgoing sends go to the channel tagged
 * with a millisecond timestamp, and the channel's callbacks come back here through the listener
 * registered in the constructor. An incoming transfer starts with a header, which creates a
 * ReceiveBuffer keyed by the decimal string of its data id. Each chunk then grows that buffer or
 * its file and posts a progress event, and the finish callback removes the buffer and posts the
 * whole message. Message and progress events reach the app observer on the main thread; errors and
 * state changes are delivered on the calling thread. startTime and traceEnabled are shared by all
 * transfers and are set by the most recent header.
 */
package com.weldano.playrtc.stream.impl;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.weldano.playrtc.FractionLostRegistry;
import com.weldano.playrtc.connector.Connector;
import com.weldano.playrtc.engine.peer.data.DataChannel;
import com.weldano.playrtc.engine.peer.data.DataChannelListener;
import com.weldano.playrtc.engine.peer.data.DataHeader;
import com.weldano.playrtc.engine.peer.session.SdpType;
import com.weldano.playrtc.observer.PlayRTCDataObserver;
import com.weldano.playrtc.observer.PlayRTCSendDataObserver;
import com.weldano.playrtc.stream.PlayRTCData;
import com.weldano.playrtc.util.android.MainThread;
import com.weldano.playrtc.util.log.Logger;
import com.weldano.playrtc.util.log.TraceInfo;

import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;

public class PlayRTCDataImpl implements DataChannelListener, PlayRTCData {
    private FractionLostRegistry connection = null;

    private DataChannel sender = null;

    private String localPeerId = null;
    private String remotePeerId = null;
    private PlayRTCDataStatus status = PlayRTCDataStatus.None;

    private PlayRTCDataObserver observer = null;

    private Connector connector = null;

    /**
     * Chooses how named binary transfers are kept: Byte keeps chunks in memory, File streams named
     * type-1 transfers to storage. It is read again for each chunk and in the posted finish task,
     * not only when the header arrives.
     */
    private PlayRTCFileReveType fileReveMode = PlayRTCFileReveType.Byte;

    /**
     * Set when a header arrives; the finish callback measures elapsed time from it.
     */
    private long startTime = 0;
    /**
     * True while the latest header was type 1 with a file name. It enables trace logging for that
     * transfer's finish or error, and in File mode it selects the file-path payload.
     */
    private boolean traceEnabled = false;

    /**
     * Transfers in progress, keyed by String.valueOf(dataId). A header adds an entry and finish or
     * error removes it; Hashtable's methods are synchronized.
     */
    private Hashtable<String, ReceiveBuffer> pendingReceives = new Hashtable<String, ReceiveBuffer>();

    /**
     * Maps channel error numbers to PlayRTCDataCode; any number other than the four listed, e.g.
     * 3002, falls through to None.
     */
    private static PlayRTCDataCode toDataCode(int code) {
        PlayRTCDataCode errorCode = PlayRTCDataCode.None;
        if (code == 3001) {
            errorCode = PlayRTCDataCode.NotOpen;
        } else if (code == 3020) {
            errorCode = PlayRTCDataCode.FileIO;
        } else if (code == 3030) {
            errorCode = PlayRTCDataCode.ParseFail;
        } else if (code == 3010) {
            errorCode = PlayRTCDataCode.SendFail;
        }
        return errorCode;
    }

    /**
     * Registers this object as the channel's listener, so every channel callback below is routed
     * here from construction on.
     */
    public PlayRTCDataImpl(FractionLostRegistry connection, String localPeerId, String remotePeerId, DataChannel sender, Connector connector) {
        this.connection = connection;
        this.localPeerId = localPeerId;
        this.remotePeerId = remotePeerId;

        this.sender = sender;
        this.sender.setListener(this);

        this.connector = connector;
    }

    @Override
    public PlayRTCFileReveType getFileReveMode() {
        return fileReveMode;
    }

    @Override
    public PlayRTCDataStatus getStatus() {
        return status;
    }

    @Override
    public long sendByte(byte[] bytes, String mimeType, PlayRTCSendDataObserver observer) {
        // The current time in milliseconds is handed to the sender with the payload and also
        // returned to the caller. The per-send observer goes to the sender rather than being
        // stored here.
        long time = System.currentTimeMillis();
        Logger.log("PlayRTCData", "sendByte bytes[%d] mimeType[%s]", bytes.length, mimeType);
        sender.sendBytes(time, bytes, mimeType, observer);
        return time;
    }

    @Override
    public long sendFile(File f, PlayRTCSendDataObserver observer) {
        long time = System.currentTimeMillis();
        Logger.log("PlayRTCData", "sendFile File f[%s]", f.getAbsolutePath());
        sender.sendFile(time, f, observer);
        return time;
    }

    @Override
    public long sendFile(InputStream inputStream, String fileName, PlayRTCSendDataObserver observer) {
        long time = System.currentTimeMillis();
        Logger.log("PlayRTCData", "sendFile InputStream fileName[%s]", fileName);
        sender.sendFile(time, inputStream, fileName, observer);
        return time;
    }

    @Override
    public long sendText(String text, PlayRTCSendDataObserver observer) {
        long time = System.currentTimeMillis();
        Logger.log("PlayRTCData", "sendText text[%d][%s]", text.length(), text);
        sender.sendText(time, text, observer);
        return time;
    }

    @Override
    public void setEventObserver(PlayRTCDataObserver observer) {
        this.observer = observer;
    }

    @Override
    public void setFileReveMode(PlayRTCFileReveType type) {
        this.fileReveMode = type;
    }

    /**
     * Takes the channel and peer ids from the connection config. The role is caller when the
     * sender's SDP type is OFFER and callee otherwise, so an answering side logs callee.
     */
    private TraceInfo buildTraceInfo(String code, long size, long time) {
        SdpType targetType = sender.getSdpType();

        TraceInfo info = Logger.newTraceInfo();
        info.setChannelId(connection.getConfig().getChannelId());
        info.setPeerId(connection.getConfig().getPeerId());
        info.setCode(code);
        info.setRole((targetType == SdpType.OFFER) ? "caller" : "callee");
        info.setSize(size);
        info.setElapsedTime(time);
        return info;
    }

    @Override
    public final void onDataChannelFinishLoading(final String peerId, String label, long dataId) {
        Logger.log("PlayRTCData", "onDataChannelFinishLoading peerId[%s label[%s] id[%s] ...", peerId, label, dataId + "");
        // Measured from the startTime of the most recent header, and captured once so the debug
        // toast and the posted task show the same value.
        final long elapsedTime = System.currentTimeMillis() - this.startTime;
        if (connection.isDebugMode()) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(connection.getContext(), "elasedTime = " + elapsedTime, Toast.LENGTH_LONG).show();
                }
            });
        }
        // Without an observer, or without a buffer for this id (no header seen, or already
        // removed), nothing is delivered.
        if (observer == null) {
            return;
        }
        final String id = String.valueOf(dataId);
        final ReceiveBuffer buffer = pendingReceives.remove(id);
        if (buffer == null) {
            return;
        }

        final PlayRTCDataHeaderImpl header = buffer.getHeader();
        // Read now, not in the posted task: the next header may reset the flag before it runs.
        final boolean trace = traceEnabled;
        // Cleared so a later error callback does not log a trace for a transfer that already
        // finished.
        traceEnabled = false;

        // publish data
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (trace) {
                    Logger.trace(buildTraceInfo("200", header.getSize(), elapsedTime).format());
                }

                byte[] fileBytes;
                // In File mode a named type-1 transfer was written to disk, so the payload is the
                // bytes of its absolute path; a file named a.png arrives as a path string ending
                // in /a.png. Otherwise the payload is every appended chunk.
                if (trace && fileReveMode == PlayRTCFileReveType.File) {
                    fileBytes = buffer.getFilePath().getBytes();
                } else {
                    fileBytes = buffer.getBytes();
                }

                observer.onMessage(PlayRTCDataImpl.this, peerId, remotePeerId, header, fileBytes);
                // The buffer is closed only after onMessage returns, which releases any file
                // stream.
                buffer.close();
            }
        });
    }

    @Override
    public final void onDataChannelReceiveData(final String peerId, String label, long dataId, final int chunkIndex, int bytesLen, String text) {
        Logger.log("PlayRTCData", "onDataChannelReceiveData peerId[%s] label[%s] id[%s] index[%d] text[%s]...", peerId, label, dataId + "", chunkIndex, text);
        if (observer == null) {
            return;
        }

        String id = String.valueOf(dataId);
        final ReceiveBuffer buffer = pendingReceives.get(id);
        if (buffer == null) {
            return;
        }

        final PlayRTCDataHeaderImpl header = buffer.getHeader();
        // receivedSize grows by the reported bytesLen, while the buffer stores the text's full
        // bytes from String.getBytes in the platform default charset.
        buffer.appendBytes(bytesLen, text.getBytes());

        // publish data
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                // getReceivedSize is read when the task runs, so the value can already include
                // chunks appended after this one.
                observer.onProgress(PlayRTCDataImpl.this, peerId, remotePeerId, chunkIndex, buffer.getReceivedSize(), header);
            }
        });
    }

    @Override
    public final void onDataChannelReceiveData(final String peerId, String label, long dataId, final int chunkIndex, int bytesLen, byte[] buffer) {
        Logger.log("PlayRTCData", "onDataChannelReceiveData peerId[%s] label[%s] id[%s] index[%d] buffer[%d]...", peerId, label, dataId + "", chunkIndex, buffer.length);
        if (observer == null) {
            return;
        }

        String id = String.valueOf(dataId);
        final ReceiveBuffer receiveBuffer = pendingReceives.get(id);
        if (receiveBuffer == null) {
            return;
        }

        final PlayRTCDataHeaderImpl header = receiveBuffer.getHeader();

        // A named transfer in File mode goes to the file opened when its header arrived;
        // everything else is kept in memory.
        if (!TextUtils.isEmpty(header.getFileName()) && fileReveMode == PlayRTCFileReveType.File) {
            receiveBuffer.writeFile(bytesLen, buffer);
        } else {
            receiveBuffer.appendBytes(bytesLen, buffer);
        }

        // Snapshot taken here so the progress event reports the size as of this chunk, even if
        // later chunks arrive before the posted task runs.
        final long receivedSize = receiveBuffer.getReceivedSize();
        // publish data
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                observer.onProgress(PlayRTCDataImpl.this, peerId, remotePeerId, chunkIndex, receivedSize, header);
            }
        });
    }

    @Override
    public final void onDataChannelError(String peerId, String label, long dataId, int errorCode, String errorMessage) {
        PlayRTCDataCode code = toDataCode(errorCode);
        // Trace code 601 is logged with size and elapsed time 0 when the latest header enabled
        // tracing.
        if (traceEnabled) {
            Logger.trace(buildTraceInfo("601", 0, 0).format());
        }
        Logger.log("PlayRTCData", "onDataChannelError peerId[%s label[%s] id[%s] code[%s] desc[%s]...", peerId, label, dataId + "", code, errorMessage);
        // The failed transfer's buffer is dropped and its file stream closed.
        ReceiveBuffer buffer = pendingReceives.remove(String.valueOf(dataId));
        if (buffer != null) {
            buffer.close();
        }
        if (observer != null) {
            // The channel's own errorMessage is only logged; the observer receives the mapped code
            // as its message text.
            observer.onError(this, peerId, remotePeerId, dataId, code, String.valueOf(code));
        }
    }

    /**
     * The observer parameter shadows the field, so send failures go to the per-send observer, not
     * the one set by setEventObserver.
     */
    @Override
    public final void onDataChannelSendError(String peerId, String label, long dataId, int errorCode, String errorMessage, PlayRTCSendDataObserver observer) {
        PlayRTCDataCode code = toDataCode(errorCode);
        Logger.log("PlayRTCData", "onDataChannelSendError peerId[%s label[%s] id[%s] code[%s] desc[%s]...", peerId, label, dataId + "", code, errorMessage);
        if (observer != null) {
            observer.onError(this, peerId, remotePeerId, dataId, code, String.valueOf(code));
        }
    }

    @Override
    public final void onDataChannelSending(String peerId, String label, long dataId, long sentSize, long totalSize, long startTime, long endTime, PlayRTCSendDataObserver observer) {
        Logger.log("PlayRTCData", "onDataChannelSending peerId[%s] label[%s] id[%s] size[%s] send[%s]...", peerId, label, dataId + "", sentSize + "", totalSize + "");
        if (observer != null) {
            observer.onSending(this, peerId, remotePeerId, dataId, sentSize, totalSize, startTime, endTime);
        }
    }

    @Override
    public final void onDataChannelFinishSending(String peerId, String label, long id, long totalSize, PlayRTCSendDataObserver observer) {
        Logger.log("PlayRTCData", "onDataChannelFinishSending peerId[%s] label[%s] id[%s]...", peerId, label, id + "");
        if (observer != null) {
            observer.onSuccess(this, peerId, remotePeerId, id, totalSize);
        }
    }

    @Override
    public final void onDataChannelReceiveHeader(String peerId, String label, long dataId, DataHeader dataHeader) {
        Logger.log("PlayRTCData", "onDataChannelReceiveHeader peerId[%s] label[%s] id[%s] header[%s]...", peerId, label, dataId + "", dataHeader.toString());
        // Without an observer no buffer is registered, so every chunk and the finish for this id
        // are ignored later.
        if (observer == null) {
            return;
        }
        // Restarted for every header, so with overlapping transfers the elapsed time counts from
        // the newest one.
        startTime = System.currentTimeMillis();
        final PlayRTCDataHeaderImpl header = new PlayRTCDataHeaderImpl(dataId, dataHeader.getSize(),
                dataHeader.getType(), dataHeader.getFileName(), dataHeader.getMimeType());
        String id = String.valueOf(dataId);
        ReceiveBuffer buffer = new ReceiveBuffer();
        buffer.setHeader(header);

        // Reset first so a non-binary transfer never inherits tracing from the previous one.
        traceEnabled = false;

        if (dataHeader.getType() == 1) {
            String fileName = dataHeader.getFileName();
            traceEnabled = !TextUtils.isEmpty(header.getFileName());

            // Only a type-1 transfer with a file name, in File mode, is streamed to disk. On
            // mounted external storage the directory is the sdcard path followed by
            // /Android/data/, the package name and /files; otherwise it is the internal files
            // directory.
            if (!TextUtils.isEmpty(fileName) && fileReveMode == PlayRTCFileReveType.File) {
                String pkgName = connection.getContext().getApplicationInfo().packageName;
                String externalDir;

                String stat = Environment.getExternalStorageState();
                if (stat.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                    File sdcard = Environment.getExternalStorageDirectory();
                    externalDir = sdcard.getAbsolutePath() + "/Android/data/" + pkgName + "/files";
                } else {
                    // internal storage
                    externalDir = connection.getContext().getFilesDir().getAbsolutePath();
                }

                Log.d("PlayRTCData", "File[" + fileName + "]");
                File dir = new File(externalDir);
                // Creates the directory and any missing parents; an existing directory is left as
                // is.
                dir.mkdirs();
                // keep only the last path element so a remote name cannot leave the target directory
                File newFile = new File(dir.getAbsoluteFile() + "/" + new File(fileName).getName());
                buffer.openFile(newFile);
                Log.d("PlayRTCData", "FilePath[" + newFile.getAbsolutePath() + "]");
            }
        }
        // Registered last; a second header with the same id replaces the earlier entry in the map.
        pendingReceives.put(id, buffer);
    }

    @Override
    public final void onDataChannelChange(String peerId, String label, DataChannel.State state) {
        Logger.log("PlayRTCData", "onDataChannelChange peerId[%s label[%s] newState[%s]...", peerId, label, state);
        if (observer == null) {
            return;
        }
        // Each of the five channel states maps to the status of the same name. Status is updated
        // only while an observer is set, and the event reports localPeerId rather than the
        // callback's peerId.
        if (state == DataChannel.State.NONE) {
            status = PlayRTCDataStatus.None;
        }
        if (state == DataChannel.State.CONNECTING) {
            status = PlayRTCDataStatus.Connecting;
        }
        if (state == DataChannel.State.OPEN) {
            status = PlayRTCDataStatus.Open;
        }
        if (state == DataChannel.State.CLOSING) {
            status = PlayRTCDataStatus.Closing;
        }
        if (state == DataChannel.State.CLOSED) {
            status = PlayRTCDataStatus.Closed;
        }

        observer.onStateChange(this, localPeerId, remotePeerId, status);
    }

    @Override
    public final void onDataChannelSendingReady(String peerId, String label, long id) {
        Logger.log("PlayRTCData", "onDataChannelSendingReady peerId[%s] label[%s] id[%s]...", peerId, label, id + "");
    }
}
