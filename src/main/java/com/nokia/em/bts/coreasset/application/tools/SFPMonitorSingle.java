/*
 * Runs one SFP monitoring session against a single unit and turns what it receives into an output
 * file. execute reads the interval and verify options, then uses the given tool context or creates
 * its own, and resolves the module configuration. It starts a scenario with this object as
 * listener and polls flags that the listener callbacks set. Each received node is merged into a
 * map of records held in an AtomicReference. At the end execute writes either the last received
 * node as XML or a text report that combines the merged records with items parsed from a captured
 * file.
 */
package com.nokia.em.bts.coreasset.application.tools;

import com.nokia.em.bts.coreasset.application.sfp.parser.Attribute;
import com.nokia.em.bts.coreasset.application.sfp.parser.Record;
import com.nokia.em.bts.coreasset.application.sfp.parser.SfpDocumentParser;
import com.nokia.em.bts.coreasset.application.sfp.parser.SfpEntryFactory;
import com.nokia.em.bts.coreasset.application.sfp.parser.SfpMerger;
import com.nokia.em.bts.coreasset.application.util.BtsInformation;
import com.nokia.em.bts.coreasset.application.util.AssetLogger;
import com.nokia.em.bts.coreasset.application.util.StringSanitizer;
import com.nokia.em.bts.coreasset.application.util.ToolContext;
import com.nokia.em.bts.coreasset.configuration.BtsConfig;
import com.nokia.em.bts.coreasset.scenario.btstests.sfpdatamonitoring.SfpDataMonitorEvent;
import com.nokia.em.bts.coreasset.scenario.btstests.sfpdatamonitoring.SfpDataMonitorListener;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.coreasset.scenario.ConnectionScenario;
import com.nokia.em.bts.coreasset.application.sfp.SfpDescriptionFormatter;
import com.nokia.em.bts.coreasset.application.sfp.SfpReportFactory;
import com.nokia.em.bts.coreasset.application.sfp.model.SfpReportModel;
import com.nokia.em.bts.coreasset.application.sfp.parser.Property;
import com.nokia.em.bts.coreasset.application.sfp.parser.SfpMeasurement;
import com.nokia.em.bts.coreasset.application.sfp.report.SfpReportBuilder;
import com.nokia.em.bts.coreasset.application.sfp.report.SfpReportWriter;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.poseidon.frameworks.raml.RamlElement;
import com.nokia.em.poseidon.frameworks.raml.RamlDocument;
import com.nokia.em.poseidon.frameworks.raml.RamlItem;
import com.nokia.em.poseidon.util.ParameterSet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Executes SFP monitor tool in single run.
 */
public class SFPMonitorSingle extends ToolBase implements SfpDataMonitorListener {

	/**
	 * BTS id taken from btsInformation; it is appended to every log message and sanitized into
	 * report file names.
	 */
	protected String unitName;
	protected String moduleName;
	protected BtsConfig moduleConfig;
	/**
	 * Both the default and the lowest accepted interval; smaller requested values are raised to
	 * it.
	 */
	private static final int DEFAULT_INTERVAL = 120;
    private int interval = DEFAULT_INTERVAL;
	/**
	 * finished is set by onStop, onFault and onCancel, aborted by onFailure, and dataReady by
	 * onNodeReceived; they are volatile so the polling loops in execute see these writes even when
	 * a callback runs on another thread.
	 */
	protected volatile boolean finished = false;
	protected volatile boolean aborted = false;
	protected volatile boolean dataReady = false;
	/**
	 * When set, execute saves the raw monitor XML instead of building the text report.
	 */
	protected boolean autoVerify = false;
	protected static final String sharedText;
	protected static final String extraText;
	/**
	 * Last node delivered by onNodeReceived; saveMonitorXml copies it into a new document.
	 */
	protected Node monitorNode;
	/**
	 * Records keyed by their id; each received node replaces the whole map through getAndUpdate.
	 */
	protected AtomicReference<Map<String, Record>> sfpEntries;
	protected ToolContext connection;
	protected ScenarioFactory scenarioFactory;
	protected OperationResult result = null;
	/**
	 * Created lazily by initParser on the first merge and then reused for the life of the
	 * instance.
	 */
	protected SfpMerger merger = null;
	/**
	 * Table of 30 message and key strings built once in the static block; members refer to its
	 * entries by index.
	 */
	private static final String[] strings;

	static {
		// Each constant goes through decode once, when the class is loaded.
		extraText = decode("");
		sharedText = decode("");
		String[] table = new String[30];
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
		strings = table;
	}

