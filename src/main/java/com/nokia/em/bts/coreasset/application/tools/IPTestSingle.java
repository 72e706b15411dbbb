/*
 * Runs one IP test against a BTS and reports the outcome as a FeedbackResult holding a success
 * flag, a message and an error code. execute checks the optional test-time parameter and the
 * required address. It then uses the caller's context or creates its own, builds a request with
 * buildRequest, sends it as a scenario and waits for the reply. The reply type decides the result;
 * error replies are sorted by searching their text payload with the matching helpers. All labels
 * come from a static table that the static initializer fills once at class load.
 */
package com.nokia.em.bts.coreasset.application.tools;

import com.nokia.em.bts.coreasset.application.util.BtsInformation;
import com.nokia.em.bts.coreasset.application.util.ToolContext;
import com.nokia.em.bts.coreasset.application.util.AssetLogger;
import com.nokia.em.bts.coreasset.application.util.MessageUtil;
import com.nokia.em.bts.coreasset.configuration.BtsConfig;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ScenarioRequest;
import com.nokia.em.bts.rp.master.message.ErrorResponse;
import com.nokia.em.bts.rp.master.message.RejectResponse;
import com.nokia.em.bts.rp.master.tool.TextUtil;
import com.nokia.em.poseidon.frameworks.raml.RamlElement2;
import com.nokia.em.poseidon.frameworks.raml.RamlParameter;
import com.nokia.em.poseidon.util.ParameterSet;

import java.util.Map;

/**
 * Relies on inherited helpers for parameter handling, context setup and disposal, config
 * description and connection-failure reporting, and for the timeout field.
 */
public class IPTestSingle extends ToolBase {
   private static final String encodedLabelB;
   private static final String encodedLabelF;
   private static final String encodedLabelE;
   private static final String encodedLabelA;
   private static final String encodedLabelD;
   private static final String encodedLabelC;
   /**
    * Instance state that every execute call overwrites at its start and then reads in its log
    * lines.
    */
   private String btsName;
   /**
    * Holds 44 entries, indexed 0 to 43. The table is published only after the static initializer
    * has filled every slot.
    */
   private static final String[] stringTable;

