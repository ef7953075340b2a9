package com.eldevex.framework.app.registry;

import com.eldevex.framework.app.module.AppModule;

import java.util.List;

/**
 * ModuleRegistry interface defines the base mechanism to manage and access
 * the application modules
 *
 */
public interface ModuleRegistry {
    
    /* ********************************
     *          Methods Signature 
     * *******************************/

    /**
     * Returns registered module.
     * 
     * @param moduleName Name of the requested module.
     * 
     * @return The registered module.  
     */
    AppModule getModule(String moduleName);

    /**
     * Return the list of currently registered modules.
     * 
     * @return The list of currently registered modules.
     */
    List<AppModule> getModules();

    /**
     * Registers module with the module registry. Module name is used as the unique key.
     * 
     * @param newModule Module to register.
     */
    void register(AppModule newModule);

}
