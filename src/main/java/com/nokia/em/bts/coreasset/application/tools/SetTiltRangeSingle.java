/*
 * Applies a minimum/maximum tilt range to one or more antenna units of a single base station and
 * reports the outcome as a FeedbackResult. execute parses parallel lists of unit ids (or antenna
 * numbers) and angles into TiltRange entries, obtains or creates a tool context and configuration,
 * then calls adjustTilt once for each range whose unit is found and has the expected type.
 * adjustTilt starts the scenario's tilt range task on a worker thread, which waits first for the
 * task callback (TiltListener) and then for a state notification (TiltStateListener), while the
 * caller joins that worker. The flags succeeded, waiting and answered are shared by these threads
 * and reset at the start of every adjustTilt call, so adjustments run one after another. When
 * every range is accepted and delta SCF is enabled, a captured file goes to DeltaScfRunner, whose
 * error code can override the result.
 */
package com.nokia.em.bts.coreasset.application.tools;

import com.nokia.em.bts.coreasset.application.raml.runtime.deltascf.DeltaScfRunner;
import com.nokia.em.bts.coreasset.application.util.AssetLogger;
import com.nokia.em.bts.coreasset.application.util.BtsInformation;
import com.nokia.em.bts.coreasset.application.util.ToolContext;
import com.nokia.em.bts.coreasset.configuration.AntennaUnit;
import com.nokia.em.bts.coreasset.configuration.BtsConfig;
import com.nokia.em.bts.coreasset.message.XmlNotification;
import com.nokia.em.bts.coreasset.scenario.AntennaTiltScenario;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.TiltCallbackAdapter;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.connection.BtsNotificationListener;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.poseidon.util.ParameterSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SetTiltRangeSingle extends BaseTiltSingle {
    /**
     * Created for each execute run on the current connection; used by the worker thread in
     * adjustTilt and by captureToFile afterwards.
     */
    AntennaTiltScenario tiltScenario;
    String objectName;
    /**
     * Outcome of the current adjustTilt call; starts true and is cleared by a timeout, a failure
     * callback, an exception, an interrupt or a faulty unit.
     */
    boolean succeeded;
    /**
     * Stays true until TiltStateListener sees a matching notification for the unit; read and
     * cleared only while holding the unit's monitor.
     */
    boolean waiting;
    /**
     * Set by TiltListener when the task reports completion or failure; it ends the worker's first
     * wait loop.
     */
    boolean answered;

    // XOR-encoded string tables, one per class, each with its own key cycle.
    private static final String[] strings = decode(new String[] {
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""}, 64, 62, 19, 38, 85);

    private static final String[] tiltListenerStrings = decode(new String[] {
            "", "", "", ""}, 18, 61, 8, 68, 103);

    private static final String[] stateListenerStrings = decode(new String[] {
            "", "", "", "", ""}, 57, 40, 22, 17, 39);

    private static final String[] threadStrings = decode(new String[] {
            "", "", "", "", "", "", "", "", "", "", ""}, 30, 89, 10, 27, 38);

    /**
     * Each character j of an entry is XORed with key[j % key.length], so with five key values
     * character 5 reuses key[0]; the output keeps the input's length and order, and each result is
     * interned.
     */
    private static String[] decode(String[] encoded, int... key) {
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ key[j % key.length]);
            }
            decoded[i] = new String(chars).intern();
        }
        return decoded;
    }

    @Override
    protected String getName() {
        return strings[0];
    }

    @Override
    public OperationResult execute(ToolContext ctx, BtsInformation btsInfo, ParameterSet parameterSet) {

        applyParameters(parameterSet);
        objectName = btsInfo.getBtsId();
        final String userId = btsInfo.getUserId();
        final String password = btsInfo.getPassword();
        final Map toolParameters = readProperties(parameterSet);

        final FeedbackResult feedback = new FeedbackResult(objectName);
        List<TiltRange> tiltRanges = null;
        // Any exception while parsing, such as a non-numeric unit id or angle, ends the run with
        // error code 3 before any connection is used.
        try {
            tiltRanges = readTiltRanges(parameterSet);
        } catch (Exception ex) {
            AssetLogger.logError(strings[19]);
            feedback.setSuccess(false);
            feedback.setMessage(strings[12]);
            feedback.setErrorCode(3);
            return feedback;
        }

        // Null means a required parameter was missing or the lists had different lengths, reported
        // with the same code 3 as a parse failure.
        if (tiltRanges == null) {
            feedback.setSuccess(false);
            feedback.setMessage(strings[17]);
            feedback.setErrorCode(3);
            return feedback;
        }

        // Records whether this call opened the context, so disposeContext can tell a borrowed
        // context from one this call owns.
        boolean contextCreated = false;
        ToolContext localCtx = ctx;
        if (localCtx == null) {
            localCtx = createContext(objectName, userId, password, toolParameters);
            contextCreated = true;
        }

        if (localCtx.isConnected()) {
            BtsConnection btsConnection = localCtx.getConnection();
            BtsConfig btsConfig = localCtx.getConfig();
            // A missing configuration is built once and cached in the context; if building also
            // yields null the run fails with code 96.
            if (btsConfig == null) {
                btsConfig = buildConfig(localCtx);
                localCtx.setBtsConfig(btsConfig);
            }
            feedback.setConfigInfo(describeConfig(btsConfig));
            if (btsConfig == null) {
                AssetLogger.logError(strings[15] + objectName);
                feedback.setSuccess(false);
                feedback.setMessage(strings[20]);
                feedback.setErrorCode(96);
            } else {

                tiltScenario = new AntennaTiltScenario(btsConnection);
                AntennaUnit antennaUnit = null;
                // tiltAdjustments counts every range, tiltAdjustmentsStarted those that reached
                // adjustTilt, tiltAdjustmentsAccepted those adjustTilt returned true for. Example:
                // three ranges with one unit missing, one accepted and one rejected give 3, 2 and
                // 1, which leads to code 94.
                int tiltAdjustments = 0;
                int tiltAdjustmentsAccepted = 0;
                int tiltAdjustmentsStarted = 0;
                for (TiltRange tiltRange : tiltRanges) {
                    tiltAdjustments++;
                    antennaUnit = findAntennaUnit(btsConfig, tiltRange);
                    if (antennaUnit == null) {
                        AssetLogger.logError(strings[16] + tiltRange.getUnitId() + strings[21] + objectName);
                    } else {
                        // A unit of another type is logged and skipped; it still counts in
                        // tiltAdjustments, so it can turn the result into code 94.
                        if (!antennaUnit.getUnitType().equalsIgnoreCase(strings[18])) {
                            AssetLogger.logError(strings[10] + tiltRange.getUnitId() +
                                    strings[11] + objectName);
                        } else {
                            tiltAdjustmentsStarted++;
                            if (adjustTilt(antennaUnit, tiltRange.getMinAngle(), tiltRange.getMaxAngle(), btsConnection)) {
                                tiltAdjustmentsAccepted++;
                            }
                        }
                    }
                }
                // Zero started adjustments give code 95, any range not accepted gives 94,
                // otherwise the run succeeds and may go on to delta SCF.
                if (tiltAdjustmentsStarted == 0) {
                    AssetLogger.logError(strings[13]);
                    feedback.setSuccess(false);
                    feedback.setMessage(strings[14]);
                    feedback.setErrorCode(95);
                } else if (tiltAdjustments != tiltAdjustmentsAccepted) {
                    feedback.setSuccess(false);
                    feedback.setMessage(tiltAdjustmentsAccepted + "" + tiltAdjustments
                            + strings[23]);
                    feedback.setErrorCode(94);
                } else {
                    feedback.setMessage(tiltAdjustmentsAccepted + "" + tiltAdjustments
                            + strings[22]);
                    // Delta SCF runs only after full success; a nonzero error code from it
                    // replaces the success with that code and message.
                    if (DeltaScfRunner.isEnabled(localCtx.getProperties())) {
                        File scfFile = captureToFile(localCtx, tiltScenario);
                        FeedbackResult scfFeedback = new DeltaScfRunner(localCtx, scfFile).execute(strings[9]);
                        if (scfFeedback.getErrorCode() != 0) {
                            feedback.setSuccess(false);
                            feedback.setErrorCode(scfFeedback.getErrorCode());
                            feedback.setMessage(scfFeedback.getMessage());
                        }
                    }
                }


            }
            // Disposal is reached only on the connected path and is told whether this call created
            // the context.
            disposeContext(localCtx, contextCreated);
        } else {
            // When not connected, handleConnectionFailure fills in the feedback instead.
            handleConnectionFailure(feedback, localCtx);
        }
        return feedback;
    }

    /**
     * Unit ids take precedence over antenna numbers and switch on unit id mode; null is returned
     * when both id lists are missing, when either angle list is missing, or when token counts
     * differ. Float.valueOf throws on a non-numeric angle, which propagates to execute.
     */
    private List<TiltRange> readTiltRanges(ParameterSet parameterSet) {
        String unitIds = parameterSet.getValue(strings[1]);
        String antennaNrs = parameterSet.getValue(strings[5]);
        String minAngles = parameterSet.getValue(strings[4]);
        String maxAngles = parameterSet.getValue(strings[3]);

        if (unitIds == null && antennaNrs == null) {
            AssetLogger.logError(strings[2]);
            return null;
        }
        setUnitIdMode(unitIds != null);
        if (minAngles == null) {
            AssetLogger.logError(strings[6]);
            return null;
        }
        if (maxAngles == null) {
            AssetLogger.logError(strings[8]);
            return null;
        }
        StringTokenizer unitIdTokenizer = new StringTokenizer(unitIdMode ? unitIds : antennaNrs, "");
        StringTokenizer minAngleTokenizer = new StringTokenizer(minAngles, "");
        StringTokenizer maxAngleTokenizer = new StringTokenizer(maxAngles, "");
        // The lists are parallel: the i-th id pairs with the i-th minimum and maximum angle, so
        // for example two ids with three minimum angles return null.
        if (unitIdTokenizer.countTokens() != minAngleTokenizer.countTokens()
                || minAngleTokenizer.countTokens() != maxAngleTokenizer.countTokens()) {
            AssetLogger.logError(strings[7]);
            return null;
        }
        List<TiltRange> result = new ArrayList<TiltRange>();
        while (unitIdTokenizer.hasMoreTokens()) {
            String unitId = unitIdTokenizer.nextToken();
            // Antenna numbers are not checked; in unit id mode Integer.valueOf throws on a
            // non-numeric id, and execute reports code 3.
            if (unitIdMode) {
                // only validates that the id is numeric
                Integer.valueOf(unitId);
            }
            result.add(new TiltRange(unitId, Float.valueOf(minAngleTokenizer.nextToken()), Float.valueOf(maxAngleTokenizer.nextToken())));
        }
        return result;
    }

    /**
     * Runs the tilt range operation on a worker thread and blocks until it
     * reports back; returns whether the unit accepted the new range.
     */
    private boolean adjustTilt(final AntennaUnit unit, final float minAngle, final float maxAngle, BtsConnection btsConnection) {
        // The flags are reset before each unit because they carry this call's result out of the
        // worker thread.
        waiting = true;
        succeeded = true;
        answered = false;

        // The state listener is subscribed before the worker starts the task, so a state
        // notification caused by the task can reach it.
        btsConnection.subscribeNotification(new TiltStateListener(unit));
        final TiltListener tiltListener = new TiltListener(unit);
        Thread thread = new Thread() {

            @Override
            public void run() {
                // The worker holds the listener's monitor while starting the task; the callbacks
                // synchronize on the same listener, so they cannot set answered and notify until
                // wait releases the monitor.
                synchronized (tiltListener) {
                    try {
                        tiltScenario.createTiltRangeTask(tiltListener, unit.getUnitId(),
                                minAngle, maxAngle).start();
                        // The wait budget is 60000 + timeout + 10000 ms; with timeout 30000 that
                        // is 100000 ms.
                        long left = 60000 + timeout + 10000;
                        // The remaining time is recomputed after each wake-up, so early wake-ups
                        // resume waiting until answered is set or the deadline passes.
                        for (long end = System.currentTimeMillis() + left; !answered && left > 0; left = end - System.currentTimeMillis()) {
                            tiltListener.wait(left);
                        }
                        if (!answered) {
                            AssetLogger.logError(new StringBuilder(threadStrings[0]).append(getUnitName(unit)).append(threadStrings[7])
                                    .append(objectName).toString());
                            succeeded = false;
                        }
                    } catch (Exception ex) {
                        AssetLogger.logError(new StringBuilder(threadStrings[1]).append(getUnitName(unit)).append(threadStrings[6])
                                .append(objectName).toString(), ex);
                        succeeded = false;
                    }
                }
                // The second phase waits on the unit's monitor for TiltStateListener to clear
                // waiting, with the same budget but a single wait.
                if (succeeded) {
                    synchronized (unit) {
                        try {
                            // Checking waiting under the unit's monitor skips the wait when the
                            // notification already arrived during the first phase.
                            if (waiting) {
                                unit.wait(60000 + timeout + 10000);
                            }
                            if (waiting) {
                                AssetLogger.logError(new StringBuilder(threadStrings[0]).append(getUnitName(unit)).append(threadStrings[7])
                                        .append(objectName).toString());
                                succeeded = false;
                            } else if (isUnitFaulty(unit)) {
                                AssetLogger.logError(new StringBuilder(threadStrings[4]).append(getUnitName(unit)).append(threadStrings[8])
                                        .append(getUnitStatus(unit)).append(threadStrings[3]).append(objectName).toString());
                                succeeded = false;
                            } else {
                                AssetLogger.logDebug(new StringBuilder(threadStrings[9]).append(getUnitName(unit)).append(threadStrings[10])
                                        .append(objectName).toString());
                            }
                        } catch (InterruptedException ex) {
                            AssetLogger.logError(new StringBuilder(threadStrings[5])
                                    .append(getUnitName(unit)).append(threadStrings[2]).append(objectName).toString(), ex);
                            succeeded = false;
                        }
                    }
                }
                synchronized (this) {
                    notify();
                }
            }
        };
        thread.start();
        synchronized (thread) {
            try {
                // The caller blocks until the worker ends, so adjustTilt is synchronous; an
                // interrupt restores the interrupt flag and returns false.
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                succeeded = false;
            }
        }
        return succeeded;
    }

    /**
     * Callbacks of the tilt range task: completion and failure both set answered and notify under
     * this listener's monitor, which the worker waits on; failure also clears succeeded.
     */
    private final class TiltListener
            extends
            TiltCallbackAdapter {

        private final AntennaUnit antennaUnit;

        private TiltListener(AntennaUnit antennaUnit) {
            this.antennaUnit = antennaUnit;
        }

        @Override
        public void onComplete() {
            AssetLogger.logDebug(tiltListenerStrings[1] + getUnitName(antennaUnit)
                    + tiltListenerStrings[0] + objectName);
            synchronized (this) {
                answered = true;
                notify();
            }
        }

        @Override
        public void onFailure(int errorCode) {
            AssetLogger.logError(tiltListenerStrings[2] + getUnitName(antennaUnit)
                    + tiltListenerStrings[3] + objectName);
            synchronized (this) {
                succeeded = false;
                answered = true;
                notify();
            }
        }
    }

    /**
     * Reacts only to XmlNotification messages of notification type 10, which it passes to
     * checkNotification.
     */
    private final class TiltStateListener implements BtsNotificationListener {
        private final AntennaUnit antennaUnit;

        private TiltStateListener(AntennaUnit antennaUnit) {
            this.antennaUnit = antennaUnit;
        }

        public void btsNotificationReceived(BtsMessage btsMessage) {
            if (btsMessage instanceof XmlNotification) {
                XmlNotification xmlNotification = (XmlNotification) btsMessage;
                if (xmlNotification.getNotificationType() == 10) {
                    checkNotification(xmlNotification);
                }
            }
        }

        /**
         * Only content nodes with children are examined, using the first child's value; one node
         * must name this unit's id and another must carry the expected status, in any order. On a
         * match it holds the unit's monitor, pauses, clears waiting and wakes the worker.
         */
        private void checkNotification(XmlNotification message) {
            boolean antUnitNameOk = false;
            boolean statusOk = false;
            NodeList children = message.getContentNodes();
            for (int i = 0; i < children.getLength(); i++) {
                final Node item = children.item(i);
                if (item.hasChildNodes()) {
                    String itemName = item.getNodeName();
                    String value = item.getFirstChild().getNodeValue();
                    if (stateListenerStrings[2].equalsIgnoreCase(itemName)
                            && value.equalsIgnoreCase(String.valueOf(antennaUnit.getUnitId()))) {
                        antUnitNameOk = true;
                    } else if (stateListenerStrings[4].equalsIgnoreCase(itemName)
                            && stateListenerStrings[0].equalsIgnoreCase(value)) {
                        statusOk = true;
                    }
                }

            }
            if (antUnitNameOk && statusOk) {
                synchronized (antennaUnit) {
                    try {
                        Logger.getLogger(getClass()).debug(stateListenerStrings[1]);
                        // The 10000 ms pause happens while holding the unit's monitor, so the
                        // worker cannot resume during it; even if the sleep is interrupted,
                        // waiting is still cleared.
                        TimeUnit.MILLISECONDS.sleep(10000L);
                    } catch (InterruptedException ex) {
                        AssetLogger.logError(stateListenerStrings[3], ex);
                    }
                    waiting = false;
                    antennaUnit.notify();
                }
            }
        }
    }
}
