/*
 * Callback that receives the position of a clicked item.
 */
package com.velrovel.lib.view.banner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
