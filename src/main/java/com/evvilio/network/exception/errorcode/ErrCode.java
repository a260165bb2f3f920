package com.evvilio.network.exception.errorcode;

/**
 * Maps a server code (10000 + n) into the 40000 range that ToastUtil looks up in ServerErrMsg by
 * its last four digits.
 */
public class ErrCode {
    public static final int SERVICE_ERR_CODE = 40000;

    public static int getServiceErrCode(int serverCode) {
        return SERVICE_ERR_CODE + serverCode % 10000;
    }
}
