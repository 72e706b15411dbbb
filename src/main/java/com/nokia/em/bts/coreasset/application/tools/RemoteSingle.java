/*
 * Runs a single-threaded command server: execute opens a server socket on a configured port and
 * serves one client at a time until a stop command or an unexpected error. A client sends either
 * one command per line, or header lines and then a body of the length given in a header, and
 * handleCommand routes each command to a handler that fills in a CommandLine response. All
 * handlers share the btsConnection context, the serverRunning and clientConnected loop flags, and
 * an inactivity Timer that most handlers restart after they run. When the timer fires, TimeoutTask
 * closes the BTS connection but the server keeps accepting clients.
 */
package com.nokia.em.bts.coreasset.application.tools;

import com.nokia.em.bts.coreasset.application.CoreAssetToolApplication;
import com.nokia.em.bts.coreasset.application.util.AssetLogger;
import com.nokia.em.bts.coreasset.application.util.BtsInformation;
import com.nokia.em.bts.coreasset.application.util.CommandLine;
import com.nokia.em.bts.coreasset.application.util.FormatUtil;
import com.nokia.em.bts.coreasset.application.util.IdentifiedJson;
import com.nokia.em.bts.coreasset.application.util.TextMessage;
import com.nokia.em.bts.coreasset.application.util.ToolContext;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.poseidon.util.ParameterSet;
import com.nokia.em.poseidon.util.file.FileUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;
import org.json.JSONException;

public class RemoteSingle extends ToolBase {
    /**
     * The textConst fields get their values only from the static initializer, which assigns the
     * fourteen of them before it builds the indexed table.
     */
    public static String textConst1;
    private static String textConst2;
    private static String textConst3;
    public static String textConst4;
    private static String textConst5;
    private static String textConst6;
    private static String textConst7;
    public static String textConst8;
    public static String textConst9;
    public static String textConst10;
    public static String textConst11;
    public static String textConst12;
    /**
     * A second key that setTimeout tries when the main timeout key is missing from a command's
     * parameters; the static initializer assigns it last.
     */
    private static Object alternateTimeoutKey;
    /**
     * Condition of the outer accept loop in execute: stopServer clears it, and so does any
     * exception other than SocketException or JSONException while a client is served.
     */
    private boolean serverRunning = true;
    /**
     * Condition of the inner read loop for one client: it is set back to true on each accept and
     * cleared by finishClient or stopServer.
     */
    private boolean clientConnected = true;
    /**
     * Replaced by a new Timer at each restart, because java.util.Timer rejects new tasks once it
     * has been cancelled.
     */
    private Timer timeoutTimer = new Timer();
    /**
     * Inactivity limit in minutes, 60 by default; the execute parameter and setTimeout replace it
     * only with a positive value.
     */
    private int timeoutMinutes = 60;
    /**
     * Multiplier from minutes to the millisecond delay Timer.schedule expects, e.g. 60 minutes
     * gives 3,600,000 ms.
     */
    private static final int MILLIS_PER_MINUTE = 60000;
    private static String textConst13;
    private static String textConst14;
    /**
     * The one BTS context that every command handler and TimeoutTask act on; connect replaces it
     * with a new context even when the connection fails.
     */
    private ToolContext btsConnection = new ToolContext();
    /**
     * Time of the last accept, used to compute each recorded session's duration.
     */
    private long requestStartTime;
    /**
     * Table of 77 text entries filled by the static initializer and read by index in every method
     * below.
     */
    private static String[] strings;

