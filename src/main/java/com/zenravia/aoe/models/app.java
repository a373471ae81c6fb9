package com.zenravia.aoe.models;

/**
 * One row of the app list: the label shown, the package (or, for a custom contact, the name
 * itself) and whether lighting is enabled for it.
 */
public class app {

    private final String name;
    private final String pkg;
    private final boolean enabled;

    public app(String name, String pkg, boolean enabled) {
        this.name = name;
        this.pkg = pkg;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public String getPkg() {
        return pkg;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
