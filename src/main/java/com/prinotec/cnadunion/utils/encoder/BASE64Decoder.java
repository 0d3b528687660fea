package com.prinotec.cnadunion.utils.encoder;

import java.io.IOException;
import java.util.Base64;

/**
 * Decodes standard Base64 text. Text that is not Base64 gives a CEFormatException.
 */
public class BASE64Decoder {

    public byte[] decodeBuffer(String inputString) throws IOException {
        try {
            return Base64.getDecoder().decode(inputString);
        } catch (IllegalArgumentException e) {
            throw new CEFormatException(e.getMessage());
        }
    }
}
