package com.alibaba.alibcprotocol.callback;

import android.os.Bundle;

import com.alibaba.alibcprotocol.container.callback.AlibcComponentRenderCallback;

/**
 * Stand-in for the trade SDK's card callback: the render result, the card's size and the saved
 * state to restore it from.
 */
public interface AlibcComponentReRenderCallback extends AlibcComponentRenderCallback {

    Bundle getRestoreBundle();

    void onRefresh();

    int getWidth();

    int getHeight();
}
