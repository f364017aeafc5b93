/*
 * Callback contract for list rows: an adapter calls the method that matches the tapped control and
 * the row's item type, and the overloads of onClick and onClickComentario are told apart by an
 * OrdenTrabajo, PautaTrabajo or Miembro parameter. An implementer has to provide all eight
 * methods, even for lists that use only some of them.
 */
package com.brivemex.techdemo.delegates;

import android.support.v7.widget.RecyclerView;

import com.brivemex.techdemo.model.Miembro;
import com.brivemex.techdemo.model.OrdenTrabajo;
import com.brivemex.techdemo.model.PautaTrabajo;

public interface OnItemClickListener {

    void onClick(RecyclerView.ViewHolder viewHolder, OrdenTrabajo item);

    void onClickMore(RecyclerView.ViewHolder viewHolder, OrdenTrabajo item);

    void onClickFirma(RecyclerView.ViewHolder viewHolder, OrdenTrabajo item);

    void onClickComentario(RecyclerView.ViewHolder viewHolder, OrdenTrabajo item);

    void onClickComentario(RecyclerView.ViewHolder viewHolder, PautaTrabajo item);

    void onClickEditPauta(RecyclerView.ViewHolder viewHolder, PautaTrabajo item);

    void onClick(RecyclerView.ViewHolder viewHolder, PautaTrabajo item);

    void onClick(RecyclerView.ViewHolder viewHolder, Miembro member);


}
