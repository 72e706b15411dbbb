package com.nokia.em.bts.coreasset.application.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.nokia.em.bts.rp.master.alarm.Alarm;
import com.nokia.em.poseidon.PoseidonRuntime;

/**
 * FormatUtil layout and AssetLogger forwarding. With the hidden texts empty there is no line break or column
 * separator, and formatRow still cuts the two characters the separator had from each row's end.
 */
public class FormatUtilTest {

    @Test
    public void tableLayout() {
        // columns as wide as their widest cell, header and dash line first
        assertEquals("BTSResu" + "---------" + "1  ok  " + "12 fail",
                FormatUtil.format(new String[][] {{"1", "ok"}, {"12", "failed"}}, new String[] {"BTS", "Result"}));
        // without header; an empty cell is padded to the column width
        assertEquals("1   alp" + "    b  " + "1234   ", FormatUtil.formatTable(
                new String[][] {{"1", "alpha"}, {null, "b"}, {"1234", null}}, new String[] {"Id", "Name"}, false));
    }

    @Test
    public void durationLayout() {
        assertEquals("123456", FormatUtil.formatDuration(12 * 3600000L + 34 * 60000L + 56999L));
    }

    @Test
    public void alarmNumberReadsHexDigitsAsDecimal() {
        assertEquals("7650", FormatUtil.decimalFromHex(new Alarm(0x7650)));
        // hex letters: the number stays as it is
        assertEquals("2748", FormatUtil.decimalFromHex(new Alarm(0xABC)));
    }

    @Test
    public void assetLoggerForwardsToTheRegisteredHandler() {
        PoseidonRuntime runtime = PoseidonRuntime.getInstance();
        Object previous = runtime.getService(LogHandler.class);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        runtime.register(new LogHandler(new PrintStream(buffer, true), true));
        try {
            AssetLogger.logError("e1");
            AssetLogger.logWarn("w1", new Exception("cause"));
            AssetLogger.logInfo("i1");
            AssetLogger.logDebug("d1");
        } finally {
            // no way to unregister: put back the handler there was, else one that prints nowhere
            runtime.register(previous != null ? previous : new LogHandler(new PrintStream(OutputStream.nullOutputStream()), false));
        }
        assertArrayEquals(new String[] {"ERROR: e1", "WARNING: w1", "i1", "DEBUG: d1"}, buffer.toString().split("\\R"));
    }
}
