package com.nokia.em.bts.coreasset.application.tools;

import com.nokia.em.bts.coreasset.application.util.AssetLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Serves the abort requests of SwAbortClient for a running software update:
 * listens on a loopback port, and on the first request line of a client waits
 * the abort delay, aborts the update and answers with one line.
 */
public class SWUpdateAbortThread implements Runnable {
    /** Port SwAbortClient connects to by default. */
    public static final int DEFAULT_PORT = 13092;

    private final SWUpdateSingle update;
    private final int port;
    private int abortDelay = 0;
    private ServerSocket serverSocket;
    private volatile boolean closed = false;

    public SWUpdateAbortThread(SWUpdateSingle update) {
        this(update, DEFAULT_PORT);
    }

    public SWUpdateAbortThread(SWUpdateSingle update, int port) {
        this.update = update;
        this.port = port;
    }

    /**
     * @param abortDelay
     *            milliseconds to wait after a request before the update is
     *            aborted.
     */
    public void setAbortDelay(int abortDelay) {
        this.abortDelay = abortDelay;
    }

    public void run() {
        try {
            synchronized (this) {
                if (closed) {
                    return;
                }
                serverSocket = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
            }
            AssetLogger.logDebug("Abort server listening on port " + port);
            boolean aborted = false;
            while (!aborted && !closed) {
                Socket socket = serverSocket.accept();
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
                    if (in.readLine() == null) {
                        continue;
                    }
                    AssetLogger.logDebug("Abort requested from " + socket.getInetAddress().getHostAddress());
                    if (abortDelay > 0) {
                        Thread.sleep(abortDelay);
                    }
                    update.abortUpdate();
                    aborted = true;
                    out.println("Software update aborted");
                } finally {
                    socket.close();
                }
            }
        } catch (InterruptedException e) {
            AssetLogger.logError("Abort server interrupted");
        } catch (IOException e) {
            if (!closed) {
                AssetLogger.logError("Abort server failed on port " + port, e);
            }
        } finally {
            close();
        }
    }

    /**
     * Stops serving abort requests.
     */
    public synchronized void close() {
        closed = true;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                // Nothing to do
            }
        }
    }
}
