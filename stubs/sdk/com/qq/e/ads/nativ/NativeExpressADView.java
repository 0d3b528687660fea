// Stand-in for the GDT ad SDK (not served): NativeExpressADView, a blank express ad view. render
// answers onRenderSuccess; onADExposure follows once the rendered view is on screen; onADClicked
// only when it is clicked.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.StandInAds;

public class NativeExpressADView extends FrameLayout {
    private final AdData boundData = new AdData(0);
    private NativeExpressAD.NativeExpressADListener listener;
    private boolean rendered;
    private boolean exposed;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onADClicked(this);
            }
        });
    }

    public AdData getBoundData() {
        return boundData;
    }

    public void render() {
        StandInAds.post(() -> {
            if (listener == null) {
                return;
            }
            rendered = true;
            listener.onRenderSuccess(this);
            if (isAttachedToWindow()) {
                expose();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        StandInAds.post(this::expose);
    }

    private void expose() {
        if (!rendered || exposed || listener == null) {
            return;
        }
        exposed = true;
        listener.onADExposure(this);
    }

    public void destroy() {
        listener = null;
    }
}
