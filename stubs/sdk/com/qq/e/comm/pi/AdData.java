// Stand-in for the GDT ad SDK (not served): AdData, the data bound to a NativeExpressADView.
package com.qq.e.comm.pi;

public class AdData {
    public int eCPM;

    public AdData(int eCPM) {
        this.eCPM = eCPM;
    }
}
