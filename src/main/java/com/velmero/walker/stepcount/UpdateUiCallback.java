package com.velmero.walker.stepcount;

/**
 * Told by BindService each time the step counter moves.
 */
public interface UpdateUiCallback {
    void updateUi(int stepCount);
}