    // Builds the string table and the string constants.
    static {
        // Sized for entries 0 through 76: the states below write index 0 first, then 1 to 76 in
        // order.
        String[] decoded = new String[77];
        String[] cur = decoded;
        int index = 0;
        String pending = "";
        // Starting at state 76 assigns the named constants first, in the order of cases 76 to 89;
        // state -1 then falls to default, which writes table entry 0.
        int state = 76;
        l1: while (true) {
            // The state is copied before decoding, so the switch below acts on the state that
            // produced this value, while the case bodies set the next state.
            int stateCopy = state;
            char[] pendingChars = pending.toCharArray();
            int len = pendingChars.length;
            int pos = 0;
            int limit = len;
            char[] chars = pendingChars;
            int step;
            // A one-character input goes straight to the decoding step; any other length first
            // goes to the bound check, which for an empty input produces the value at once.
            if (len == 1) {
                step = 0;
            } else {
                step = 1;
            }
            while (true) {
                if (step == 0) {
                    char[] buf = chars;
                    int bufPos = pos;
                    while (true) {
                        char c = buf[bufPos];
                        int key;
                        // The XOR key cycles through five values by character position, so
                        // positions 0 and 5 use the same key.
                        switch (pos % 5) {
                            case 0:
                                key = 107;
                                break;
                            case 1:
                                key = 74;
                                break;
                            case 2:
                                key = 16;
                                break;
                            case 3:
                                key = 31;
                                break;
                            default:
                                key = 20;
                                break;
                        }
                        // Each character is replaced in place by its XOR with the key for its
                        // position, and pos then advances to the next character.
                        buf[bufPos] = (char) (key ^ c);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        buf = chars;
                        bufPos = limit;
                    }
                    // After one character is decoded, control goes back to the bound check, which
                    // either finishes the string or asks for the next character.
                    step = 1;
                    continue;
                }
                // Once every character is decoded, the text is interned and handed to the switch
                // for the current state.
                if (limit <= pos) {
                    String value = new String(chars).intern();
                    // Each case from 0 to 74 stores the value at the current index, moves the
                    // index up by one and moves to the next state, so case n fills table entry n +
                    // 1.
                    switch (stateCopy) {
                        case 0:
                            cur[index] = value;
                            cur = decoded;
                            index = 2;
                            pending = "";
                            state = 1;
                            continue l1;
                        case 1:
                            cur[index] = value;
                            cur = decoded;
                            index = 3;
                            pending = "";
                            state = 2;
                            continue l1;
                        case 2:
                            cur[index] = value;
                            cur = decoded;
                            index = 4;
                            pending = "";
                            state = 3;
                            continue l1;
                        case 3:
                            cur[index] = value;
                            cur = decoded;
                            index = 5;
                            pending = "";
                            state = 4;
                            continue l1;
                        case 4:
                            cur[index] = value;
                            cur = decoded;
                            index = 6;
                            pending = "";
                            state = 5;
                            continue l1;
                        case 5:
                            cur[index] = value;
                            cur = decoded;
                            index = 7;
                            pending = "";
                            state = 6;
                            continue l1;
                        case 6:
                            cur[index] = value;
                            cur = decoded;
                            index = 8;
                            pending = "";
                            state = 7;
                            continue l1;
                        case 7:
                            cur[index] = value;
                            cur = decoded;
                            index = 9;
                            pending = "";
                            state = 8;
                            continue l1;
                        case 8:
                            cur[index] = value;
                            cur = decoded;
                            index = 10;
                            pending = "";
                            state = 9;
                            continue l1;
                        case 9:
                            cur[index] = value;
                            cur = decoded;
                            index = 11;
                            pending = "";
                            state = 10;
                            continue l1;
                        case 10:
                            cur[index] = value;
                            cur = decoded;
                            index = 12;
                            pending = "";
                            state = 11;
                            continue l1;
                        case 11:
                            cur[index] = value;
                            cur = decoded;
                            index = 13;
                            pending = "";
                            state = 12;
                            continue l1;
                        case 12:
                            cur[index] = value;
                            cur = decoded;
                            index = 14;
                            pending = "";
                            state = 13;
                            continue l1;
                        case 13:
                            cur[index] = value;
                            cur = decoded;
                            index = 15;
                            pending = "";
                            state = 14;
                            continue l1;
                        case 14:
                            cur[index] = value;
                            cur = decoded;
                            index = 16;
                            pending = "";
                            state = 15;
                            continue l1;
                        case 15:
                            cur[index] = value;
                            cur = decoded;
                            index = 17;
                            pending = "";
                            state = 16;
                            continue l1;
                        case 16:
                            cur[index] = value;
                            cur = decoded;
                            index = 18;
                            pending = "";
                            state = 17;
                            continue l1;
                        case 17:
                            cur[index] = value;
                            cur = decoded;
                            index = 19;
                            pending = "";
                            state = 18;
                            continue l1;
                        case 18:
                            cur[index] = value;
                            cur = decoded;
                            index = 20;
                            pending = "";
                            state = 19;
                            continue l1;
                        case 19:
                            cur[index] = value;
                            cur = decoded;
                            index = 21;
                            pending = "";
                            state = 20;
                            continue l1;
                        case 20:
                            cur[index] = value;
                            cur = decoded;
                            index = 22;
                            pending = "";
                            state = 21;
                            continue l1;
                        case 21:
                            cur[index] = value;
                            cur = decoded;
                            index = 23;
                            pending = "";
                            state = 22;
                            continue l1;
                        case 22:
                            cur[index] = value;
                            cur = decoded;
                            index = 24;
                            pending = "";
                            state = 23;
                            continue l1;
                        case 23:
                            cur[index] = value;
                            cur = decoded;
                            index = 25;
                            pending = "";
                            state = 24;
                            continue l1;
                        case 24:
                            cur[index] = value;
                            cur = decoded;
                            index = 26;
                            pending = "";
                            state = 25;
                            continue l1;
                        case 25:
                            cur[index] = value;
                            cur = decoded;
                            index = 27;
                            pending = "";
                            state = 26;
                            continue l1;
                        case 26:
                            cur[index] = value;
                            cur = decoded;
                            index = 28;
                            pending = "";
                            state = 27;
                            continue l1;
                        case 27:
                            cur[index] = value;
                            cur = decoded;
                            index = 29;
                            pending = "";
                            state = 28;
                            continue l1;
                        case 28:
                            cur[index] = value;
                            cur = decoded;
                            index = 30;
                            pending = "";
                            state = 29;
                            continue l1;
                        case 29:
                            cur[index] = value;
                            cur = decoded;
                            index = 31;
                            pending = "";
                            state = 30;
                            continue l1;
                        case 30:
                            cur[index] = value;
                            cur = decoded;
                            index = 32;
                            pending = "";
                            state = 31;
                            continue l1;
                        case 31:
                            cur[index] = value;
                            cur = decoded;
                            index = 33;
                            pending = "";
                            state = 32;
                            continue l1;
                        case 32:
                            cur[index] = value;
                            cur = decoded;
                            index = 34;
                            pending = "";
                            state = 33;
                            continue l1;
                        case 33:
                            cur[index] = value;
                            cur = decoded;
                            index = 35;
                            pending = "";
                            state = 34;
                            continue l1;
                        case 34:
                            cur[index] = value;
                            cur = decoded;
                            index = 36;
                            pending = "";
                            state = 35;
                            continue l1;
                        case 35:
                            cur[index] = value;
                            cur = decoded;
                            index = 37;
                            pending = "";
                            state = 36;
                            continue l1;
                        case 36:
                            cur[index] = value;
                            cur = decoded;
                            index = 38;
                            pending = "";
                            state = 37;
                            continue l1;
                        case 37:
                            cur[index] = value;
                            cur = decoded;
                            index = 39;
                            pending = "";
                            state = 38;
                            continue l1;
                        case 38:
                            cur[index] = value;
                            cur = decoded;
                            index = 40;
                            pending = "";
                            state = 39;
                            continue l1;
                        case 39:
                            cur[index] = value;
                            cur = decoded;
                            index = 41;
                            pending = "";
                            state = 40;
                            continue l1;
                        case 40:
                            cur[index] = value;
                            cur = decoded;
                            index = 42;
                            pending = "";
                            state = 41;
                            continue l1;
                        case 41:
                            cur[index] = value;
                            cur = decoded;
                            index = 43;
                            pending = "";
                            state = 42;
                            continue l1;
                        case 42:
                            cur[index] = value;
                            cur = decoded;
                            index = 44;
                            pending = "";
                            state = 43;
                            continue l1;
                        case 43:
                            cur[index] = value;
                            cur = decoded;
                            index = 45;
                            pending = "";
                            state = 44;
                            continue l1;
                        case 44:
                            cur[index] = value;
                            cur = decoded;
                            index = 46;
                            pending = "";
                            state = 45;
                            continue l1;
                        case 45:
                            cur[index] = value;
                            cur = decoded;
                            index = 47;
                            pending = "";
                            state = 46;
                            continue l1;
                        case 46:
                            cur[index] = value;
                            cur = decoded;
                            index = 48;
                            pending = "";
                            state = 47;
                            continue l1;
                        case 47:
                            cur[index] = value;
                            cur = decoded;
                            index = 49;
                            pending = "";
                            state = 48;
                            continue l1;
                        case 48:
                            cur[index] = value;
                            cur = decoded;
                            index = 50;
                            pending = "";
                            state = 49;
                            continue l1;
                        case 49:
                            cur[index] = value;
                            cur = decoded;
                            index = 51;
                            pending = "";
                            state = 50;
                            continue l1;
                        case 50:
                            cur[index] = value;
                            cur = decoded;
                            index = 52;
                            pending = "";
                            state = 51;
                            continue l1;
                        case 51:
                            cur[index] = value;
                            cur = decoded;
                            index = 53;
                            pending = "";
                            state = 52;
                            continue l1;
                        case 52:
                            cur[index] = value;
                            cur = decoded;
                            index = 54;
                            pending = "";
                            state = 53;
                            continue l1;
                        case 53:
                            cur[index] = value;
                            cur = decoded;
                            index = 55;
                            pending = "";
                            state = 54;
                            continue l1;
                        case 54:
                            cur[index] = value;
                            cur = decoded;
                            index = 56;
                            pending = "";
                            state = 55;
                            continue l1;
                        case 55:
                            cur[index] = value;
                            cur = decoded;
                            index = 57;
                            pending = "";
                            state = 56;
                            continue l1;
                        case 56:
                            cur[index] = value;
                            cur = decoded;
                            index = 58;
                            pending = "";
                            state = 57;
                            continue l1;
                        case 57:
                            cur[index] = value;
                            cur = decoded;
                            index = 59;
                            pending = "";
                            state = 58;
                            continue l1;
                        case 58:
                            cur[index] = value;
                            cur = decoded;
                            index = 60;
                            pending = "";
                            state = 59;
                            continue l1;
                        case 59:
                            cur[index] = value;
                            cur = decoded;
                            index = 61;
                            pending = "";
                            state = 60;
                            continue l1;
                        case 60:
                            cur[index] = value;
                            cur = decoded;
                            index = 62;
                            pending = "";
                            state = 61;
                            continue l1;
                        case 61:
                            cur[index] = value;
                            cur = decoded;
                            index = 63;
                            pending = "";
                            state = 62;
                            continue l1;
                        case 62:
                            cur[index] = value;
                            cur = decoded;
                            index = 64;
                            pending = "";
                            state = 63;
                            continue l1;
                        case 63:
                            cur[index] = value;
                            cur = decoded;
                            index = 65;
                            pending = "";
                            state = 64;
                            continue l1;
                        case 64:
                            cur[index] = value;
                            cur = decoded;
                            index = 66;
                            pending = "";
                            state = 65;
                            continue l1;
                        case 65:
                            cur[index] = value;
                            cur = decoded;
                            index = 67;
                            pending = "";
                            state = 66;
                            continue l1;
                        case 66:
                            cur[index] = value;
                            cur = decoded;
                            index = 68;
                            pending = "";
                            state = 67;
                            continue l1;
                        case 67:
                            cur[index] = value;
                            cur = decoded;
                            index = 69;
                            pending = "";
                            state = 68;
                            continue l1;
                        case 68:
                            cur[index] = value;
                            cur = decoded;
                            index = 70;
                            pending = "";
                            state = 69;
                            continue l1;
                        case 69:
                            cur[index] = value;
                            cur = decoded;
                            index = 71;
                            pending = "";
                            state = 70;
                            continue l1;
                        case 70:
                            cur[index] = value;
                            cur = decoded;
                            index = 72;
                            pending = "";
                            state = 71;
                            continue l1;
                        case 71:
                            cur[index] = value;
                            cur = decoded;
                            index = 73;
                            pending = "";
                            state = 72;
                            continue l1;
                        case 72:
                            cur[index] = value;
                            cur = decoded;
                            index = 74;
                            pending = "";
                            state = 73;
                            continue l1;
                        case 73:
                            cur[index] = value;
                            cur = decoded;
                            index = 75;
                            pending = "";
                            state = 74;
                            continue l1;
                        case 74:
                            cur[index] = value;
                            cur = decoded;
                            index = 76;
                            pending = "";
                            state = 75;
                            continue l1;
                        // Final state: it stores entry 76, publishes the finished table, then
                        // decodes one more value for alternateTimeoutKey with the same five-key
                        // XOR and leaves the outer loop.
                        case 75: {
                            cur[index] = value;
                            // The table is assigned to the static field only here, after all 77
                            // entries are filled.
                            strings = decoded;
                            char[] chars2 = "".toCharArray();
                            int len2 = chars2.length;
                            int pos2 = 0;
                            int limit2 = len2;
                            char[] pending2 = chars2;
                            int step2;
                            if (len2 == 1) {
                                step2 = 0;
                            } else {
                                step2 = 1;
                            }
                            while (true) {
                                if (step2 == 0) {
                                    char[] buf2 = pending2;
                                    int bufPos2 = pos2;
                                    while (true) {
                                        char c2 = buf2[bufPos2];
                                        int key2;
                                        switch (pos2 % 5) {
                                            case 0:
                                                key2 = 107;
                                                break;
                                            case 1:
                                                key2 = 74;
                                                break;
                                            case 2:
                                                key2 = 16;
                                                break;
                                            case 3:
                                                key2 = 31;
                                                break;
                                            default:
                                                key2 = 20;
                                                break;
                                        }
                                        buf2[bufPos2] = (char) (key2 ^ c2);
                                        pos2++;
                                        if (limit2 != 0) {
                                            break;
                                        }
                                        buf2 = pending2;
                                        bufPos2 = limit2;
                                    }
                                    step2 = 1;
                                    continue;
                                }
                                if (limit2 <= pos2) {
                                    String value2 = new String(pending2).intern();
                                    alternateTimeoutKey = value2;
                                    // Leaving the labeled loop ends the initializer; no state
                                    // after 75 runs.
                                    break l1;
                                }
                                step2 = 0;
                            }
                        }
                        // Cases 76 to 89 assign the named constants and do not touch the table;
                        // case 89 sets state -1 so that the default case starts filling the table.
                        case 76:
                            textConst10 = value;
                            pending = "";
                            state = 77;
                            continue l1;
                        case 77:
                            textConst3 = value;
                            pending = "";
                            state = 78;
                            continue l1;
                        case 78:
                            textConst1 = value;
                            pending = "";
                            state = 79;
                            continue l1;
                        case 79:
                            textConst2 = value;
                            pending = "";
                            state = 80;
                            continue l1;
                        case 80:
                            textConst11 = value;
                            pending = "";
                            state = 81;
                            continue l1;
                        case 81:
                            textConst12 = value;
                            pending = "";
                            state = 82;
                            continue l1;
                        case 82:
                            textConst4 = value;
                            pending = "";
                            state = 83;
                            continue l1;
                        case 83:
                            textConst14 = value;
                            pending = "";
                            state = 84;
                            continue l1;
                        case 84:
                            textConst9 = value;
                            pending = "";
                            state = 85;
                            continue l1;
                        case 85:
                            textConst7 = value;
                            pending = "";
                            state = 86;
                            continue l1;
                        case 86:
                            textConst8 = value;
                            pending = "";
                            state = 87;
                            continue l1;
                        case 87:
                            textConst6 = value;
                            pending = "";
                            state = 88;
                            continue l1;
                        case 88:
                            textConst13 = value;
                            pending = "";
                            state = 89;
                            continue l1;
                        case 89:
                            textConst5 = value;
                            pending = "";
                            state = -1;
                            continue l1;
                        // Reached only with state -1: it writes table entry 0 and starts the run
                        // of cases 0 to 75.
                        default:
                            cur[index] = value;
                            cur = decoded;
                            index = 1;
                            pending = "";
                            state = 0;
                            continue l1;
                    }
                }
                step = 0;
            }
        }
    }