   @Override
   public OperationResult execute(ToolContext toolContext, BtsInformation btsInfo, ParameterSet params) {
      // Checked exceptions from the BTS connection pass through undeclared
      try {
         // A local copy, so replacing a null context does not touch the caller's argument.
         ToolContext iPTestContext = toolContext;
         this.applyParameters(params);
         this.btsName = btsInfo.getBtsId();
         String userId = btsInfo.getUserId();
         String password = btsInfo.getPassword();
         Map<String, String> props = this.readProperties(params);
         FeedbackResult response = new FeedbackResult(this.btsName);
         // The test time is optional. Null becomes an empty string, so buildRequest then sends the
         // prefix from entry 32 with nothing appended.
         String btsTestTimeStr = params.getValue(stringTable[21]);
         if (btsTestTimeStr == null) {
            btsTestTimeStr = "";
         } else {
            try {
               // The parsed value is thrown away; the check only proves the text is an integer.
               // "30" or "-5" passes and is sent unchanged, while "3x" returns error code 3.
               Integer.valueOf(btsTestTimeStr);
            } catch (Exception e) {
               AssetLogger.logError(stringTable[13]);
               response.setSuccess(false);
               response.setMessage(stringTable[6]);
               response.setErrorCode(3);
               return response;
            }
         }

         String operation = params.getValue(stringTable[11]);
         String btsAddr = params.getValue(stringTable[15]);
         // A missing address fails with code 3 before any context or connection is created.
         if (btsAddr == null) {
            AssetLogger.logError(stringTable[20]);
            response.setSuccess(false);
            response.setMessage(stringTable[3]);
            response.setErrorCode(3);
            return response;
         } else {
            // Passed to disposeContext, which separates a context this call created from one the
            // caller owns.
            boolean createdOwnCon = false;
            if (iPTestContext == null) {
               iPTestContext = this.createContext(this.btsName, userId, password, props);
               createdOwnCon = true;
            }

            if (iPTestContext.isConnected()) {
               BtsConnection connection = iPTestContext.getConnection();
               BtsConfig config = iPTestContext.getConfig();
               // Falls back to building a config when the context holds none.
               if (config == null) {
                  config = this.buildConfig(iPTestContext);
               }

               response.setConfigInfo(this.describeConfig(config));
               AssetLogger.logDebug(new StringBuilder(stringTable[7]).append(this.btsName).toString());
               // The transaction id ties the outgoing request to the reply read below.
               int transactionId = connection.createScenario();
               RamlElement2 requestElement = this.buildRequest(iPTestContext, operation, btsAddr, btsTestTimeStr);
               connection.sendToBTS(new ScenarioRequest(transactionId, MessageUtil.serialize(requestElement, stringTable[18])));
               // Every reply case below writes its outcome into the same response object.
               BtsMessage responseMsg = connection.receiveFromBTS(transactionId, this.timeout);
               // An ErrorResponse can end three ways. Without the primary match it fails with code
               // 89 and the extracted detail. With both matches only a message is set and success
               // is left as is. With the primary match alone it fails with code 90.
               if (responseMsg instanceof ErrorResponse) {
                  ErrorResponse msg = (ErrorResponse)responseMsg;
                  if (!this.matchesFailureCode(msg)) {
                     AssetLogger.logError(new StringBuilder(stringTable[14]).append(this.btsName).toString());
                     response.setSuccess(false);
                     response.setMessage(this.extractErrorDetail(msg));
                     response.setErrorCode(89);
                  } else if (this.matchesSecondaryFailureCode(msg)) {
                     AssetLogger.logDebug(new StringBuilder(stringTable[10]).append(this.btsName).toString());
                     response.setMessage(stringTable[19]);
                  } else {
                     AssetLogger.logError(new StringBuilder(stringTable[4]).append(this.btsName).toString());
                     response.setSuccess(false);
                     response.setMessage(stringTable[8]);
                     response.setErrorCode(90);
                  }
               } else if (responseMsg instanceof RejectResponse) {
                  AssetLogger.logError(new StringBuilder(stringTable[5]).append(this.btsName).toString());
                  response.setSuccess(false);
                  response.setMessage(stringTable[17]);
                  response.setErrorCode(8);
               } else if (responseMsg == null) {
                  AssetLogger.logError(new StringBuilder(stringTable[9]).append(this.btsName).toString());
                  response.setSuccess(false);
                  response.setMessage(stringTable[12]);
                  response.setErrorCode(89);
               } else {
                  AssetLogger.logError(new StringBuilder(stringTable[2]).append(this.btsName).toString());
                  response.setSuccess(false);
                  response.setMessage(stringTable[16]);
                  response.setErrorCode(89);
               }

               // Reached after every reply case. An exception thrown earlier skips this call and
               // leaves execute through the catch below.
               this.disposeContext(iPTestContext, createdOwnCon);
            } else {
               this.handleConnectionFailure(response, iPTestContext);
            }

            return response;
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   /**
    * Searches the payload text for the marker in entry 23. An index of 0 counts as not found, the
    * same as -1. The slice starts after entry 22's length and ends after entry 24's length plus
    * one, both measured from the marker. For example, a marker at 10 with lengths 5 and 7 gives
    * substring(15, 18). A payload too short for the end index makes substring throw
    * StringIndexOutOfBoundsException, which then propagates out of execute.
    */
   private boolean matchesFailureCode(ErrorResponse msg) {
      String errMsg = TextUtil.toText(msg.getPayload());
      int startPos = errMsg.indexOf(stringTable[23]);
      if (startPos > 0) {
         String actual = errMsg.substring(startPos + stringTable[22].length(), startPos + stringTable[24].length() + 1);
         return actual.equalsIgnoreCase("");
      } else {
         return false;
      }
   }

   /**
    * Same scheme with entries 25, 27 and 26. execute consults it only after matchesFailureCode has
    * returned true.
    */
   private boolean matchesSecondaryFailureCode(ErrorResponse msg) {
      String errMsg = TextUtil.toText(msg.getPayload());
      int startPos = errMsg.indexOf(stringTable[25]);
      if (startPos > 0) {
         String actual = errMsg.substring(startPos + stringTable[27].length(), startPos + stringTable[26].length() + 1);
         return actual.equalsIgnoreCase("");
      } else {
         return false;
      }
   }

   /**
    * Returns an empty string when the marker in entry 0 is missing or sits at index 0. Otherwise
    * it drops everything up to the marker's position plus entry 1's length, then trims the
    * remainder.
    */
   private String extractErrorDetail(ErrorResponse msg) {
      String errMsg = TextUtil.toText(msg.getPayload());
      int startPos = errMsg.indexOf(stringTable[0]);
      if (startPos > 0) {
         errMsg = errMsg.substring(startPos + stringTable[1].length());
         return errMsg.substring(0, errMsg.indexOf(""));
      } else {
         return "";
      }
   }

   /**
    * Chooses between two request shapes. A target without attributes is named from its own name. A
    * target with attributes is named from the attribute keyed by entry 38 and gets an extra
    * attribute. Both shapes then share one attribute, an optional operation parameter, the address
    * and the prefixed test time. Any exception yields null, which execute passes straight to
    * serialization.
    */
   private RamlElement2 buildRequest(ToolContext toolContext, String operation, String btsAddr, String btsTestTimeStr) {
      RamlElement2 req = null;

      try {
         if (toolContext.getTarget().getAttributes().size() == 0) {
            req = new RamlElement2(stringTable[33], stringTable[30], stringTable[29], null);
            req.setName(toolContext.getTarget().getName().replace("", ""));
         } else {
            req = new RamlElement2(stringTable[28], stringTable[42], stringTable[37], null);
            req.setAttribute(stringTable[34], stringTable[31]);
            req.setName(toolContext.getTarget().getAttributes().get(stringTable[38]));
         }

         req.setAttribute(stringTable[39], stringTable[40]);
         if (operation != null) {
            req.addParameter(new RamlParameter(stringTable[36], operation));
         }

         req.addParameter(new RamlParameter(stringTable[35], btsAddr));
         req.addParameter(new RamlParameter(stringTable[41], new StringBuilder(stringTable[32]).append(btsTestTimeStr).toString()));
         return req;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Returns entry 43 of the label table.
    */
   @Override
   protected String getName() {
      return stringTable[43];
   }

   // Strings are stored masked with a repeating five-value XOR key
   private static String decode(String encoded) {
      char[] tempArr = encoded.toCharArray();

      for (int i = 0; i < tempArr.length; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 79;
            break;
         case 1:
            key = 99;
            break;
         case 2:
            key = 57;
            break;
         case 3:
            key = 23;
            break;
         default:
            key = 122;
         }

         tempArr[i] = (char)(tempArr[i] ^ key);
      }

      return (new String(tempArr)).intern();
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   static {
      // Runs once when the class is initialized, before any execute call can read the table.
      encodedLabelF = decode("");
      encodedLabelC = decode("");
      encodedLabelE = decode("");
      encodedLabelD = decode("");
      encodedLabelA = decode("");
      encodedLabelB = decode("");
      // Filled in a local array and assigned to the field only at the end.
      String[] table = new String[44];
      table[0] = decode("");
      table[1] = decode("");
      table[2] = decode("");
      table[3] = decode("");
      table[4] = decode("");
      table[5] = decode("");
      table[6] = decode("");
      table[7] = decode("");
      table[8] = decode("");
      table[9] = decode("");
      table[10] = decode("");
      table[11] = decode("");
      table[12] = decode("");
      table[13] = decode("");
      table[14] = decode("");
      table[15] = decode("");
      table[16] = decode("");
      table[17] = decode("");
      table[18] = decode("");
      table[19] = decode("");
      table[20] = decode("");
      table[21] = decode("");
      table[22] = decode("");
      table[23] = decode("");
      table[24] = decode("");
      table[25] = decode("");
      table[26] = decode("");
      table[27] = decode("");
      table[28] = decode("");
      table[29] = decode("");
      table[30] = decode("");
      table[31] = decode("");
      table[32] = decode("");
      table[33] = decode("");
      table[34] = decode("");
      table[35] = decode("");
      table[36] = decode("");
      table[37] = decode("");
      table[38] = decode("");
      table[39] = decode("");
      table[40] = decode("");
      table[41] = decode("");
      table[42] = decode("");
      table[43] = decode("");
      stringTable = table;
   }
}
