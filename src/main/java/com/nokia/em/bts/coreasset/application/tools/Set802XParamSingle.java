/*
 * Applies an 802.1X parameter set to a target. readParameters must run first, because it stores
 * the config location that execute then parses into a ConfigParamSet. Only targets with one of
 * four DOT1X profile flags are processed. When the connection mode is 37, execute starts a
 * listener-driven scenario and polls until a callback sets done. Otherwise it builds a RAML
 * request, sends it and waits for one reply. Every failure is reported through resultStatus with
 * an error code.
 */
package com.nokia.em.bts.coreasset.application.tools;

import com.nokia.em.bts.coreasset.application.util.AssetLogger;
import com.nokia.em.bts.coreasset.application.util.MessageUtil;
import com.nokia.em.bts.coreasset.application.util.ProfileFlags;
import com.nokia.em.bts.coreasset.application.util.ToolContext;
import com.nokia.em.bts.coreasset.scenario.ConnectionScenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams.ConfigListener;
import com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams.ConfigParam;
import com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams.ConfigParamSet;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorResponse;
import com.nokia.em.bts.rp.master.message.ScenarioRequest;
import com.nokia.em.poseidon.frameworks.raml.RamlElement2;
import com.nokia.em.poseidon.frameworks.raml.RamlParameter;
import com.nokia.em.poseidon.util.ParameterSet;

