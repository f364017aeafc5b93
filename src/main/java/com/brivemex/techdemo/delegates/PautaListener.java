package com.brivemex.techdemo.delegates;

import com.brivemex.techdemo.model.ItemPauta;

/**
 * Receives the input of the checklist rows of ItemPautaTrabajoAdapter. position is the adapter
 * position; it can be RecyclerView.NO_POSITION (-1), and item is then null.
 */
public interface PautaListener {

    /**
     * Runs before the adapter writes the value into the item and saves it.
     */
    void listenerItemText(ItemPauta item, int position, String value);

    /**
     * Runs after the item is marked and before it is saved.
     */
    void listenerItemCheck(ItemPauta item, int position, boolean isCheck);
}
