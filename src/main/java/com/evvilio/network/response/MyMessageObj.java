/*
 * Declares an empty class with no fields or methods.
 */
package com.evvilio.network.response;

public class MyMessageObj {
}
