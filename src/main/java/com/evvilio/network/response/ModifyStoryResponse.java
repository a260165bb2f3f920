package com.evvilio.network.response;

/**
 * Answer to a story change: {"code":0}.
 */
public class ModifyStoryResponse extends Response {
}
