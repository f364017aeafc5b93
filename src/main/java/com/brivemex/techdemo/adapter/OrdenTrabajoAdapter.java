/*
 * Shows work orders in a RecyclerView and forwards taps to an OnItemClickListener. Each ViewHolder
 * finds its views once and wires four click targets: the whole row, the signature area, the
 * comment area and the more icon. Each target calls a different listener method with the order at
 * the holder's current adapter position. onBindViewHolder writes number, client, contact, date,
 * status and description text. It then uses the order's codestado to set the status label, its
 * background colour and which of the signature and comment areas are visible. capitalize
 * upper-cases only the first character of the texts it is given.
 */
package com.brivemex.techdemo.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.delegates.OnItemClickListener;
import com.brivemex.techdemo.model.OrdenTrabajo;
import com.brivemex.techdemo.view.TextViewCustom;

import java.util.List;

public class OrdenTrabajoAdapter extends RecyclerView.Adapter<OrdenTrabajoAdapter.ViewHolder> {

    private final List<OrdenTrabajo> valores;

    /**
     * May be null; every click handler checks it before calling, so a null listener turns taps
     * into no-ops.
     */
    private OnItemClickListener escuchaClicksExterna;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextViewCustom numero;
        public final TextViewCustom cliente;
        public final TextViewCustom rut_cliente;
        public final TextViewCustom fecha_inicio;
        public final TextViewCustom estado;
        public final TextViewCustom descripcion;
        public final TextViewCustom title_descripcion;
        public final RelativeLayout wrapperImage;
        public final ImageView ic_more;
        public final LinearLayout wrapperFirma;
        public  OrdenTrabajo item;
        public final RelativeLayout wrapperComentario;

