package com.evvilio.network.response.data;

/**
 * One blacklist entry, as the server sends it. No field of it is read yet.
 */
public class BlackListMember {
}
