/*
 * Reports a request's value to onSuccess, or its failure, without details, to onError.
 */
package com.melritix.browser.app.e;

public interface ResultCallback<T> {

    void onSuccess(T result);

    void onError();

}
