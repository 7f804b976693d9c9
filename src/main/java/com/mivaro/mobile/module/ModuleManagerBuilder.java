/*
 * Builds and installs the ModuleManager singleton. The setters store an implementation and a
 * database helper on the shared static builder, and build passes them to init, sets the helper and
 * runs module registration. If no implementation was set, init throws.
 */
package com.mivaro.mobile.module;

import com.mivaro.mobile.ebuy.snsdk.database.Database;

public class ModuleManagerBuilder {

    public static ModuleManagerBuilder instance = new ModuleManagerBuilder();

    private ModuleManager moduleManagerImpl;
    private Database dbHelper;

    public static ModuleManagerBuilder setModuleManagerImpl(ModuleManager impl){
        instance.moduleManagerImpl = impl;
        return instance;
    }

    public ModuleManagerBuilder setSuningDBHelper(Database dbHelper){
        instance.dbHelper= dbHelper;
        return instance;
    }

    public ModuleManager build(){
        ModuleManager moduleManager = ModuleManager.init(instance.moduleManagerImpl);
        moduleManager.setSuningDBHelper(instance.dbHelper);
        moduleManager.build();
        return moduleManager;
    }
}
