package com.evvilio.network.response.data;

/**
 * One comment on a commodity, as the server sends it. No field of it is read yet.
 */
public class CommodityCommentData {
}
