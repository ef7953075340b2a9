package com.eldevex.framework.app.registry;

import com.eldevex.framework.app.module.AppModule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class represents a straight forward implementation of the 
 * Module registry design pattern. The private / internal modules are
 * saved into an insertion ordered LinkedHashMap.
 *
 */
public class LinkedModuleRegistry implements ModuleRegistry {

    /* *********************************
     *         Member Variables 
     * ********************************/

    /** Store all app modules by name */
    private final Map<String, AppModule> modules = new LinkedHashMap<String, AppModule>();

    /**
     * @see ModuleRegistry#getModule(java.lang.String)
     */
    @Override
    public synchronized AppModule getModule(String moduleName) {
        // Returns null for a name that was never registered.
        return modules.get(moduleName);
    }

    /**
     * @see ModuleRegistry#getModules()
     */
    @Override
    public synchronized List<AppModule> getModules() {
        // Returns a copy in registration order. Changing the list does not change the registry.
        return new ArrayList<AppModule>(modules.values());
    }

    /**
     * @see ModuleRegistry#register(com.eldevex.framework
     *  .app.module.AppModule)
     */
    @Override
    public synchronized void register(final AppModule newModule) {
        // Re-registering a name replaces the module but keeps the position of the first
        // registration. A null module throws NullPointerException.
        modules.put(newModule.getName(), newModule);
    }
}
