/*
 * Single callback for a view to be told it has been selected.
 */
package com.tallavia.guitarmusic.listener;

public interface SelectableView {
    public void onSelected();
}
