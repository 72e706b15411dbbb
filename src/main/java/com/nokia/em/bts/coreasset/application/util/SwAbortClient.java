/*
 * Command-line client that opens a socket, sends one request line and logs the lines it reads back
 * until a matching reply or the end of the stream. Its text comes from a table decoded at class
 * load with the same position-based XOR scheme as StringConstants but other mask values. The host
 * comes from the table and the port defaults to SWUpdateAbortThread.DEFAULT_PORT unless a
 * parameter overrides it. Messages go through AssetLogger to a LogHandler registered with the
 * Poseidon runtime, and a NullAppender is added to the log4j root logger.
 */
package com.nokia.em.bts.coreasset.application.util;

import com.nokia.em.bts.coreasset.application.tools.SWUpdateAbortThread;
import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.util.ParameterSet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

import org.apache.log4j.Logger;
import org.apache.log4j.varia.NullAppender;

public class SwAbortClient {
    /**
     * The code below reads entries by fixed index, so the entries must keep their order.
     */
    private static final String[] strings = {
            // 0
            decode(""),
            // 1
            decode(""),
            // 2
            decode(""),
            // 3
            decode(""),
            // 4
            decode(""),
            // 5
            decode(""),
            // 6
            decode(""),
            // 7
            decode(""),
            // 8
            decode(""),
            // 9
            decode(""),
            // 10
            decode("")
    };

    /**
     * Reverses the XOR masking applied to the entries of the string table.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            chars[index] = (char) (chars[index] ^ mask(index));
            index++;
        }
        return new String(chars).intern();
    }

    /**
     * A character at index 6 is XORed with the mask for 6 % 5 = 1, which is 10.
     */
    private static int mask(final int index) {
        switch (index % 5) {
            case 0:
                return 13;
            case 1:
                return 10;
            case 2:
                return 68;
            case 3:
                return 119;
            default:
                return 12;
        }
    }

    public static void main(final String[] args) {
        // The flag is copied once, so the whole reply loop sees one value even if the static field
        // changes.
        final int verbose = AssetLogger.verboseErrors;

        //Read incoming parameters
        final ParameterSet param; //Parameter set.
        param = new ParameterSet(args);

        //Set the log handler to the Poseidon runtime
        Logger.getRootLogger().addAppender(new NullAppender());
        // AssetLogger looks the handler up on each call, so registering it here lets every later
        // log call in main reach it.
        PoseidonRuntime.getInstance().register(new LogHandler(null, false));

        String host = strings[1];
        int port = SWUpdateAbortThread.DEFAULT_PORT;

        // A value that fails to parse leaves the default port in place and only logs a warning.
        if (param.hasParameter(strings[7])) {
            try {
                port = Integer.parseInt(param.getValue(strings[2]));
            } catch (final Exception e) {
                AssetLogger.logWarn(strings[5]);
            }
        }

        Socket socket = null;
        try {
            // If the connection fails, main logs the port and returns without sending anything.
            socket = new Socket(host, port);
        } catch (final IOException ioe) {
            AssetLogger.logError(strings[3] + port);
            return;
        }

        try {
            if (socket.isConnected()) {
                AssetLogger.logDebug(strings[10]);
                final PrintWriter outStream = new PrintWriter(
                        socket.getOutputStream());
                final BufferedReader inStream = new BufferedReader(
                        new InputStreamReader(socket.getInputStream()));
                outStream.println(strings[6]);
                // A PrintWriter built on a stream does not flush on println, so without this flush
                // the request could stay buffered while the read below blocks.
                outStream.flush();
                String reply = null;

                // With verbose at 0, the first line starting with entry 4 ends the loop, logged as
                // an error if its stripped text starts with entry 0 and as debug otherwise; any
                // other line is logged at debug level.
                while ((reply = inStream.readLine()) != null) {
                    if (reply.startsWith(strings[4])) {
                        // replaceFirst treats entry 8 as a regular expression, and the remainder
                        // is trimmed before the prefix check.
                        final String message = reply.replaceFirst(strings[8], "").trim();
                        if (message.startsWith(strings[0])) {
                            AssetLogger.logError(message);
                            if (verbose == 0) {
                                break;
                            }
                        }
                        AssetLogger.logDebug(message);
                        if (verbose == 0) {
                            break;
                        }
                    }
                    AssetLogger.logDebug(reply);
                }

            }
        } catch (final IOException e) {
            AssetLogger.logError(strings[9]);
        } finally {
            // The socket is closed on every path after a successful connect, read errors included;
            // a failing close is ignored.
            if (socket != null) {
                try {
                    socket.close();
                } catch (final IOException e) {
                    //Nothing to do
                }
            }
        }
    }

}
