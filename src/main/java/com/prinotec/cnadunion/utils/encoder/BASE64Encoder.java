package com.prinotec.cnadunion.utils.encoder;

import java.util.Base64;

/**
 * Encodes bytes as standard Base64 text, with padding and without line breaks.
 */
public class BASE64Encoder {

    public String encode(byte[] aBuffer) {
        return Base64.getEncoder().encodeToString(aBuffer);
    }
}
