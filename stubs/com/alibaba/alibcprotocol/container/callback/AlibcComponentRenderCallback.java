package com.alibaba.alibcprotocol.container.callback;

/**
 * Stand-in for the trade SDK's card render result.
 */
public interface AlibcComponentRenderCallback {

    void onSuccess(AlibcComponentViewHolder viewHolder);

    void onFailure(String code, String msg);
}
