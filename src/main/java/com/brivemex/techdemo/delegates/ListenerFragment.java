package com.brivemex.techdemo.delegates;

import com.brivemex.techdemo.model.Miembro;
import com.brivemex.techdemo.model.OrdenTrabajo;
import com.brivemex.techdemo.model.PautaTrabajo;

/**
 * Implemented by the activities that host the list fragments, which report the selection here.
 */
public interface ListenerFragment {

    void selectItem(OrdenTrabajo item);

    void selectFirma(OrdenTrabajo item);

    void selectItem(Miembro miembro);

    void selectItem(PautaTrabajo item);
}
