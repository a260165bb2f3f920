package com.evvilio.network.response.data;

/**
 * One commodity of a list, as the server sends it. No field of it is read yet.
 */
public class CommodityData {
}
