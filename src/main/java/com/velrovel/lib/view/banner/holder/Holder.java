/*
 * Contract for an item holder: build its view, then bind data for a position.
 */
package com.velrovel.lib.view.banner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
