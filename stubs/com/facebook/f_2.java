// Stand-in for the Facebook SDK's FacebookCallback (shrunk name f_2; not rebuilt).
package com.facebook;

public interface f_2<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(h error);
}
