package com.prinotec.cnadunion.utils;

public class ExtensionsKt {
    public static final void reportException(Throwable tr) {
        tr.printStackTrace();
    }
}
