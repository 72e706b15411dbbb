// Stand-in for the Poseidon platform runtime: the registry of the application's services.
package com.nokia.em.poseidon;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one registered service instance per class.
 */
public final class PoseidonRuntime {

    private static final PoseidonRuntime INSTANCE = new PoseidonRuntime();

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    private PoseidonRuntime() {
    }

    public static PoseidonRuntime getInstance() {
        return INSTANCE;
    }

    /**
     * Registers a service under its class, replacing the one registered before.
     */
    public void register(final Object service) {
        services.put(service.getClass(), service);
    }

    /**
     * @return the registered instance of the given class, or null.
     */
    public Object getService(final Class<?> type) {
        return services.get(type);
    }
}
