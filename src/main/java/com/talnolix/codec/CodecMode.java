/*
 * Selects whether the shared crypt routine in SecureCodec encodes or decodes.
 */
package com.talnolix.codec;

public enum CodecMode {
    Encode, Decode;
}
