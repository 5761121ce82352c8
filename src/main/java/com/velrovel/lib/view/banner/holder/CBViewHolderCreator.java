/*
 * Factory contract: each createHolder call returns a holder of the generic type.
 */
package com.velrovel.lib.view.banner.holder;

public interface CBViewHolderCreator<Holder> {
    public Holder createHolder();
}
