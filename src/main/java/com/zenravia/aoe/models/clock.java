package com.zenravia.aoe.models;

/**
 * One cell of the clock picker: the style name, which is also the value saved as the chosen clock.
 */
public class clock {

    private final String name;

    public clock(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
