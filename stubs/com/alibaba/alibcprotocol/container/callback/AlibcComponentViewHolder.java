package com.alibaba.alibcprotocol.container.callback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Stand-in for the trade SDK's rendered card: its view, its lifecycle and its saved state.
 */
public interface AlibcComponentViewHolder {

    void onStop();

    void onResume();

    void onPause();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    View getContentView();

    Bundle getRestoreBundle();
}
