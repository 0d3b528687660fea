package com.prinotec.cnadunion.utils.encoder;

import java.io.IOException;

/**
 * Signals that an error has been reached unexpectedly while decoding.
 *
 */
public class CEFormatException extends IOException {

    /** The constructor */
    public CEFormatException(String s) {
        super(s);
    }
}