import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class Set802XParamSingle extends SimpleToolBase implements ConfigListener {
    /**
     * This is handed to DocumentBuilder.parse(String), which treats it as a URI to fetch, not as
     * inline XML text.
     */
    private String xmlConfig;
    /**
     * execute sets this and buildRequest reads it, so buildRequest only works after a successful
     * parse.
     */
    private ConfigParamSet params;
    private static final String[] messages;
    private static String propertyKey;
    /**
     * It is volatile so that writes from the listener callbacks are seen by the polling loop in
     * execute.
     */
    private volatile boolean done;

    @Override
    protected void readParameters(ParameterSet params) throws Exception {
        // If the key is missing, the error is logged and a plain Exception aborts parameter
        // reading.
        if (params.containsKey(propertyKey)) {
            xmlConfig = params.getValue(propertyKey);
        } else {
            AssetLogger.logError(messages[6]);
            throw new Exception();
        }
    }

    @Override
    protected void execute() {
        // It is reset on every run so that a completion from an earlier run cannot end this run's
        // wait.
        done = false;
        ProfileFlags flags = toolContext.getTarget();

        // The branch is empty on purpose: any one of the four flags lets execution continue, and
        // having none ends the run with error code 170.
        if (flags.hasFlag(ProfileFlags.DOT1X_PROFILE_PRIMARY)
            || flags.hasFlag(ProfileFlags.DOT1X_PROFILE_SECONDARY)
            || flags.hasFlag(ProfileFlags.DOT1X_PROFILE_TERTIARY)
            || flags.hasFlag(ProfileFlags.DOT1X_PROFILE_QUATERNARY)) {
        } else {
            AssetLogger.logError(messages[4]);
            resultStatus.setErrorCode(170);
            resultStatus.setSuccess(false);
            return;
        }

        // A null result, from a null or empty location or from a failed parse, gives error code 3.
        params = parseParams(xmlConfig);
        if (params == null) {
            resultStatus.setErrorCode(3);
            resultStatus.setSuccess(false);
            return;
        }

        if (runtimeStatus.getConnectionMode() == 37) {
            ScenarioFactory factory = new ConnectionScenario(btsConnection);
            factory.create(this, params).start();
            // Wait until the listener callbacks report completion, at most the timeout
            long end = System.currentTimeMillis() + timeout;
            // It polls every 100 ms, so a 5000 ms timeout allows about 50 checks. An interrupt
            // restores the thread's flag and stops waiting early.
            while(!done && System.currentTimeMillis() < end) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            // If onSaveFailed has already set done, it also recorded the failure, so this branch
            // only covers a timeout or an interrupt.
            if (!done) {
                AssetLogger.logError(messages[1] + targetName);
                resultStatus.setSuccess(false);
                resultStatus.setErrorCode(166);
            }
            return;
        }

        // The scenario id ties the request to the reply that receiveFromBTS waits for.
        final int scenario = btsConnection.createScenario();
        ScenarioRequest request = new ScenarioRequest(scenario,
            MessageUtil.buildMessage(buildRequest(toolContext), messages[2]));

        btsConnection.sendToBTS(request);

        BtsMessage response = btsConnection.receiveFromBTS(scenario, timeout);

        // A null reply or any non-ErrorResponse fails this instanceof test and falls through to
        // error 166 below.
        if (response instanceof ErrorResponse) {
            ErrorResponse eResponse = (ErrorResponse)response;

            // An ErrorResponse can still signal success, depending on MessageUtil.isSuccess.
            if (MessageUtil.isSuccess(eResponse)) {
                AssetLogger.logDebug(messages[3] + targetName);
                return;
            } else {
                AssetLogger.logError(messages[0] + targetName);
                resultStatus.setSuccess(false);
                resultStatus.setErrorCode(166);
                return;
            }
        }

        AssetLogger.logError(messages[1] + targetName);
        resultStatus.setSuccess(false);
        resultStatus.setErrorCode(166);
        return;
    }

    protected ConfigParamSet parseParams(String xmlParams) {
        ConfigParamSet configParamSet = null;
        if (xmlParams == null || xmlParams.isEmpty()) {
            return null;
        }

        configParamSet = parseXml(xmlParams, configParamSet);
        return configParamSet;
    }
    
    private ConfigParamSet parseXml(String xmlFileName, ConfigParamSet configParamSet) {
        if (xmlFileName != null) {
            try {
                DocumentBuilderFactory dbfactory
                = DocumentBuilderFactory.newInstance();
                // The entity features are set on the factory before newDocumentBuilder, because
                // only builders created afterwards take them up.
                dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbfactory.setExpandEntityReferences(false);
                DocumentBuilder builder = dbfactory.newDocumentBuilder();
                Document doc = builder.parse(xmlFileName);
                // The set is built from the document's first child node.
                configParamSet = new ConfigParamSet(doc.getFirstChild());
            } catch (Exception e) {
                // On any exception the incoming configParamSet, which is null from parseParams, is
                // returned unchanged.
                AssetLogger.logError(messages[9], e);
            }
        }
        return configParamSet;
    }

    @Override
    protected String getName() {
        return messages[8];
    }

    private RamlElement2 buildRequest(ToolContext ctx) {
        try {
            RamlElement2 rootElement = null;
            // With no attributes, the element is named from the target's name. Otherwise the name
            // is looked up in the attribute map and one attribute is set.
            if (ctx.getTarget().getAttributes().size() == 0) {
                rootElement = new RamlElement2(messages[12], messages[13], messages[16], null);
                rootElement.setName(ctx.getTarget().getName().replace("", ""));
            } else {
                rootElement = new RamlElement2(messages[15], messages[11],messages[10], null);
                rootElement.setAttribute(messages[14], messages[18]);
                rootElement.setName(ctx.getTarget().getAttributes().get(messages[17]));
            }

            Iterator<ConfigParam> iterator = params.getValues().keySet().iterator();
            while (iterator.hasNext()) {
                ConfigParam param = iterator.next();
                // This parameter is never copied into the outgoing request.
                if (param == ConfigParam.PORT_NETWORK_ACCESS_SECURITY_CLIENT_STATUS)
                    continue;
                RamlParameter paramComposite = new RamlParameter(param.getNodeName()
                                                                    .replaceAll("", ""),
                                                                params.getValues().get(param));
                rootElement.addParameter(paramComposite);
            }

            return rootElement;
        } catch (Exception e) {
            // Any failure is rethrown unchecked, so it leaves execute without setting
            // resultStatus.
            throw new IllegalStateException(e);
        }
    }

    public void onParamsChanged(ConfigParamSet configParamSet) {
    }

    /**
     * It sets done without touching resultStatus, so the polling loop ends and the run counts as
     * successful.
     */
    public void onParamsSaved(ConfigParamSet configParamSet) {
        AssetLogger.logDebug(messages[7] + targetName);
        done = true;
    }

    public void onSaveFailed(int number) {
        AssetLogger.logError(messages[5] + targetName);
        // The failure status is set before the volatile write to done, so the polling loop sees it
        // once it observes done.
        resultStatus.setSuccess(false);
        resultStatus.setErrorCode(166);
        done = true;
    }

    /**
     * Like onParamsChanged, status changes are ignored. Only the save callbacks affect the run.
     */
    public void onStatusChanged(int connStatus) {

    }
    
    static {
        // These 19 entries match the indices 0 to 18 used above. Both messages and propertyKey are
        // ready before any instance method runs.
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        String[] ss = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            ss[i] = decode(encoded[i]);
        }
        messages = ss;
        propertyKey = decode("");
    }

    // Reverses the XOR encoding applied to the string literals of this class.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int j = 0; j < chars.length; j++) {
            int key;
            // As in the label decoder, the key cycles with period five: index 6 uses the key for
            // index 1 (59).
            switch (j % 5) {
            case 0:
                key = 50;
                break;
            case 1:
                key = 59;
                break;
            case 2:
                key = 96;
                break;
            case 3:
                key = 126;
                break;
            default:
                key = 83;
                break;
            }
            chars[j] = (char) (chars[j] ^ key);
        }
        return new String(chars).intern();
    }
}
