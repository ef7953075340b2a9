package com.eldevex.framework.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.eldevex.framework.app.module.AppModule;
import com.eldevex.framework.app.registry.LinkedModuleRegistry;
import com.eldevex.framework.app.registry.ModuleRegistry;
import com.eldevex.framework.log.Logger;

import java.util.List;

/**
 * This class impersonates the Application presence within the framework.
 * It serves as a Template to integrate/leverage the framework: subclasses
 * register their modules, which are then initialized on application start.
 *
 */
public abstract class FrameworkApplication extends Application {

    /* 
     * Maintain a registry for all Modules!
     */
    private static final ModuleRegistry modules = new LinkedModuleRegistry();

    /** 
     * Access reference to the current Module Registry. Needed for registering/retrieving
     * modules on the application
     * @return the current module ModuleRegistry instance
     */
    public static ModuleRegistry getModuleRegistry() {
        // The registry is static, so one instance is shared by the whole process and outlives any
        // single Application object.
        return modules;
    }
        
    /**
     * @see android.app.Application#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // The context is attached first, so the upgrade hook and the module lifecycle that follow
        // can already use it.
        attachContext(this);
        checkVersionUpgrade();
        initializeModules();
    }

    /**
     * Obtain access to the Application Context. Abstract Method as it
     * is only valid through the Custom Application Class created 
     * on the implementing client
     * @param application may be received instance of the actual Application
     * 
     */
    protected abstract void attachContext(Context application);
    
    /**
     * Registering the modules of the application, called once when the
     * application is created
     * @param registry the registry the modules are to be added to
     */
    protected abstract void registerModules(ModuleRegistry registry);

    /**
     * Check if the application has been upgraded. Upgrade is based on version code
     * stored in SharedPreferences. On the first run no version code is stored yet,
     * so the previous version code is reported as -1.
     * 
     */
    protected void checkVersionUpgrade() {
        try {
            int curVersionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;

            SharedPreferences appPrefs = getSharedPreferences("CAF_APPLICATION", MODE_PRIVATE);
            // On the first run nothing is stored, so -1 is returned and onVersionUpgraded fires
            // with a previous version of -1.
            int lastVersionCode = appPrefs.getInt("APPLICATION_VERSION_CODE", -1);

            // Any change counts, including a downgrade. An unchanged version writes nothing and
            // skips the hook.
            if (lastVersionCode != curVersionCode) {
                SharedPreferences.Editor editor = appPrefs.edit();
                editor.putInt("APPLICATION_VERSION_CODE", curVersionCode);
                // apply() updates the in-memory value at once and writes to disk in the
                // background, so the new code is already recorded when the hook runs.
                editor.apply();

                onVersionUpgraded(lastVersionCode, curVersionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the own package cannot be resolved, nothing is stored and the hook is not called.
            e.printStackTrace();
        }
    }

    /**
     * The application version code has changed. Override to provide special handling.
     * 
     * @param previousVersionCode the previous version code
     * @param currentVersionCode the newly received version code
     */
    protected void onVersionUpgraded(int previousVersionCode, int currentVersionCode) {
    }

    /**
     * In accordance to the Module life cycle: registers all modules, then
     * initializes each of them and finally notifies each that all modules
     * have been initialized.
     */
    protected final void initializeModules() {
        Logger.info("CafApplication", "Register modules...");
        // A module registered under a name already in use replaces the earlier one.
        registerModules(modules); // allow modules to be added into the registry
        Logger.info("CafApplication", "All modules registered. Initializing modules...");

        // initializing each module
        List<AppModule> listOfModules = modules.getModules();
        for (final AppModule module : listOfModules) {
            module.initialize();
        }
        Logger.info("CafApplication", "Initializing modules complete. Calling afterAllModulesInitialized()");

        // Once we've initialized all modules, will notify each that all modules have been initialized
        for (final AppModule module : listOfModules) {
            // This pass starts only after every initialize() has returned, so modules can rely on
            // their peers being initialized here.
            module.afterAllModulesInitialized();
        }
        Logger.info("CafApplication", "Module initialization sequence complete");
    }
    
}