	/**
	 * Reverses the character masking applied to the stored string constants.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with one of five keys chosen by index % 5, so the keys repeat
		// every five characters; for example, index 7 gives 7 % 5 = 2 and key 55. XOR undoes
		// itself, so applying the same keys again gives back the input.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 41;
					break;
				case 1:
					key = 22;
					break;
				case 2:
					key = 55;
					break;
				case 3:
					key = 35;
					break;
				default:
					key = 60;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning returns the pooled instance, so equal constants share one String object.
		return new String(chars).intern();
	}

	@Override
	public OperationResult execute(ToolContext connectionContext, BtsInformation btsInformation, ParameterSet parameters) {

        applyParameters(parameters);
        if (parameters.hasParameter(strings[23])) {
            try {
                // Example: a value of 60 is below 120, so a warning is logged and 120 is used; a
                // non-numeric value raises NumberFormatException and also falls back to 120.
                interval = Integer.parseInt(parameters.getValue(strings[27]));
                if (interval < DEFAULT_INTERVAL) {
                    AssetLogger.logWarn(strings[26]);
                    interval = DEFAULT_INTERVAL;
                }
            } catch (NumberFormatException nfe) {
                AssetLogger.logError(strings[25]);
                interval = DEFAULT_INTERVAL;
            }
        }        
		autoVerify = parameters.hasParameter(strings[22]);
        this.unitName = btsInformation.getBtsId();
		this.result = new OperationResult();
		// A new empty map for each run, so merges never start from records left by an earlier run.
		this.sfpEntries = new AtomicReference<>(new HashMap());

		// Records whether this method created the context; the flag is passed to disposeContext on
		// the early returns.
		boolean ownsConnection = false;
		ToolContext connection = connectionContext;
		if (connection == null) {
			String userId = btsInformation.getUserId();
			String password = btsInformation.getPassword();
			Map parsedParameters = readProperties(parameters);
			connection = createContext(this.unitName, userId, password, parsedParameters);
			ownsConnection = true;
		}

		this.connection = connection;

		if (connection.isConnected()) {
			prepareConnection(connection);
			BtsConnection btsConnection = connection.getConnection();
			this.moduleConfig = connection.getConfig();
			// The configuration is built from the connection when the context does not supply one;
			// if that also gives null, the run ends below with error code 70.
			if (this.moduleConfig == null) {
				this.moduleConfig = buildConfig(connection);
			}
			this.moduleName = this.moduleConfig == null ? strings[24] : this.moduleConfig.getModuleName();
			result.setConfigInfo(describeConfig(moduleConfig));
			result.setConnectionInfo(connection.getConnectionInfo());

			if (this.moduleConfig == null) {				
                AssetLogger.logError(strings[28] + this.unitName);
				result.setSuccess(false);
				result.setErrorCode(70);
				disposeContext(connection, ownsConnection);
				return result;
			}

			this.scenarioFactory = new ConnectionScenario(btsConnection);
			// Passing this registers the listener callbacks that drive finished, aborted and
			// dataReady.
			Scenario scenario = scenarioFactory.createScenario(this);
            scenario.start();
			
			// Waits for at most interval + 1 one-second sleeps (0 through interval inclusive) and
			// leaves early once a callback sets finished or aborted. Interruptions are swallowed,
			// so an interrupt only shortens that one sleep.
			for (int tryCount = 0; tryCount <= interval; tryCount++) {
				if (finished) {
					break;
				}
				if (aborted) {
					break;
				}
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException ignored) {
				}
			}

			// onFailure has already stored error code 140, so the result is returned without
			// writing any output.
			if (aborted) {
				scenario.stop();
				disposeContext(connection, ownsConnection);
				return result;
			}
            
			scenario.stop();
            
			// This loop has no time limit and ends only once finished is set, by onStop, onFault
			// or onCancel.
			for (;;) {
                if (finished) {
					break;
				}
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ignored) {
                }
            }
			// Stops here when a callback has already marked the result as failed, for example
			// onCancel with code 150; no output is written in that case.
			if(!result.isSuccess())
				return result;

			// dataReady becomes true only after at least one onNodeReceived, so monitorNode and
			// sfpEntries hold data here.
			if(dataReady) {
				if (autoVerify) {
					saveMonitorXml();
				}
				else {
					writeReport();
				}
			}
			else {
				AssetLogger.logError(strings[29]);
				result.setSuccess(false);
				// Code 140 is also used when writing output fails and by onFailure.
				result.setErrorCode(140);	
			}
			completeRun();
		}
        else {
            handleConnectionFailure(result, connection);
        }
		return result;
	}

	@Override
	protected void onCancel() {
		// Setting finished releases both waiting loops in execute, and the failure code makes
		// execute return before any output is written.
		this.finished = true;
		this.result.setSuccess(false);
		this.result.setErrorCode(150);
	}
        
        protected List<RamlItem> parseReportFile() 
        {
            // When capture fails the method returns an empty list, and writeReport still builds a
            // report from the merged records alone.
            File file = captureToFile(this.connection, this.scenarioFactory);
            if (file == null) {
                AssetLogger.logError(strings[8] + unitName);
                return Collections.EMPTY_LIST;
            }
            
            if(verbose)
                AssetLogger.logInfo(strings[10] + unitName);
            
            RamlDocument doc;
            try{
                doc = new RamlDocument(file);
            }
            catch(Exception e)
            {
                AssetLogger.logError(strings[9] + unitName, e);
                return Collections.EMPTY_LIST;
            }
            finally
            {
                // the captured raw file is removed unless temporary files are kept
                if(!keepTemporaryFiles) {
                    // The finally block runs whether parsing succeeded or threw; if an immediate
                    // delete fails, the file is scheduled for deletion when the JVM exits.
                    if (!file.delete()) {
                        file.deleteOnExit();
                    }
                }
            }
                
            if(doc.getElements().isEmpty()){
                AssetLogger.logError(strings[7] + unitName);
                return Collections.EMPTY_LIST;
            }
                
            // Returns the children of the first top-level element that match the name held in
            // strings[11].
            return ((RamlElement) doc.getElements().get(0)).getChildren(strings[11]);
	}

	protected void saveMonitorXml() {
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		dbFactory.setNamespaceAware(true);
		try {
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.newDocument();

			// A DOM node belongs to its owner document and cannot be appended to another one
			// directly, so it is deep-copied with importNode first.
			Node importedNode = doc.importNode(monitorNode, true);
			doc.appendChild(importedNode);

			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(strings[16], strings[20]);
			transformer.setOutputProperty(strings[19], "");

			DOMSource domSource = new DOMSource(doc);
			StreamResult streamResult = new StreamResult(createReportFile(strings[18]));
			transformer.transform(domSource, streamResult);
		} catch (Exception e) {
            AssetLogger.logError(strings[17] + unitName);
			result.setSuccess(false);
			result.setErrorCode(140);
		}
	}

	protected void writeReport() {
		SfpDescriptionFormatter formatter = new SfpDescriptionFormatter();
		// Each of the three lists below is handed to the model in the order shown.
		List<Attribute> sfpAttributes = new ArrayList<>(18);
		sfpAttributes.add(Attribute.VENDOR);
		sfpAttributes.add(Attribute.SERIAL_NUMBER);
		sfpAttributes.add(Attribute.CONNECTOR_TYPE);
		sfpAttributes.add(Attribute.SFP_WAVELENGTH);
		sfpAttributes.add(Attribute.SFP_TRANSMISSION_MODE);
		sfpAttributes.add(Attribute.SFP_TRANSMISSION_RATE);
		sfpAttributes.add(Attribute.TRANSMISSION_DISTANCE);
		sfpAttributes.add(Attribute.TX_POWER_HIGH_ALARM_THRESHOLD);
		sfpAttributes.add(Attribute.TX_POWER_LOW_ALARM_THRESHOLD);
		sfpAttributes.add(Attribute.TX_POWER_HIGH_WARNING_THRESHOLD);
		sfpAttributes.add(Attribute.TX_POWER_LOW_WARNING_THRESHOLD);
		sfpAttributes.add(Attribute.RX_POWER_HIGH_ALARM_THRESHOLD);
		sfpAttributes.add(Attribute.RX_POWER_LOW_ALARM_THRESHOLD);
		sfpAttributes.add(Attribute.RX_POWER_HIGH_WARNING_THRESHOLD);
		sfpAttributes.add(Attribute.RX_POWER_LOW_WARNING_THRESHOLD);
		sfpAttributes.add(Attribute.TEMPERATURE_HIGH_ALARM_THRESHOLD);
		sfpAttributes.add(Attribute.TEMPERATURE_LOW_ALARM_THRESHOLD);

		List<SfpMeasurement> monitorables = new ArrayList<>(7);
		monitorables.add(SfpMeasurement.MODULE_TEMPERATURE);
		monitorables.add(SfpMeasurement.TRANSCEIVER_TX_SUPPLY_VOLTAGE);
		monitorables.add(SfpMeasurement.TRANSCEIVER_TX_BIAS_CURRENT);
		monitorables.add(SfpMeasurement.TRANSCEIVER_TX_POWER);
		monitorables.add(SfpMeasurement.TRANSCEIVER_RX_OPTICAL_POWER);

		List<Property> properties = new ArrayList<>(4);
		properties.add(Property.LINK_TYPE);
		properties.add(Property.LINK_SPEED);
		properties.add(Property.BIT_ERROR_RATE);
		properties.add(Property.LINE_CODE_VIOLATIONS);

		SfpReportModel model = new SfpReportModel();
		model.setAttributes(sfpAttributes);
		model.setMeasurements(monitorables);
		model.setProperties(properties);

		SfpReportBuilder builder = new SfpReportBuilder(formatter, model, this.moduleConfig, false);
                
                // Capture and parsing happen only at this point, after monitoring has ended.
                List<RamlItem> parsedElements = parseReportFile();

		String header = builder.createHeader(this.moduleName);
		// The body is built from the records merged from every received node together with the
		// items parsed from the captured file.
		String body = builder.createBody(sfpEntries.get(),parsedElements);
		String footer = builder.createFooter();

		SfpReportWriter writer = SfpReportFactory.createWriter();
		try {
			File outFile = createReportFile(strings[3]);
			writer.write(new FileOutputStream(outFile), header, footer, body);
            AssetLogger.logDebug(strings[5] + outFile.getName() + strings[4] + unitName);
		} catch (FileNotFoundException ex) {
            AssetLogger.logError(strings[2] + unitName);
			result.setSuccess(false);
			result.setErrorCode(140);
		}
	}

	private File createReportFile(String extension) {
		// The base name is the output directory, then strings[15], then the sanitized unit name,
		// with the timestamp added below.
		String baseName = getOutputDirectory() + strings[15] + StringSanitizer.sanitize(unitName) + "";

		String date = formatTimestamp(Calendar.getInstance());

		baseName += date;

		File outFile = new File(baseName + extension);
		int filesGenerated = 0;
		// Probes <base><ext>, <base>1<ext>, <base>2<ext> and so on until it finds a name that does
		// not exist. For example, if the first two already exist, <base>2<ext> is returned.
		for (boolean added = false; !added;) {
			if (outFile.exists()) {
				filesGenerated++;

				outFile = new File(baseName + "" + filesGenerated + "" + extension);
			} else {
				added = true;
			}
		}

		return outFile;
	}

    /**
     * Formats specified timestamp into date string.
     *
     * @param cal Calendar instance.
     * @return Formatted date string.
     */
    public String formatTimestamp(Calendar cal) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(strings[13]);
        // Formats in the calendar's own time zone rather than the JVM default, using the pattern
        // in strings[13].
        dateFormat.setTimeZone(cal.getTimeZone());
        return dateFormat.format(cal.getTime());
    }

	@Override
	protected String getName() {
		return strings[12];
	}

	@Override
	public void onStart() {
		AssetLogger.logDebug(strings[21] + unitName);
	}

	@Override
	public void onFailure(int faultType) {
		AssetLogger.logError(strings[6] + unitName);
		this.result.setErrorCode(140);
		this.result.setSuccess(false);
		// Setting aborted ends the first wait loop in execute, which then stops the scenario and
		// returns with code 140.
		this.aborted = true;
	}

	@Override
	public void onStop() {
		AssetLogger.logDebug(strings[0] + unitName);
		// The result is left unchanged, so execute goes on to write output when data has arrived.
		this.finished = true;
	}

	@Override
	public void onFault(int faultType) {
		AssetLogger.logError(strings[14] + unitName);
		// Only finished is set, without an error code, so data received before the fault is still
		// written.
		this.finished = true;
	}

	@Override
	public void onNodeReceived(SfpDataMonitorEvent monitorEvent) {
		AssetLogger.logDebug(strings[1] + unitName);
		// The node is stored first, then merged into the records, and dataReady is set last, so a
		// reader that sees dataReady also sees the updated map.
		monitorNode = monitorEvent.getNode();
                sfpEntries.getAndUpdate(t -> mergeNode(t,monitorNode));
		dataReady = true;
	}  
    
    private Map<String, Record> mergeNode(Map<String, Record> entries, Node node)
    {
        initParser();
        // Hands the merger the records currently held in sfpEntries together with the new node;
        // the merged list it returns is indexed again by id.
        List<Record> parsedEntries = merger.parse(node,new ArrayList<>(sfpEntries.get().values()));        
        return indexByKey(parsedEntries); 
    }
    
    protected void initParser()
    {
        if(merger == null)
            merger = new SfpDocumentParser(new SfpEntryFactory());
    }

	/**
	 * When two records share an id, the later one in the list replaces the earlier one in the map.
	 */
	private Map<String, Record> indexByKey(List<Record> entries) {
		Map map = new HashMap();
		for (Record entry : entries) {
			map.put(entry.getId(), entry);
		}
		return map;
	}
    
    @Override
    protected void resetState()
    {
        // The base state is reset first; then the three flags are cleared so a reused instance
        // does not stop its wait loops at once or report stale data.
        super.resetState();
        this.finished = false;
        this.aborted = false;
        this.dataReady = false;
        
    }
}
