/*
 * Callback that receives the clicked view and its row position.
 */
package com.talverel.dev.frameglasses.classes;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
