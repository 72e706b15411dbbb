/*
 * Runs one software update against a single base station and turns the outcome into an
 * SWUpdateResults object. execute checks the parameters, gets or opens a connected context, and
 * unpacks an archive to find the installer file. It then starts a scenario and blocks until a
 * transfer callback, the inactivity timer or an exception ends the transfer. It may go on to wait
 * for activation, report progress to an SWUpdateListener and release the context. The callbacks,
 * the timer task and execute share the pending, confirmed and activated flags and the results
 * object, and coordinate through the monitors of the two listener objects.
 */
package com.nokia.em.bts.coreasset.application.tools;

import com.nokia.em.bts.coreasset.application.util.AssetLogger;
import com.nokia.em.bts.coreasset.application.util.BtsInformation;
import com.nokia.em.bts.coreasset.application.util.ToolContext;
import com.nokia.em.bts.coreasset.configuration.BtsConfig;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.coreasset.scenario.ConnectionScenario;
import com.nokia.em.bts.coreasset.scenario.softwaremanagement.ActivationListener;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.TransferAdapter;
import com.nokia.em.bts.rp.master.filetransfer.TransferListener;
import com.nokia.em.poseidon.util.ParameterSet;
import com.nokia.em.poseidon.util.file.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public class SWUpdateSingle extends ToolBase {

    /**
     * Stays true while execute waits for a transfer or activation outcome, and every terminating
     * callback clears it. When the wait ends with it still true, no callback arrived before the
     * timer fired, and the run is reported as timed out.
     */
    boolean pending = true;
    /**
     * Set only by the activation callback, so execute can skip its activation wait when the
     * confirmation came in before it began waiting.
     */
    boolean confirmed = false;
    /**
     * Replaced rather than reused on each restart, because a cancelled java.util.Timer cannot
     * schedule again.
     */
    private Timer timer = new Timer();
    private TimeoutTask timeoutTask = new TimeoutTask();
    private TransferListener transferListener;
    private Scenario operation = null;
    SWUpdateListener listener = new SWUpdateAdapter();
    boolean activated = false;
    /**
     * Lines already reported through errorReceived, so the same line arriving again through
     * messageReceived is dropped once instead of being logged twice.
     */
    List<String> seenMessages = new ArrayList<>();
    String btsName;
    /**
     * At most one abort thread is created per run, on the first file start that meets the
     * parameter conditions.
     */
    SWUpdateAbortThread abortThread = null;
    private static final int maxRetries = 4;
    private static final String propertyNameA;
    private static final String propertyNameB;
    private static final String propertyNameC;
    private static final String propertyNameD;
    private static final String propertyNameE;
    private static final String propertyNameF;
    private static final String propertyNameG;
    private static final String propertyNameH;
    private static final String propertyNameI;
    private static final String propertyNameJ;
    private static final String propertyNameK;

    @Override
    protected String getName() {
        // Display name comes from the last entry of the text table.
        return messages[21];
    }

    /**
     * Replaces the default no-op adapter, so it must be called before execute for events to reach
     * the caller.
     */
    public void setListener(SWUpdateListener l) {
        listener = l;
    }

    /**
     * Restores the three flags so the same instance can run another update; the listener and the
     * message history are kept.
     */
    @Override
    protected void resetState() {
        super.resetState();
        pending = true;
        confirmed = false;
        activated = false;
    }

    @Override
    public OperationResult execute(ToolContext toolContext, BtsInformation info, ParameterSet parameterSet) {
        // Default inactivity limit of 1,200,000 ms, which is 20 minutes, set before the parameters
        // are applied.
        timeout = 1200000;
        applyParameters(parameterSet);
        btsName = info.getBtsId();
        String login = info.getUserId();
        String password = info.getPassword();
        Map attributes = readProperties(parameterSet);
        SWUpdateResults results = new SWUpdateResults(btsName);
        boolean activate = parameterSet.getBoolean(messages[18]);
        String filename = parameterSet.getValue(messages[7]);
        // A missing file name ends the run with error code 3 before any connection is made.
        if (filename == null) {
            AssetLogger.logError(messages[14]);
            results.setMessage(messages[6]);
            results.setSuccess(false);
            results.setErrorCode(3);
            timer.cancel();
            return results;
        }
        boolean autoActivate = parameterSet.getBoolean(messages[11]);
        boolean contextCreated = false;
        // contextCreated records whether this run opened the context, and it is passed to every
        // disposeContext call here.
        if (toolContext == null) {
            toolContext = createContext(btsName, login, password, attributes);
            contextCreated = true;
        }
        if (!toolContext.isConnected()) {
            handleConnectionFailure(results, toolContext);
            timer.cancel();
        } else {
            BtsConnection conn = toolContext.getConnection();
            listener.updateStarted(btsName);
            BtsConfig config = toolContext.getConfig();
            if (config == null) {
                config = buildConfig(toolContext);
            }
            results.setConfigInfo(describeConfig(config));
            File file = new File(filename);
            // An archive is replaced by the installer found inside it; a null result means
            // unpacking or the search failed, reported as code 16.
            file = unpackIfArchive(file);
            if (file == null) {
                results.setSuccess(false);
                results.setErrorCode(16);
                results.setMessage(messages[9]);
                disposeContext(toolContext, contextCreated);
                listener.updateAborted();
                timer.cancel();
                return results;
            }
            // Anonymous transfer callbacks write straight into results and the shared flags, and
            // wake execute by notifying on the adapter object itself, the same monitor execute
            // waits on.
            ScenarioFactory factory = new ConnectionScenario(conn);
            transferListener = new TransferAdapter() {

                public void aborted() {
                    AssetLogger.logDebug(transferMessages[8] + btsName);
                    listener.transferAborted(btsName);
                    // Here this is the adapter, not the tool, so the notify reaches the wait on
                    // transferListener.
                    synchronized (this) {
                        results.setTransferSuccess(false);
                        results.setErrorCode(18);
                        results.setMessage(transferMessages[9]);
                        pending = false;
                        notify();
                    }
                }

                public void progress(String name, float percent) {
                    // Progress counts as activity, so the timeout measures silence rather than the
                    // total length of the transfer.
                    restartTimeout();
                }

                public void failed(int errorCode) {
                    String reason = errorText(errorCode);
                    AssetLogger.logError(transferMessages[15] + reason + transferMessages[16] + btsName);
                    listener.transferFailed(btsName, reason);
                    synchronized (this) {
                        results.setTransferSuccess(false);
                        results.setErrorCode(17);
                        results.setMessage(reason);
                        pending = false;
                        notify();
                    }
                }

                public void warning(int errorCode) {
                    String reason = errorText(errorCode);
                    AssetLogger.logError(transferMessages[4] + reason + transferMessages[3] + btsName);
                    listener.transferWarning(btsName, reason);
                }

                // A message supplied by the transfer side takes priority over the text derived
                // from the error code.
                public void failed(int errorCode, String message) {
                    String reason = errorText(errorCode);
                    AssetLogger.logError(transferMessages[18] + reason + transferMessages[17] + btsName);
                    if (message != null) {
                        reason = message;
                    }
                    listener.transferFailed(btsName, reason);
                    synchronized (this) {
                        results.setTransferSuccess(false);
                        results.setErrorCode(17);
                        results.setMessage(reason);
                        pending = false;
                        notify();
                    }
                }

                public void error(int errorCode) {
                    // Once an outcome is recorded, a late error is ignored so it cannot overwrite
                    // the stored result.
                    if (!pending) {
                        return;
                    }
                    String reason = errorText(errorCode);
                    AssetLogger.logError(transferMessages[1] + reason + transferMessages[2] + btsName);
                    listener.transferFailed(btsName, reason);
                    synchronized (this) {
                        results.setTransferSuccess(false);
                        results.setErrorCode(17);
                        results.setMessage(reason);
                        pending = false;
                        notify();
                    }
                }

                public void completed(String output) {
                    AssetLogger.logDebug(transferMessages[0] + btsName);
                    listener.transferCompleted(btsName);
                    synchronized (this) {
                        // A completed transfer only clears pending; transfer success is left as
                        // the results object holds it.
                        pending = false;
                        notify();
                    }
                }

                public void messageReceived(String line) {
                    // A line earlier passed to errorReceived is consumed here once and not logged
                    // again.
                    if (seenMessages.contains(line)) {
                        seenMessages.remove(line);
                        return;
                    }
                    line = trimToMarker(line);
                    AssetLogger.logDebug(transferMessages[6] + line);
                    // Each message overwrites the marker flag, so the last received line decides
                    // it; the upper-cased line is searched for the marker text.
                    results.setMarkerFound(line.toUpperCase().indexOf(transferMessages[5]) >= 0);
                    restartTimeout();
                }

                public void errorReceived(String line) {
                    AssetLogger.logError(transferMessages[7] + trimToMarker(line));
                    restartTimeout();
                    seenMessages.add(line);
                }

                public void fileStarted(String name, long size) {
                    // An abort thread starts only if none exists, a boolean parameter enables it
                    // and a second parameter equals the expected text, ignoring case.
                    if (abortThread != null) {
                        return;
                    }
                    if (!parameterSet.getBoolean(transferMessages[12])) {
                        return;
                    }
                    if (!transferMessages[13].equalsIgnoreCase(parameterSet.getValue(transferMessages[11]))) {
                        return;
                    }
                    abortThread = new SWUpdateAbortThread(self());
                    if (parameterSet.getBoolean(transferMessages[10])) {
                        try {
                            // A non-numeric delay is ignored, so the thread keeps its own delay.
                            abortThread.setAbortDelay(Integer.parseInt(parameterSet.getValue(transferMessages[14])));
                        } catch (Exception exception) {
                        }
                    }
                    registerAbortThread(abortThread);
                    new Thread(abortThread).start();
                }
            };
            ActivationListener activationListener = new ActivationListener() {

                public void stateChanged(int state) {
                    // States 1 and 2 count as successful activation; any other state is reported
                    // as failed, but still ends the wait.
                    if ((state == 1) || (state == 2)) {
                        AssetLogger.logDebug(activationMessages[1] + btsName);
                        activated = true;
                        listener.activationFinished(btsName, true);
                    } else {
                        AssetLogger.logDebug(activationMessages[0] + btsName);
                        listener.activationFinished(btsName, false);
                    }
                    // Notifies on the activation listener's own monitor, which execute holds while
                    // it waits.
                    synchronized (this) {
                        confirmed = true;
                        pending = false;
                        notify();
                    }
                }
            };
            AssetLogger.logDebug(messages[15] + btsName);
            restartTimeout();
            // The monitor is taken before the scenario starts, so a callback that fires at once
            // blocks on synchronized until wait releases it and cannot notify before execute is
            // waiting.
            synchronized (transferListener) {
                try {
                    operation = factory.createUpdate(transferListener, activationListener, file.getAbsoluteFile(), activate);
                    this.listener.transferStarted(btsName);
                    operation.start();
                    transferListener.wait();
                } catch (Exception e) {
                    AssetLogger.logError(transferMessages[15] + e + transferMessages[16] + btsName, e);
                    results.setTransferSuccess(false);
                    results.setErrorCode(17);
                    results.setMessage(String.valueOf(e));
                    pending = false;
                }
                timer.cancel();
                timeoutTask.cancel();
                // Still pending means the wake came from TimeoutTask rather than a callback, so
                // the run is reported as timed out with code 8.
                if (pending) {
                    AssetLogger.logError(messages[16] + btsName);
                    results.setTransferSuccess(false);
                    results.setErrorCode(8);
                    results.setMessage(messages[12]);
                }
            }
            if (results.isTransferSuccess()) {
                AssetLogger.logDebug(messages[10] + btsName);
            }
            // Activation waiting follows only a transfer that ended through a callback and left
            // the result successful. pending is set again so that a wait ending without
            // confirmation can be told apart.
            if (!pending && results.isSuccess()) {
                pending = true;
                synchronized (activationListener) {
                    // Checking confirmed under the lock covers a confirmation that arrived before
                    // this point, which would otherwise leave the wait running until the timeout.
                    if (!confirmed) {
                        try {
                            activationListener.wait(timeout);
                            if (pending) {
                                AssetLogger.logError(messages[17] + btsName);
                            }
                        } catch (Exception e) {
                            // Do nothing for exceptions
                        }
                    }
                }
            }
            // Without a successful activation state only a status text is set. Final activation
            // runs only when auto-activation was requested, and code 8 from it is treated as an
            // activation timeout.
            if (!activated) {
                results.setStatusText(messages[13]);
            } else if (autoActivate) {
                completeActivation(toolContext, results);
                if (results.getErrorCode() == 8) {
                    results.setStatusText(messages[19]);
                    this.listener.activationTimedOut(btsName);
                } else {
                    this.listener.activationCompleted(btsName);
                }
            }
            disposeContext(toolContext, contextCreated);
        }
        // Removes the extraction directory on both the connected and the unconnected path; the
        // early returns above skip this step.
        File extractDirectory = new File(messages[8]);
        if (extractDirectory.exists()) {
            FileUtil.deleteRecursively(extractDirectory);
        }
        return results;
    }

    /**
     * Synchronized on the tool because both execute and the transfer callbacks restart the timer.
     * Each call discards the old timer and task and schedules a fresh task one full timeout ahead.
     */
    final synchronized void restartTimeout() {
        timer.cancel();
        timeoutTask.cancel();
        timer = new Timer();
        timeoutTask = new TimeoutTask();
        timer.schedule(timeoutTask, timeout);
    }

    /**
     * Returns the line from the first of two marker strings it contains, checked in order, or the
     * line unchanged when it contains neither.
     */
    private String trimToMarker(String value) {
        if (value.indexOf("") > -1) {
            return value.substring(value.indexOf(""));
        }
        if (value.indexOf("") > -1) {
            return value.substring(value.indexOf(""));
        }
        return value;
    }

    /**
     * Does nothing until execute has created the scenario, and otherwise asks the running scenario
     * to abort.
     */
    public void abortUpdate() {
        if (operation != null) {
            operation.abort();
        }
    }

    /**
     * Only names ending with the archive suffix, compared in lower case, are unpacked; any other
     * file is returned as given. The unpack directory is cleared first so files from an earlier
     * run cannot be picked up. mkdir failing is an error only when the directory also does not
     * exist.
     */
    private File unpackIfArchive(File file) {
        if (file.getName().toLowerCase().endsWith(messages[0])) {
            File rawdir = new File(messages[5]);
            if (rawdir.exists()) {
                FileUtil.deleteRecursively(rawdir);
            }
            if ((!rawdir.mkdir()) && (!rawdir.exists())) {
                AssetLogger.logError(messages[3]);
                Logger.getLogger(getClass()).error(messages[4]);
                return null;
            }
            try {
                FileUtil.unpack(file, rawdir);
                return findInstaller(rawdir.listFiles());
            } catch (Exception e) {
                AssetLogger.logError(messages[2]);
                Logger.getLogger(getClass()).error(messages[1], e);
            }
            return null;
        }
        return file;
    }

    /**
     * Depth-first search that returns the first regular file whose lower-cased name contains the
     * installer text, in the order listFiles returns entries; null when nothing matches.
     */
    private File findInstaller(File[] dir) {
        for (File f : dir) {
            if (f.isDirectory()) {
                File check = findInstaller(f.listFiles());
                if (check != null) {
                    return check;
                }
            } else {
                if (f.getName().toLowerCase().contains(messages[20])) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Fires after a full timeout with no activity and wakes execute's transfer wait without
     * changing pending, which execute then reads as a timeout.
     */
    private class TimeoutTask extends TimerTask {

        @Override
        public void run() {
            synchronized (transferListener) {
                transferListener.notify();
            }
        }
    }

    private static final String[] messages;

    // Text tables of the transfer and activation callbacks
    private static final String[] transferMessages;

    private static final String[] activationMessages;

    /**
     * Gives the anonymous transfer callback the enclosing tool to pass to the abort thread.
     */
    final SWUpdateSingle self() {
        return this;
    }

    // Stored strings are masked by XOR with a repeating five-value key
    private static String decode(String text, int key0, int key1, int key2, int key3, int key4) {
        // Each character is combined with the key chosen by its position modulo 5, so a character
        // at index 7 uses key2. The result is interned, so equal texts share one String instance.
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = key0;
                    break;
                case 1:
                    key = key1;
                    break;
                case 2:
                    key = key2;
                    break;
                case 3:
                    key = key3;
                    break;
                default:
                    key = key4;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Each table has its own fixed key set, so a text must go through the helper of the table it
     * belongs to.
     */
    private static String mainText(String text) {
        return decode(text, 69, 31, 37, 8, 6);
    }

    private static String transferText(String text) {
        return decode(text, 85, 105, 73, 106, 85);
    }

    private static String activationText(String text) {
        return decode(text, 48, 11, 71, 56, 107);
    }

    static {
        // Decodes every text once at class load. The table sizes of 22, 19 and 2 must cover the
        // highest indexes used above: messages[21], transferMessages[18] and
        // activationMessages[1].
        propertyNameK = mainText("");
        propertyNameG = mainText("");
        propertyNameC = mainText("");
        propertyNameI = mainText("");
        propertyNameE = mainText("");
        propertyNameD = mainText("");
        propertyNameF = mainText("");
        propertyNameA = mainText("");
        propertyNameJ = mainText("");
        propertyNameB = mainText("");
        propertyNameH = mainText("");
        String[] temp = new String[22];
        temp[0] = mainText("");
        temp[1] = mainText("");
        temp[2] = mainText("");
        temp[3] = mainText("");
        temp[4] = mainText("");
        temp[5] = mainText("");
        temp[6] = mainText("");
        temp[7] = mainText("");
        temp[8] = mainText("");
        temp[9] = mainText("");
        temp[10] = mainText("");
        temp[11] = mainText("");
        temp[12] = mainText("");
        temp[13] = mainText("");
        temp[14] = mainText("");
        temp[15] = mainText("");
        temp[16] = mainText("");
        temp[17] = mainText("");
        temp[18] = mainText("");
        temp[19] = mainText("");
        temp[20] = mainText("");
        temp[21] = mainText("");
        messages = temp;
        String[] temp0 = new String[19];
        temp0[0] = transferText("");
        temp0[1] = transferText("");
        temp0[2] = transferText("");
        temp0[3] = transferText("");
        temp0[4] = transferText("");
        temp0[5] = transferText("");
        temp0[6] = transferText("");
        temp0[7] = transferText("");
        temp0[8] = transferText("");
        temp0[9] = transferText("");
        temp0[10] = transferText("");
        temp0[11] = transferText("");
        temp0[12] = transferText("");
        temp0[13] = transferText("");
        temp0[14] = transferText("");
        temp0[15] = transferText("");
        temp0[16] = transferText("");
        temp0[17] = transferText("");
        temp0[18] = transferText("");
        transferMessages = temp0;
        String[] temp1 = new String[2];
        temp1[0] = activationText("");
        temp1[1] = activationText("");
        activationMessages = temp1;
    }

}
