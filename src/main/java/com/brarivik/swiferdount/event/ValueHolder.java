/*
 * Holds a single int; only the two-argument constructor sets it, and otherwise it reads 0.
 */
package com.brarivik.swiferdount.event;

public class ValueHolder {


    public ValueHolder(int maxB) {

    }

    private int value;

    public int getValue() {
        return value;
    }

    public ValueHolder(int maxB, int value) {

        this.value = value;
    }
}
