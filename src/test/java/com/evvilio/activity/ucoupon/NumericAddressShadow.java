package com.evvilio.activity.ucoupon;

import libcore.net.InetAddressUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;

/**
 * Robolectric answers InetAddressUtils.parseNumericAddressNoThrow by resolving the name, so a host name
 * such as "localhost" passes for a numeric address, and the OSS SDK then sends its uploads with no Host
 * header. As on Android, only address literals parse here. Registered in robolectric.properties.
 */
@Implements(value = InetAddressUtils.class, isInAndroidSdk = false)
public class NumericAddressShadow {
    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        if (address == null || !(address.matches("[0-9.]+") || address.contains(":"))) {
            return null;
        }
        try {
            return InetAddress.getByName(address);
        } catch (Exception e) {
            return null;
        }
    }
}
