/*
 * Generic envelope holding a status code, a message and typed data.
 */
package com.evvilio.network.response;

public class BaseResponse<T>{
    public Integer code;
    public String message;
    public T data;
}