    @Override
    protected void resetState() {
        // Restores the defaults this tool depends on before it is reused; cancelling the old timer
        // first keeps a pending timeout from closing a connection later.
        super.resetState();
        this.serverRunning = true;
        this.clientConnected = true;
        this.timeoutTimer.cancel();
        // A new Timer is needed because a cancelled one cannot take tasks.
        this.timeoutTimer = new Timer();
        this.timeoutMinutes = 60;
    }

    @Override
    public OperationResult execute(ToolContext btsConnection, BtsInformation btsInformation, ParameterSet parameters) {
        // Applies the shared parameters first, then builds a RemoteResults object that collects
        // one session entry per served client.
        configure(parameters);
        RemoteResults result = new RemoteResults();
        if (parameters.getValue(strings[62]) != null) {
            // A positive value replaces the 60-minute default; zero or a negative value ends
            // execute at once with error code 3 before any socket is opened.
            int timeout = Integer.valueOf(parameters.getValue(strings[75]));
            if (timeout > 0) {
                this.timeoutMinutes = timeout;
            } else {
                AssetLogger.logError(strings[53]);
                result.setErrorCode(3);
                result.setSuccess(false);
                return result;
            }
        }
        int port;
        try {
            // A missing or non-numeric port ends execute with error code 3.
            port = Integer.valueOf(parameters.getValue(strings[66]));
        } catch (Exception e) {
            AssetLogger.logError(strings[67]);
            result.setSuccess(false);
            result.setErrorCode(3);
            return result;
        }
        ServerSocket serverSocket;
        try {
            // Failing to bind the port, for example because it is already in use, returns error
            // code 72 with the port in the log.
            serverSocket = new ServerSocket(port);
        } catch (Exception e) {
            AssetLogger.logError(strings[56] + port, e);
            result.setSuccess(false);
            result.setErrorCode(72);
            return result;
        }
        AssetLogger.logDebug(strings[57] + port);
        // The inactivity timer starts here only if a BTS connection is already open; otherwise
        // connectToBts and the other handlers start it.
        if (this.btsConnection.getConnection() != null && this.btsConnection.getConnection().isBTSConnected()) {
            restartTimer();
        }
        // Outer loop: it accepts one client, serves it until its session ends, closes its socket,
        // and repeats while serverRunning is true.
        do {
            Socket socket = null;
            String remoteHost = null;
            String closeErrorMessage;
            try {
                try {
                    // Blocks until a client connects; requestStartTime is taken right after, so
                    // session durations include the time spent reading requests.
                    socket = serverSocket.accept();
                    remoteHost = socket.getInetAddress().getHostAddress();
                    AssetLogger.logDebug(strings[54] + remoteHost);
                    this.requestStartTime = System.currentTimeMillis();
                    DataOutputStream outToClient = new DataOutputStream(socket.getOutputStream());
                    BufferedReader inFromClient = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    this.clientConnected = true;
                    int contentLength = 0;
                    // Once a line opens the header block, every later non-empty line is treated as
                    // a header until an empty line ends the block.
                    boolean readingHeaders = false;
                    // Inner loop: it reads one line per pass; an empty line or end of stream ends
                    // the session through finishClient.
                    do {
                        String line = inFromClient.readLine();
                        if (line != null) {
                            if (line.length() > 0) {
                                String lowerLine = line.toLowerCase();
                                // Lines are lower-cased only for the prefix tests; the original
                                // line is still the one that gets tokenized or run as a command.
                                if (readingHeaders || lowerLine.startsWith(strings[64]) || lowerLine.startsWith(strings[70])) {
                                    // header lines; one of them carries the body length
                                    readingHeaders = true;
                                    if (lowerLine.startsWith(strings[63])) {
                                        // The text after the first token of this header line is
                                        // parsed as the body length; a non-numeric value throws
                                        // NumberFormatException, which reaches the generic catch
                                        // and stops the server.
                                        StringTokenizer st = new StringTokenizer(line, "");
                                        st.nextToken();
                                        contentLength = Integer.parseInt(st.nextToken().trim());
                                    }
                                } else {
                                    // Outside a header block each non-empty line is one command,
                                    // and its reply is written back at once followed by a newline,
                                    // so one client can send many commands.
                                    outToClient.writeBytes(handleCommand(line) + "\n");
                                }
                                continue;
                            }
                            // An empty line ends the header block; with a positive body length
                            // exactly that many characters are read, and otherwise the session
                            // simply ends.
                            if (contentLength > 0) {
                                char[] buf = new char[contentLength];
                                int len = 0;
                                int numRead = 0;
                                // read may return fewer characters than asked, so the loop adds
                                // them up until the buffer is full; a return of -1 at end of
                                // stream ends the loop early.
                                while (len < contentLength && numRead >= 0) {
                                    numRead = inFromClient.read(buf, len, contentLength - len);
                                    if (numRead > 0) {
                                        len += numRead;
                                    }
                                }
                                String commandSent = String.valueOf(buf);
                                if (commandSent != null && commandSent.length() > 0) {
                                    String answer = handleCommand(commandSent);
                                    outToClient.writeBytes(strings[58]);
                                    outToClient.writeBytes(strings[52]);
                                    outToClient.writeBytes(strings[61]);
                                    // writeBytes writes one byte per char, so answer.length() is
                                    // also the number of bytes the answer takes in the body.
                                    outToClient.writeBytes(strings[55] + answer.length() + strings[69]);
                                    outToClient.writeBytes(strings[65]);
                                    outToClient.writeBytes(answer + "\n");
                                    // Closing a socket's output stream also closes the socket, so
                                    // a body request gets exactly one reply before finishClient
                                    // ends the session.
                                    outToClient.close();
                                }
                            }
                            // Reached after an empty line, whether or not a body was read: the
                            // session is recorded and the inner loop stops.
                            finishClient(result, remoteHost);
                        } else {
                            // A null line means the client closed its end, so the session ends the
                            // same way.
                            finishClient(result, remoteHost);
                        }
                    } while (this.clientConnected);
                    // Each path picks the log text to use if closing the client socket fails
                    // below.
                    closeErrorMessage = strings[76];
                } catch (SocketException e) {
                    // A socket error ends only this client's session; serverRunning is unchanged,
                    // so the server goes back to accepting.
                    AssetLogger.logDebug(strings[74] + remoteHost, e);
                    result.addSession(remoteHost, FormatUtil.formatDuration(System.currentTimeMillis() - this.requestStartTime));
                    closeErrorMessage = strings[72];
                } catch (JSONException e) {
                    // A command that cannot be handled as JSON also ends only this session, logged
                    // as an error rather than a debug message.
                    AssetLogger.logError(strings[59] + remoteHost, e);
                    result.addSession(remoteHost, FormatUtil.formatDuration(System.currentTimeMillis() - this.requestStartTime));
                    closeErrorMessage = strings[71];
                } catch (Exception e) {
                    // Any other exception fails the whole run with error code 7 and stops both the
                    // server and the timer; a session is recorded only if a client had been
                    // accepted.
                    AssetLogger.logError(strings[68], e);
                    result.setSuccess(false);
                    result.setErrorCode(7);
                    this.serverRunning = false;
                    stopTimer();
                    if (remoteHost != null) {
                        result.addSession(remoteHost, FormatUtil.formatDuration(System.currentTimeMillis() - this.requestStartTime));
                    }
                    closeErrorMessage = strings[73];
                }
            } catch (Throwable th) {
                try {
                    socket.close();
                } catch (Exception e) {
                    Logger.getLogger(getClass()).error(strings[60], e);
                }
                throw th;
            }
            try {
                socket.close();
            } catch (Exception e) {
                Logger.getLogger(getClass()).error(closeErrorMessage, e);
            }
        } while (this.serverRunning);
        // Any failure to close the server socket is ignored, because the result is already decided
        // by this point.
        try {
            serverSocket.close();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Ends the current client's session: clearing clientConnected stops the inner read loop in
     * execute, and the session is recorded with the elapsed time since its accept.
     */
    protected void finishClient(RemoteResults result, String remoteHost) {
        this.clientConnected = false;
        AssetLogger.logDebug(strings[29] + remoteHost);
        result.addSession(remoteHost, FormatUtil.formatDuration(System.currentTimeMillis() - this.requestStartTime));
    }

    /**
     * Parses one raw request into a CommandLine, copies its id into the response so the reply can
     * be matched to the request, and routes by command name. Names are compared with table entries
     * ignoring case; two different entries both lead to stopServer, and any name matching none of
     * them is treated as the name of a registered tool. The reply text is response.toString().
     */
    public String handleCommand(String data) throws JSONException {
        CommandLine response = new CommandLine();
        Logger.getLogger(getClass()).debug(strings[24] + data);
        CommandLine command = new CommandLine(data);
        response.setId(command.getId());
        String name = command.getName();
        if (strings[25].equalsIgnoreCase(name)) {
            connectToBts(command, response);
        } else if (strings[26].equalsIgnoreCase(name)) {
            disconnectBts(response);
        } else if (strings[20].equalsIgnoreCase(name)) {
            reportStatus(response);
        } else if (strings[23].equalsIgnoreCase(name) || strings[17].equalsIgnoreCase(name)) {
            stopServer(response);
        } else if (strings[19].equalsIgnoreCase(name)) {
            listTools(response);
        } else if (strings[22].equalsIgnoreCase(name)) {
            runOnBts(command, response);
        } else if (strings[18].equalsIgnoreCase(name)) {
            runOnTrs(command, response);
        } else if (strings[21].equalsIgnoreCase(name)) {
            setTimeout(command, response);
        } else {
            runTool(command, response, name);
        }
        Logger.getLogger(getClass()).debug(strings[16] + response);
        return response.toString();
    }

    /**
     * The requested value is looked up under the main key and then under alternateTimeoutKey;
     * without either one, the command only reports the current limit.
     */
    private void setTimeout(CommandLine command, CommandLine response) {
        Object timeoutValue = command.getParameters().get(strings[50]);
        if (timeoutValue == null) {
            timeoutValue = command.getParameters().get(alternateTimeoutKey);
        }
        if (timeoutValue != null) {
            String message = strings[47];
            try {
                // Parsing the value's string form accepts both numeric and text parameter values;
                // zero, negative and non-numeric values all give error code 3 with the same
                // message.
                int timeoutRequested = Integer.parseInt(timeoutValue.toString());
                if (timeoutRequested > 0) {
                    this.timeoutMinutes = timeoutRequested;
                    AssetLogger.logDebug(strings[51]);
                    response.setResult(strings[49]);
                } else {
                    AssetLogger.logError(message);
                    response.setError(new IdentifiedJson(3, message));
                }
            } catch (Exception e) {
                AssetLogger.logError(message);
                response.setError(new IdentifiedJson(3, message));
            }
        } else {
            // Example: with the default limit the reply is 60 followed by the table-48 text.
            String message = this.timeoutMinutes + strings[48];
            AssetLogger.logDebug(message);
            response.setResult(message);
        }
        // The timer restarts in every branch, so a new limit applies at once, e.g. 15 reschedules
        // the timeout to 900,000 ms; after an error the current limit is rescheduled.
        restartTimer();
    }

    /**
     * Fallback for any command name not handled above. An unknown name gives error code 2, and a
     * known tool without an open BTS connection gives code 73; otherwise the tool runs on the
     * shared context. Its message becomes the result when it returns error code 0, or the error
     * text with the tool's own code otherwise.
     */
    private void runTool(CommandLine command, CommandLine response, String commandName) {
        ToolImpl tool = CoreAssetToolApplication.findTool(commandName);
        if (tool == null) {
            String message = strings[30] + commandName;
            AssetLogger.logError(message);
            response.setError(new IdentifiedJson(2, message));
        } else if (this.btsConnection.getConnection() == null || !this.btsConnection.getConnection().isBTSConnected()) {
            String message = tool.getName() + strings[31];
            AssetLogger.logError(message);
            response.setError(new IdentifiedJson(73, message));
        } else {
            // The timer is stopped while the tool runs, so the timeout cannot close the connection
            // mid-run; restartTimer below starts the limit again once the tool returns.
            stopTimer();
            // Command parameters are converted to a ParameterSet, and each value's string form
            // becomes a one-element list.
            OperationResult rc = tool.execute(this.btsConnection, toParams(command.getParameters()));
            String msg = tool.getMessage();
            if (rc.getErrorCode() == 0) {
                response.setResult(msg);
            } else {
                response.setError(new IdentifiedJson(rc.getErrorCode(), msg));
            }
        }
        restartTimer();
    }

    /**
     * Opening a second connection while one is active is refused with error code 74 and the
     * current address. The IP value must be present and not blank, and the second parameter must
     * split into exactly two parts, used as port and then BTS id. Each failed check gives error
     * code 3.
     */
    private void connectToBts(CommandLine command, CommandLine response) {
        if (this.btsConnection.getConnection() != null && this.btsConnection.getConnection().isBTSConnected()) {
            String message = strings[41] + this.btsConnection.getBtsAddress();
            AssetLogger.logError(message);
            response.setError(new IdentifiedJson(74, message));
        } else {
            Object ipvalue = command.getParameters().get(strings[44]);
            Object portAndBtsId = command.getParameters().get(strings[42]);
            if (ipvalue == null || ipvalue.toString().trim().length() == 0) {
                String message = strings[40];
                AssetLogger.logError(message);
                response.setError(new IdentifiedJson(3, message));
            } else if (portAndBtsId == null) {
                String message = strings[43];
                AssetLogger.logError(message);
                response.setError(new IdentifiedJson(3, message));
            } else if (portAndBtsId.toString().split("").length != 2) {
                String message = strings[39];
                AssetLogger.logError(message);
                response.setError(new IdentifiedJson(3, message));
            } else {
                String[] val = portAndBtsId.toString().split("");
                connect(response, ipvalue.toString(), val[0], val[1]);
            }
        }
        // The timer restarts even when the request was refused, so the current connection keeps
        // its full idle allowance.
        restartTimer();
    }

    /**
     * Cancels any pending timeout; the cancelled timer stays in the field until restartTimer
     * replaces it.
     */
    private void stopTimer() {
        this.timeoutTimer.cancel();
    }

    /**
     * Cancel, replace, schedule: scheduling on the cancelled timer would throw
     * IllegalStateException, so a fresh Timer carries each new TimeoutTask.
     */
    private void restartTimer() {
        this.timeoutTimer.cancel();
        this.timeoutTimer = new Timer();
        // Delay is timeoutMinutes times 60,000 ms, e.g. 60 minutes gives 3,600,000 ms.
        this.timeoutTimer.schedule(new TimeoutTask(), this.timeoutMinutes * MILLIS_PER_MINUTE);
    }

    private void connect(CommandLine response, String ip, String port, String btsId) {
        // The field is replaced before the outcome is checked, so after a failed attempt the
        // handlers and the timeout task see the failed context.
        this.btsConnection = connect(ip, port, btsId);
        if (this.btsConnection.isConnected()) {
            response.setResult(strings[11] + ip);
        } else {
            response.setError(connectionError());
        }
    }

    /**
     * Clearing both flags ends the inner and outer loops in execute once this reply is sent, so
     * execute then closes the server socket and returns. The BTS connection is closed and the
     * timer is stopped rather than restarted.
     */
    private void stopServer(CommandLine response) {
        this.serverRunning = false;
        this.clientConnected = false;
        if (this.btsConnection.getConnection() != null) {
            this.btsConnection.getConnection().close();
        }
        response.setResult(strings[10]);
        stopTimer();
    }

    /**
     * Replies with the table-45 text, or the table-46 text plus the BTS address when a connection
     * is open, and restarts the timer either way.
     */
    private void reportStatus(CommandLine response) {
        String message = strings[45];
        if (this.btsConnection.getConnection() != null && this.btsConnection.getConnection().isBTSConnected()) {
            message = strings[46] + this.btsConnection.getBtsAddress();
        }
        AssetLogger.logDebug(message);
        response.setResult(message);
        restartTimer();
    }

    /**
     * After a successful close the timer is stopped because there is nothing left to time out.
     * When nothing is connected the reply is error code 73 and the timer is left as it was.
     */
    private void disconnectBts(CommandLine response) {
        if (this.btsConnection.getConnection() != null && this.btsConnection.getConnection().isBTSConnected()) {
            this.btsConnection.getConnection().close();
            String message = strings[27] + this.btsConnection.getBtsAddress();
            AssetLogger.logDebug(message);
            response.setResult(message);
            stopTimer();
        } else {
            String message = strings[28];
            AssetLogger.logError(message);
            response.setError(new IdentifiedJson(73, message));
        }
    }

    private void runOnBts(CommandLine command, CommandLine response) {
        runOnTarget(command, response, BtsMessage.Target.BTS);
    }

    private void runOnTrs(CommandLine command, CommandLine response) {
        runOnTarget(command, response, BtsMessage.Target.TRS);
    }

    /**
     * Shared by the BTS and TRS commands, which differ only in the message target. It needs an
     * open connection (code 73 otherwise) and a script parameter (code 3 otherwise). The parameter
     * may name a readable file, whose content is sent, or be the script text itself.
     */
    private void runOnTarget(CommandLine command, CommandLine response, BtsMessage.Target target) {
        if (this.btsConnection.getConnection() == null || !this.btsConnection.getConnection().isBTSConnected()) {
            String message = strings[38];
            AssetLogger.logError(message);
            response.setError(new IdentifiedJson(73, message));
        } else {
            Object scriptValue = command.getParameters().get(strings[36]);
            if (scriptValue == null) {
                response.setError(new IdentifiedJson(3, strings[33]));
            } else {
                String scriptPath = scriptValue.toString();
                try {
                    // From here scriptPath holds the script text when a file was read, so the
                    // send-failure message below appends that text rather than the file name.
                    scriptPath = readFileOrText(scriptPath);
                } catch (IOException e) {
                    String message = strings[35] + scriptPath;
                    AssetLogger.logError(message, e);
                    response.setError(new IdentifiedJson(3, message));
                    // This early return skips restartTimer at the end of the method; the other
                    // paths all restart the timer.
                    return;
                }
                try {
                    // Each send builds a new scenario from the connection and wraps it with the
                    // script text and target in a TextMessage; any exception during the send gives
                    // error code 3.
                    this.btsConnection.getConnection().sendToBTS(new TextMessage(this.btsConnection.getConnection().createScenario(), scriptPath, target));
                    AssetLogger.logDebug(strings[34]);
                    response.setResult(strings[37]);
                } catch (Exception e) {
                    String message = strings[32] + scriptPath;
                    AssetLogger.logError(message, e);
                    response.setError(new IdentifiedJson(3, message));
                }
            }
        }
        restartTimer();
    }

    // Returns the file's content when the input names a readable file, else the input itself.
    private String readFileOrText(String input) throws IOException {
        File fileref = new File(input);
        return (fileref.exists() && fileref.canRead()) ? FileUtil.readFile(input) : input;
    }

    /**
     * Built-in command names come first and registered tool names after them; List.toString gives
     * "[a, b]" and the substring drops the brackets, giving "a, b", while an empty list gives an
     * empty result.
     */
    private void listTools(CommandLine response) {
        List<String> nameList = new ArrayList<>();
        nameList.addAll(defaultTools());
        nameList.addAll(CoreAssetToolApplication.getToolNames());
        String s = nameList.toString();
        response.setResult(s.substring(1, s.length() - 1));
        restartTimer();
    }

    /**
     * Nine fixed table entries in a fixed order, which listTools puts before the registered tools.
     */
    private List<String> defaultTools() {
        List<String> returnValue = new ArrayList<>();
        returnValue.add(strings[6]);
        returnValue.add(strings[5]);
        returnValue.add(strings[4]);
        returnValue.add(strings[3]);
        returnValue.add(strings[9]);
        returnValue.add(strings[7]);
        returnValue.add(strings[2]);
        returnValue.add(strings[1]);
        returnValue.add(strings[8]);
        return returnValue;
    }

    /**
     * Picks the error code for a failed connect: 6 by default, 5 when the context reports a failed
     * connection, 4 when it reports a rejected one. The failed check comes first, so it wins if
     * both are set, and each message includes the BTS address.
     */
    private IdentifiedJson connectionError() {
        int errorCode = 6;
        String error = strings[15] + this.btsConnection.getBtsAddress();
        if (this.btsConnection.isConnectionFailed()) {
            errorCode = 5;
            error = strings[12] + this.btsConnection.getBtsAddress() + strings[14];
        } else if (this.btsConnection.isConnectionRejected()) {
            errorCode = 4;
            error = strings[13] + this.btsConnection.getBtsAddress();
        }
        AssetLogger.logError(error);
        return new IdentifiedJson(errorCode, error);
    }

    /**
     * Each map entry becomes one ParameterSet entry with the same key and a one-element list
     * holding the value's toString, e.g. a numeric 5 becomes ["5"].
     */
    private ParameterSet toParams(Map<String, Object> parameterMap) {
        ParameterSet returnValue = new ParameterSet();
        Iterator<Map.Entry<String, Object>> iterator = parameterMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> curr = iterator.next();
            List<String> values = new ArrayList<>();
            values.add(curr.getValue().toString());
            returnValue.put(curr.getKey(), values);
        }
        return returnValue;
    }

    @Override
    protected String getName() {
        // The tool's name is table entry 0.
        return strings[0];
    }

    /**
     * Runs on the Timer's own thread once the scheduled delay passes with no restart; it closes
     * only the BTS connection, while the server loop in execute keeps accepting clients.
     */
    private class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            if (RemoteSingle.this.btsConnection.getConnection() != null) {
                RemoteSingle.this.btsConnection.getConnection().close();
            }
        }
    }
}
