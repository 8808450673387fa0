package com.talnolix.inter;

/**
 * Result of an ad server request: the answer's body, or the failure.
 */
public interface RequestCallback {
    void onError(Exception e);

    void onSuccess(String response);
}
