package com.bigkoo.convenientbanner.holder;

/**
 * Stand-in for the com.bigkoo.convenientbanner library (not served by any registry): only what
 * this app calls. Makes one Holder a page.
 */
public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
