package com.brivemex.techdemo.delegates;

/**
 * Called once the signature of an order has been stored.
 */
public interface OnCompletionListenerFirma {

    /**
     * @param nro_ot order number, as text
     */
    void onCompletionFirma(String nro_ot);
}
