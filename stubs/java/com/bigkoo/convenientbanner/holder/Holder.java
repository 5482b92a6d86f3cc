package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the com.bigkoo.convenientbanner library (not served by any registry): only what
 * this app calls. Makes a page's view and fills it with the page's datum.
 */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
