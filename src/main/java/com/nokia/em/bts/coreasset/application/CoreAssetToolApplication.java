/*
 * Starts one BTS tool from the command line: the first argument picks a factory from a
 * name-to-tool table, and the remaining arguments become the tool's parameters. With no argument
 * or an unknown name, main prints the known names and exits with status 2. Otherwise it registers
 * a LogHandler with the Poseidon runtime, runs the tool once and exits with the error code of its
 * result. The table is filled in the static initializer, so it is complete before findTool,
 * getToolNames or main can read it.
 */
package com.nokia.em.bts.coreasset.application;

import com.nokia.em.bts.coreasset.application.tools.IPTestSingle;
import com.nokia.em.bts.coreasset.application.tools.RemoteSingle;
import com.nokia.em.bts.coreasset.application.tools.ResetSingle;
import com.nokia.em.bts.coreasset.application.tools.SFPMonitorSingle;
import com.nokia.em.bts.coreasset.application.tools.SWUpdateSingle;
import com.nokia.em.bts.coreasset.application.tools.Set802XParamImpl;
import com.nokia.em.bts.coreasset.application.tools.SetTiltRangeSingle;
import com.nokia.em.bts.coreasset.application.tools.SetTiltSingle;
import com.nokia.em.bts.coreasset.application.tools.SimpleResultToolImpl;
import com.nokia.em.bts.coreasset.application.tools.ToolImpl;
import com.nokia.em.bts.coreasset.application.util.LogHandler;
import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.util.ParameterSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Starts a BTS tool: <code>&lt;tool&gt; [-name value ...]</code> runs the named tool over its
 * targets and exits with its code.
 */
public final class CoreAssetToolApplication {

    /** The tools by name, each made anew for a run. */
    private static final Map<String, Function<String, ToolImpl>> TOOLS =
        new LinkedHashMap<String, Function<String, ToolImpl>>();

    static {
        // Each factory is handed the name it was looked up by, so the tool carries that name.
        // LinkedHashMap keeps this insertion order, which is the order getToolNames and the usage
        // text list. Set802XParam is the one entry built by its own constructor rather than
        // wrapped in SimpleResultToolImpl.
        TOOLS.put("Reset", name -> new SimpleResultToolImpl(name, ResetSingle::new));
        TOOLS.put("IPTest", name -> new SimpleResultToolImpl(name, IPTestSingle::new));
        TOOLS.put("SFPMonitor", name -> new SimpleResultToolImpl(name, SFPMonitorSingle::new));
        TOOLS.put("SWUpdate", name -> new SimpleResultToolImpl(name, SWUpdateSingle::new));
        TOOLS.put("SetTilt", name -> new SimpleResultToolImpl(name, SetTiltSingle::new));
        TOOLS.put("SetTiltRange", name -> new SimpleResultToolImpl(name, SetTiltRangeSingle::new));
        TOOLS.put("Set802XParam", Set802XParamImpl::new);
        TOOLS.put("Remote", name -> new SimpleResultToolImpl(name, RemoteSingle::new));
    }

    private CoreAssetToolApplication() {
    }

    /**
     * @return a new instance of the named tool, or null if there is no such tool.
     */
    public static ToolImpl findTool(final String name) {
        // The lookup is an exact, case-sensitive key match: "reset" finds nothing and yields null,
        // as does any name not in the table.
        final Function<String, ToolImpl> tool = TOOLS.get(name);
        return tool == null ? null : tool.apply(name);
    }

    public static List<String> getToolNames() {
        // Returns a copy, so callers cannot add or remove tools through the returned list.
        return new ArrayList<String>(TOOLS.keySet());
    }

    public static void main(final String[] args) {
        final ToolImpl tool = args.length > 0 ? findTool(args[0]) : null;
        if (tool == null) {
            System.err.println((args.length > 0 ? "Unknown tool: " + args[0] : "No tool given")
                + ". Usage: <tool> [-name value ...] with a tool of " + getToolNames());
            // System.exit does not return, so tool is known to be non-null from here on.
            System.exit(2);
        }
        // The handler is registered before the tool runs, so it is in place for the whole execute
        // call.
        PoseidonRuntime.getInstance().register(new LogHandler(null, false));
        // Drops the tool name: for {"Reset", "-target", "a"} the set gets {"-target", "a"}, and
        // for {"Reset"} alone it gets an empty array.
        final ParameterSet params = new ParameterSet(Arrays.copyOfRange(args, 1, args.length));
        System.exit(tool.execute(null, params).getErrorCode());
    }
}
