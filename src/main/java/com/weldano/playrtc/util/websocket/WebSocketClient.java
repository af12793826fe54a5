/*
 * Wraps a WebSocket connection over a TLS socket and reports its lifecycle to a single Listener.
 * The constructor builds an inner BaseWebSocketClient subclass, loads the platform's default trust
 * managers into a static field shared by all instances, and gives the inner client a socket from a
 * TLS context; connect() must then be called to open it. Callbacks from the inner socket update
 * readyState, which isOpen() reads, and forward to the listener unless clearListener() has set it
 * to null. send and close delegate to the inner socket, which drops sends once it is closed or
 * closing.
 */
package com.weldano.playrtc.util.websocket;

import com.weldano.playrtc.external.websocket.client.core.BaseWebSocketClient;

import java.io.IOException;
import java.net.URI;
import java.nio.channels.NotYetConnectedException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * WebSocket 접속을 위한 클래스.
 */
public final class WebSocketClient {

    /**
     * Filled by the first constructor that succeeds and reused by later ones; if factory setup
     * throws it stays null, and a later constructor tries again.
     */
    private static TrustManager[] trustManagers;

    final static HostnameVerifier ALLOW_ALL_HOSTNAMES = new HostnameVerifier() {
        @Override
        public final boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };
    private InnerSocket socket;
    private Listener listener;
    /**
     * Starts as NEW; onOpen sets CONNECTED and onClose sets CLOSED.
     */
    private ReadyState readyState;

    public WebSocketClient(URI uri, Listener listener) {
        this.listener = listener;
        this.readyState = ReadyState.NEW;
        this.socket = new InnerSocket(uri);
        if (trustManagers == null) {
            // 시스템 기본 인증서 검증을 사용한다.
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                trustManagers = factory.getTrustManagers();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            }
        }

        // If any step here throws, the exception is only printed and no socket is handed to the
        // inner client by this constructor.
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trustManagers, null);
            this.socket.setSocket(context.getSocketFactory().createSocket());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * After this, open, close, message and error callbacks are all dropped, since each callback
     * reads the field and checks it for null.
     */
    public final void clearListener() {
        this.listener = null;
    }

    public final void send(String message) {
        this.socket.sendText(message);
    }

    /**
     * True only between onOpen and onClose, so a NEW client that has not connected yet reports
     * false.
     */
    public final boolean isOpen() {
        return this.readyState == ReadyState.CONNECTED;
    }

    public final void close() {
        this.socket.close();
    }

    /**
     * Does nothing once the inner socket is closed or closing, so calling connect again does not
     * reopen a closed client.
     */
    public final void connect() {
        if (!this.socket.isClosed() && !this.socket.isClosing()) {
            this.socket.connect();
        }

    }

    public interface Listener {

        void onOpen();
        void onError(int code);
        void onClose(int code, String reason);
        void onMessage(String message);
    }

    public enum ReadyState {
        NEW, CONNECTED, CLOSED, ERROR
    }

    private final class InnerSocket extends BaseWebSocketClient {

        /**
         * Cleared by close(), so errors raised while shutting down are not passed on, while
         * onClose still reaches the listener.
         */
        private boolean reportErrors;

        public InnerSocket(URI uri) {
            super(uri);
            // Errors are reported until close() is called.
            this.reportErrors = true;
        }

        @Override
        public final void onClose(int code, String reason) {
            // Set before the listener runs, so isOpen() already returns false inside onClose.
            WebSocketClient.this.readyState = ReadyState.CLOSED;
            Listener listener = WebSocketClient.this.listener;
            if (listener != null) {
                listener.onClose(code, reason);
            }
        }

        @Override
        public final void onError(Exception exception) {
            Listener listener = WebSocketClient.this.listener;
            if (this.reportErrors && listener != null) {
                // The listener receives an int taken from the exception object, not the exception
                // itself.
                int code = exception.hashCode();
                listener.onError(code);
            }

        }

        @Override
        public final void onMessage(String message) {
            // Null messages, and any after clearListener, are dropped and never reach a listener.
            Listener listener = WebSocketClient.this.listener;
            if (message != null && listener != null) {
                listener.onMessage(message);
            }

        }

        /**
         * Messages are silently dropped while closing or closed; a send before the connection
         * opens becomes an onError call, and reportErrors is not checked on this path.
         */
        public final void sendText(String message) {
            if (!this.isClosed() && !this.isClosing()) {
                try {
                    super.send(message);
                } catch (NotYetConnectedException e) {
                    int code = e.hashCode();
                    Listener listener = WebSocketClient.this.listener;
                    if (listener != null) {
                        listener.onError(code);
                    }
                }

            }

        }

        @Override
        public final void close() {
            // Cleared before the base close runs, so errors that the close itself triggers are not
            // reported.
            this.reportErrors = false;
            if (!this.isClosed()) {
                super.close();
            }

        }

        @Override
        public final void onOpen() {
            // Set before the listener runs, so isOpen() already returns true inside onOpen.
            WebSocketClient.this.readyState = ReadyState.CONNECTED;
            Listener listener = WebSocketClient.this.listener;
            if (listener != null) {
                listener.onOpen();
            }
        }
    }
}
