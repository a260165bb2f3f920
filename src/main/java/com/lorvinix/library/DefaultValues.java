/*
 * Shared zero constant; the image bindings treat values at or below it as unset.
 */
package com.lorvinix.library;

public class DefaultValues {

    public static final int ZERO = 0;

}
