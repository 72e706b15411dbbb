/*
 * Resolves runtime synchronizers, rules and config handlers by name, building each one by
 * reflection the first time it is asked for and caching it afterwards. Each public getter passes
 * its own pool and a type suffix from the string table to lookupOrCreate. lookupOrCreate joins
 * name and suffix into a simple class name and scans the pool for an instance of that class. If
 * none is found, it loads the class, creates it and adds it to the pool. The static initializer
 * must finish first, because it fills the string table and creates the three pools.
 */
package com.nokia.em.bts.coreasset.application.raml.runtime.runtimeSynchronize.util;

import com.nokia.em.bts.coreasset.application.raml.runtime.runtimeSynchronize.rule.RAMLRuntimeRule;
import com.nokia.em.bts.coreasset.application.raml.runtime.runtimeSynchronize.synchronizer.ConfigSynchronizer;
import com.nokia.em.bts.coreasset.application.raml.runtime.runtimeSynchronize.synchronizer.RAMLRuntimeSynchronizer;
import com.nokia.em.bts.coreasset.application.tools.ToolBase;
import com.nokia.em.poseidon.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * The registry class handles the access to all {@link RAMLRuntimeSynchronizer}, {@link RAMLRuntimeRule}, {@link ConfigSynchronizer} instances.
 */
public class RuntimeSynchronizerRegistry {

    /**
     * Pools of synchronizers, rules and handlers; each holds at most one instance per simple class
     * name, because lookupOrCreate adds only after a failed match.
     */
    private static Set<RAMLRuntimeSynchronizer> synchronizers;
    private static Set<RAMLRuntimeRule> rules;
    private static Set<ConfigSynchronizer> handlers;
    /**
     * Seven-slot table: slot 0 is the default synchronizer name; slots 1, 2 and 6 are the
     * synchronizer, handler and rule suffixes; slot 3 is the class-name prefix; slot 5 is the log
     * prefix; slot 4 is the Error message.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[7];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int stage = -1;
        // Each pass turns the current literal into a string, interns it and stores it at the
        // current index, then picks the next literal and stage.
        decode: while (true) {
            int currentStage = stage;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int xorDone;
            if (length == 1) {
                xorDone = 0;
            } else {
                xorDone = 1;
            }
            while (true) {
                if (xorDone == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        // The key cycles through five constants by position modulo 5, so the same
                        // character decodes differently at positions 0 and 5.
                        switch (pos % 5) {
                            case 0:
                                key = 55;
                                break;
                            case 1:
                                key = 73;
                                break;
                            case 2:
                                key = 123;
                                break;
                            case 3:
                                key = 57;
                                break;
                            default:
                                key = 41;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    xorDone = 1;
                    continue;
                }
                if (limit <= pos) {
                    String value = new String(buffer).intern();
                    // Stages run in a fixed order: the start stage -1 fills slot 0, stages 0 to 4
                    // fill slots 1 to 5, and stage 5 fills slot 6. Only then are the pools created
                    // and the loop left.
                    switch (currentStage) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            stage = 1;
                            continue decode;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            stage = 2;
                            continue decode;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            stage = 3;
                            continue decode;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            stage = 4;
                            continue decode;
                        case 4:
                            target[index] = value;
                            target = decoded;
                            index = 6;
                            encoded = "";
                            stage = 5;
                            continue decode;
                        case 5:
                            target[index] = value;
                            synchronizers = new HashSet<RAMLRuntimeSynchronizer>();
                            rules = new HashSet<RAMLRuntimeRule>();
                            handlers = new HashSet<ConfigSynchronizer>();
                            break decode;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            stage = 0;
                            continue decode;
                    }
                }
                xorDone = 0;
            }
        }
        // The table is published only after the loop, so every slot is set before any getter can
        // read it.
        strings = decoded;
    }

    public static ConfigSynchronizer getHandler(final String name) {
        return lookupOrCreate(handlers, name, strings[2]);
    }

    public static RAMLRuntimeSynchronizer getSynchronizer(final String name) {
        String target = name;
        // A null or empty name falls back to the default synchronizer name in slot 0.
        if (StringUtil.isEmpty(name)) {
            target = strings[0];
        }
        return lookupOrCreate(synchronizers, target, strings[1]);
    }

    public static RAMLRuntimeRule getRule(final String name) {
        return lookupOrCreate(rules, name, strings[6]);
    }

    /**
     * Generic lookup shared by the three getters; poolToScan must be one of this class's pools for
     * the cache to persist.
     */
    public static <T> T lookupOrCreate(Set<T> poolToScan, String name, String type) {
        // The flag is read once at entry, so the counter update below uses its value from the
        // start of the call.
        final boolean flag = RegistryState.flag;
        final String simpleName = name + type;
        // Matching uses getSimpleName, which leaves out the package. For example, name "A" with
        // suffix "B" matches any pooled object whose class is simply called "AB".
        T result = poolToScan.stream().filter(o -> simpleName.equals(o.getClass().getSimpleName())).findFirst().orElse(null);
        if (result == null) {
            try {
                // The class name is the slot 3 prefix, then the suffix in lower case, then the
                // simple name, with no separator added here. newInstance needs an accessible
                // no-argument constructor, and the new object is pooled so later calls reuse it.
                result = (T) Class.forName(strings[3] + type.toLowerCase() + "" + simpleName).newInstance();
                poolToScan.add(result);
            } catch (Exception e) {
                Logger.getLogger(RuntimeSynchronizerRegistry.class).error(strings[5] + simpleName);
                throw new Error(strings[4]);
            }
        }
        if (flag) {
            ToolBase.counter++;
        }
        return result;
    }


}
