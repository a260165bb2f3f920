package com.util;

/**
 * A mutable pair that anonymous callbacks share: a count and a value.
 */
public class ValueHolder {
    public int i;
    public Object value;
}
