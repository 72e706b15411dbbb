package com.nokia.em.bts.coreasset.application.raml.runtime.deltascf;

import com.nokia.em.bts.coreasset.application.raml.runtime.runtimeSynchronize.ResourceLoader;
import com.nokia.em.bts.coreasset.application.raml.runtime.runtimeSynchronize.synchronizer.ConfigSynchronizer;
import com.nokia.em.bts.coreasset.application.raml.runtime.runtimeSynchronize.util.ConfigBundle;
import com.nokia.em.bts.coreasset.application.tools.FeedbackResult;
import com.nokia.em.bts.coreasset.application.util.AssetLogger;
import com.nokia.em.bts.coreasset.application.util.ToolContext;
import com.nokia.em.poseidon.frameworks.raml.RamlDocument;
import com.nokia.em.poseidon.frameworks.raml.RamlElement;
import com.nokia.em.poseidon.frameworks.raml.RamlElement2;
import com.nokia.em.poseidon.frameworks.raml.RamlItem;

import java.io.File;
import java.util.Map;

/**
 * Delta SCF run: brings the RAML model of an SCF file in line with the BTS configuration, using the
 * configuration synchronizers that the runtime synchronizer configuration names, and writes the file back.
 */
public class DeltaScfRunner {

	/** Tool property that switches the delta SCF run on ("-deltaScf"). */
	public static final String ENABLED_PROPERTY = "deltaScf";

	/** Result code of a failed delta SCF run. */
	public static final int DELTA_SCF_FAILED = 97;

	private final ToolContext context;
	private final File scfFile;

	/**
	 * @param settings the tool's properties
	 * @return true if the delta SCF run is switched on
	 */
	public static boolean isEnabled(Map<String, ?> settings) {
		return settings.containsKey(ENABLED_PROPERTY);
	}

	/**
	 * @param context the tool context holding the BTS configuration
	 * @param scfFile the SCF file to update
	 */
	public DeltaScfRunner(ToolContext context, File scfFile) {
		this.context = context;
		this.scfFile = scfFile;
	}

	/**
	 * Runs the synchronizers on the SCF file's model and writes the result to the file.
	 * @param name the name the result is reported under
	 * @return the result, error code DELTA_SCF_FAILED when the file cannot be read, updated or written
	 */
	public FeedbackResult execute(String name) {
		FeedbackResult result = new FeedbackResult(name);
		try {
			ConfigBundle configuration = ResourceLoader.load();
			RamlDocument document = new RamlDocument(scfFile);
			RamlElement2 model = findModel(document);
			if (model == null) {
				throw new IllegalArgumentException("no managed object in " + scfFile);
			}
			int changed = 0;
			for (ConfigSynchronizer synchronizer : configuration.getSynchronizers()) {
				if (synchronizer.synchronize(context.getConfig(), model)) {
					changed++;
				}
			}
			document.save(scfFile);
			AssetLogger.logDebug("Delta SCF: " + changed + " of " + configuration.getSynchronizers().size()
					+ " synchronizers changed " + scfFile);
		} catch (Exception e) {
			AssetLogger.logError("Delta SCF run failed for " + scfFile, e);
			result.setSuccess(false);
			result.setErrorCode(DELTA_SCF_FAILED);
			result.setMessage("Delta SCF run failed: " + e.getMessage());
		}
		return result;
	}

	// the model is the first managed object of the document's first element
	private static RamlElement2 findModel(RamlDocument document) {
		if (!document.getElements().isEmpty() && document.getElements().get(0) instanceof RamlElement) {
			for (RamlItem item : ((RamlElement) document.getElements().get(0)).getChildren()) {
				if (item instanceof RamlElement2) {
					return (RamlElement2) item;
				}
			}
		}
		return null;
	}
}
