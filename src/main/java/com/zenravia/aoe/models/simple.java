package com.zenravia.aoe.models;

/**
 * One row of a plain list of names: a blocked name or package.
 */
public class simple {

    private final String name;

    public simple(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
