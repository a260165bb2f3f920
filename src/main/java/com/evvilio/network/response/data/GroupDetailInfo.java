package com.evvilio.network.response.data;

/**
 * The details of a group, as the server sends it. No field of it is read yet.
 */
public class GroupDetailInfo {
}
