/*
 * Receives a backend request's outcome: the parsed data, or a failure message.
 */
package com.telmeno.core.base.net;

/**
 * The outcome of a backend request: the parsed data or the failure's message.
 */
public interface ICommonRequestListener<T> {

    void onSuccess(T data);

    void onFail(String msg);
}
