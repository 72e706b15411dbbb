// Stand-in for the Poseidon command-line parameter set (name -> values).
package com.nokia.em.poseidon.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Parameters read from the command line: "-name value" gives the name its value, "-name" alone is a flag
 * (no values), so "- value" is the parameter with the empty name. Tokens up to the next "-" token are all
 * values of the name before them; a repeated name adds its values. Callers may also put(name, values).
 */
public class ParameterSet extends LinkedHashMap<String, List<String>> {

    private static final long serialVersionUID = 1L;

    public ParameterSet() {
    }

    public ParameterSet(final String[] args) {
        List<String> values = null;
        for (final String arg : args) {
            if (arg.startsWith("-")) {
                values = computeIfAbsent(arg.substring(1), k -> new ArrayList<>());
            } else if (values != null) {
                values.add(arg);
            }
        }
    }

    /**
     * @return true if the parameter was given, with or without a value.
     */
    public boolean hasParameter(final String name) {
        return containsKey(name);
    }

    /**
     * @return the parameter's first value, or null if it was not given or is a flag.
     */
    public String getValue(final String name) {
        final List<String> values = get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /**
     * @return true for a flag given without a value, else whether its value reads "true".
     */
    public boolean getBoolean(final String name) {
        return containsKey(name) && (get(name).isEmpty() || Boolean.parseBoolean(getValue(name)));
    }
}
