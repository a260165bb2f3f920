package com.evvilio.network.response;

/**
 * Answer to the SMS code request: {"code":0}.
 */
public class ValidateResponse extends Response {
}
