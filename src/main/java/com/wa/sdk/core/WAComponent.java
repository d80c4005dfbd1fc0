/*
 * An immutable registry record that ties a platform and module to the class name
 * WAComponentFactory instantiates; only the core package can create one or read its class name.
 */
package com.wa.sdk.core;

/**
 * A registry entry: the class that serves a module for a platform.
 */
public class WAComponent {
    private final String plaf;
    private final String module;
    private final String className;

    WAComponent(String plaf, String module, String className) {
        this.plaf = plaf;
        this.module = module;
        this.className = className;
    }

    public String getPlaf() {
        return plaf;
    }

    public String getModule() {
        return module;
    }

    String getClassName() {
        return className;
    }
}
