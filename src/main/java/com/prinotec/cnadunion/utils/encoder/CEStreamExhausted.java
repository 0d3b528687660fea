package com.prinotec.cnadunion.utils.encoder;

import java.io.IOException;

/**
 * This class extends <tt>IOException</tt>.
 *
 */

public class CEStreamExhausted extends IOException {}
