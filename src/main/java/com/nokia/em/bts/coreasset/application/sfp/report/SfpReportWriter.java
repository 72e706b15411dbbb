package com.nokia.em.bts.coreasset.application.sfp.report;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

/**
 * Writes the SFP report: header, body and footer.
 */
public class SfpReportWriter {

    private static final Logger LOGGER = Logger.getLogger(SfpReportWriter.class);

    /**
     * Writes the header, the body and the footer to the stream (the report file) and closes it.
     */
    public void write(final OutputStream out, final String header, final String footer, final String body) {
        try (Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8)) {
            writer.write(header);
            writer.write(body);
            writer.write(footer);
        } catch (final IOException e) {
            LOGGER.error("Cannot write the SFP report", e);
        }
    }
}
