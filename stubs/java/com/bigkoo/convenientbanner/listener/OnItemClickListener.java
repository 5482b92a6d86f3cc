package com.bigkoo.convenientbanner.listener;

/**
 * Stand-in for the com.bigkoo.convenientbanner library (not served by any registry): only what
 * this app calls. Told the position of a tapped page.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
