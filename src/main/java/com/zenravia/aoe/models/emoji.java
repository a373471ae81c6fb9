package com.zenravia.aoe.models;

/**
 * One cell of the emoji picker: the drawable's name, which is also the value saved as the choice.
 */
public class emoji {

    private final String name;

    public emoji(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
