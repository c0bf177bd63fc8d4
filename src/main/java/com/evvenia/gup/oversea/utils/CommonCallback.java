/*
 * Result callback that delivers either a typed value or an error string.
 */
package com.evvenia.gup.oversea.utils;

public interface CommonCallback<T> {
    void onSuccess(T bean);

    void onFail(String error);
}