        public ViewHolder(View view) {
            super(view);
            // Lets the row itself receive taps for the listener set below.
            view.setClickable(true);
            numero = (TextViewCustom) view.findViewById(R.id.numero);
            cliente = (TextViewCustom) view.findViewById(R.id.cliente);
            rut_cliente = (TextViewCustom) view.findViewById(R.id.rut_cliente);
            fecha_inicio = (TextViewCustom) view.findViewById(R.id.fecha_inicio);
            estado = (TextViewCustom) view.findViewById(R.id.estado_texto);
            descripcion = (TextViewCustom) view.findViewById(R.id.descripcion);
            title_descripcion = (TextViewCustom) view.findViewById(R.id.title_descripcion);
            wrapperImage = (RelativeLayout) view.findViewById(R.id.wrapper_image);
            wrapperFirma= (LinearLayout) view.findViewById(R.id.wrapper_firma);
            wrapperComentario = (RelativeLayout) view.findViewById(R.id.wrapper_comentario);
            ic_more = (ImageView) view.findViewById(R.id.ic_more);


            numero.setType(3);
            descripcion.setType(3);
            title_descripcion.setType(3);
            rut_cliente.setType(3);
            fecha_inicio.setType(3);
            numero.setType(2);

            // A row tap goes to onClick. The position is read at tap time, not bind time, so after
            // items move the callback gets the order now at that slot.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if( escuchaClicksExterna!=null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        escuchaClicksExterna.onClick(ViewHolder.this,obtenerItem(getAdapterPosition()));
                        Log.e("OT  click " , obtenerItem(getAdapterPosition()).getNombre() + "");
                    }

                }
            });

            // Each optional area gets a listener only if the inflated layout holds it. A tap on it
            // goes to onClickFirma, onClickComentario or onClickMore respectively.
            if(wrapperFirma!=null)
                wrapperFirma.setOnClickListener(new View.OnClickListener()    {
                    @Override
                    public void onClick(View view) {

                        if( escuchaClicksExterna!=null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                            escuchaClicksExterna.onClickFirma(ViewHolder.this,obtenerItem(getAdapterPosition()));

                        }

                    }
                });
            if(wrapperComentario!=null)
                wrapperComentario.setOnClickListener(new View.OnClickListener()    {
                    @Override
                    public void onClick(View view) {
                        if( escuchaClicksExterna!=null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                            escuchaClicksExterna.onClickComentario(ViewHolder.this,obtenerItem(getAdapterPosition()));

                        }
                    }
                });
            if(ic_more!=null)
                ic_more.setOnClickListener(new View.OnClickListener()    {
                    @Override
                    public void onClick(View view) {
                        if( escuchaClicksExterna!=null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                            escuchaClicksExterna.onClickMore(ViewHolder.this,obtenerItem(getAdapterPosition()));
                            Log.e("OT More  click " , obtenerItem(getAdapterPosition()).getNombre() + "");
                        }
                    }
                });
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Stores the caller's list by reference, together with a listener that may be null.
     */
    public OrdenTrabajoAdapter(List<OrdenTrabajo> valores, OnItemClickListener escuchador) {
        this.valores = valores;
        this.escuchaClicksExterna=escuchador;
    }

    @Override
    public OrdenTrabajoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false: the parent only supplies layout params, and
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_row_orden, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OrdenTrabajoAdapter.ViewHolder holder, int position) {


        // Number and date are plain concatenations, so a null getter shows "Nº : null" or "Fecha :
        // null". The capitalized fields show an empty string for null instead.
        holder.numero.setText("Nº : " + valores.get(position).getNroOrdent());
        holder.cliente.setText(capitalize(valores.get(position).getCliente()));
        // For example, contact "ana" and phone "555" give "Ana / 555". A null phone gives "Ana / "
        // because the inner capitalize returns an empty string.
        holder.rut_cliente.setText(capitalize(valores.get(position).getContacto()+ " / " + capitalize(valores.get(position).getContacto_fono())));
        holder.fecha_inicio.setText("Fecha : " + valores.get(position).getFecha());
        // This text stays only for code 5 and for codes that have no block below; codes 1, 2, 3, 4
        // and 6 replace it with a fixed label.
        holder.estado.setText(capitalize(valores.get(position).getEstado()));
        holder.descripcion.setText(capitalize(valores.get(position).getDescripcion()));
        // Set before the status checks below, which read codestado from it. For a code outside 1
        // to 6 none of them runs, so the background colour and area visibility stay as the
        // recycled holder last showed them.
        holder.item = valores.get(position);

        // These are independent ifs, but a holder has one codestado, so at most one block runs.
        // Code 6 is the only one that shows wrapperFirma, and code 5 is the only one that hides
        // wrapperComentario.
        if (holder.item.getCodestado() == 1){
            holder.estado.setText("ASIGNADA");
            holder.estado.setBackgroundResource(R.color.yellow_base);
            holder.wrapperFirma.setVisibility(View.GONE);
            holder.wrapperComentario.setVisibility(View.VISIBLE);
        }
        if (holder.item.getCodestado() == 2){
            holder.estado.setBackgroundResource(R.color.colorPrimary);
            holder.estado.setText("EN PROCESO");
            holder.wrapperFirma.setVisibility(View.GONE);
            holder.wrapperComentario.setVisibility(View.VISIBLE);
        }
        if (holder.item.getCodestado() == 4){
            holder.estado.setText("PENDIENTE CLIENTE");
            // Codes 3 and 4 share the red background and differ only in their label.
            holder.estado.setBackgroundResource(R.color.red_base);
            holder.wrapperFirma.setVisibility(View.GONE);
            holder.wrapperComentario.setVisibility(View.VISIBLE);
        }
        if (holder.item.getCodestado() == 3){
            holder.estado.setText("PENDIENTE HIDROLAB");
            holder.estado.setBackgroundResource(R.color.red_base);
            holder.wrapperFirma.setVisibility(View.GONE);
            holder.wrapperComentario.setVisibility(View.VISIBLE);
        }
        if (holder.item.getCodestado() == 6){
            holder.estado.setText("FIRMADA");
            holder.estado.setBackgroundResource(R.color.green_base);
            holder.wrapperFirma.setVisibility(View.VISIBLE);
            holder.wrapperComentario.setVisibility(View.VISIBLE);
        }
        // Code 5 keeps the getEstado text set above and shares green with code 6. It hides both
        // areas, so neither signature nor comment taps can be reached on such a row.
        if (holder.item.getCodestado() == 5){
            holder.estado.setBackgroundResource(R.color.green_base);
            holder.wrapperFirma.setVisibility(View.GONE);
            holder.wrapperComentario.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {

        // A null list counts as 0 rows; otherwise this equals the size.
        return valores != null ? (valores.size() > 0) ? valores.size() : 0 : 0;
    }

    private OrdenTrabajo obtenerItem(int posicion) {
        OrdenTrabajo item = null;
        // NO_POSITION comes back when the holder has no current adapter position. It yields null,
        // so the click listeners above drop a tap that comes at such a moment.
        if (posicion != RecyclerView.NO_POSITION) {
            item = valores.get(posicion);

        }
        return item;
    }
    /**
     * Upper-cases only the first character, so "pendiente" gives "Pendiente" and the rest is
     * unchanged. Null or empty input gives "", so callers never receive null.
     */
    private String capitalize(String capString){
        if (capString != null && !capString.isEmpty()){
            return Character.toUpperCase(capString.charAt(0)) + capString.substring(1);
        }
        return "";
    }
}
