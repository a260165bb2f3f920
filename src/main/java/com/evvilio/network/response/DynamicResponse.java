/*
 * Adds no fields beyond its Response superclass.
 */
package com.evvilio.network.response;

public class DynamicResponse extends Response {
}
