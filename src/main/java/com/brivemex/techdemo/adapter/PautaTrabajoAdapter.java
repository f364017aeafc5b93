/*
 * Lists work guidelines in a RecyclerView and wires row, comment-area and more-icon taps to an
 * OnItemClickListener. The ViewHolder finds its views and sets its listeners once. Each listener
 * reads the holder's adapter position when tapped and passes the item there to onClick,
 * onClickComentario or onClickEditPauta. onBindViewHolder fills order number, sampling place,
 * activity, dates and address. It then matches codestado against the three public constants to
 * choose the status icon, a one-letter label, which one of three coloured circles shows, and
 * whether the comment area is visible.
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
import com.brivemex.techdemo.model.PautaTrabajo;
import com.brivemex.techdemo.view.TextViewCustom;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PautaTrabajoAdapter extends RecyclerView.Adapter<PautaTrabajoAdapter.ViewHolder> {

    private final List<PautaTrabajo> valores;

    /**
     * May be null; the listeners set in the ViewHolder constructor check it before each call.
     */
    private OnItemClickListener escuchaClicksExterna;


    /**
     * The codestado values that onBindViewHolder tests.
     */
    public static final int GENERADA = 1;
    public static final int EN_PROCESO = 2;
    public static final int COMPLETADA = 3;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextViewCustom numero;
        public final TextViewCustom descripcion;
        public final TextViewCustom serie_equipo;
        public final TextViewCustom fecha_inicio;
        public final TextViewCustom fecha_termino;
        public final TextViewCustom ubicacion;
        public final TextViewCustom text_estatus;
        public final CircleImageView back_generada;
        public final CircleImageView back_proceso;
        public final CircleImageView back_completa;
        public final ImageView icon;
        public final LinearLayout wrapper_card;
        public final ImageView ic_more;
        public final RelativeLayout wrapperComentario;
        public final RelativeLayout wrapperImage;
        public PautaTrabajo item;

        public ViewHolder(View view) {
            super(view);

            // Lets the row itself take taps for the listener set below.
            view.setClickable(true);
            wrapper_card = (LinearLayout) view.findViewById(R.id.wrapper_card);
            numero = (TextViewCustom) view.findViewById(R.id.numero);
            descripcion = (TextViewCustom) view.findViewById(R.id.descripcion);
            serie_equipo = (TextViewCustom) view.findViewById(R.id.serie_equipo);
            fecha_inicio = (TextViewCustom) view.findViewById(R.id.fecha_inicio);
            fecha_termino = (TextViewCustom) view.findViewById(R.id.fecha_termino);
            ubicacion= (TextViewCustom) view.findViewById(R.id.ubicacion);
            icon = (ImageView) view.findViewById(R.id.icon_estado);
            back_generada = (CircleImageView) view.findViewById(R.id.back_genererada);
            back_proceso = (CircleImageView) view.findViewById(R.id.back_proceso);
            back_completa = (CircleImageView) view.findViewById(R.id.back_completa);
            wrapperImage = (RelativeLayout) view.findViewById(R.id.wrapper_image);
            ic_more = (ImageView) view.findViewById(R.id.ic_more);
            text_estatus=(TextViewCustom) view.findViewById(R.id.text_estatus);
            wrapperComentario = (RelativeLayout) view.findViewById(R.id.wrapper_comentario);


            serie_equipo.setType(3);

            // A row tap goes to onClick with the item at the holder's current position. The
            // position is read at tap time, so a moved row reports its current item.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if( escuchaClicksExterna!=null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        escuchaClicksExterna.onClick(ViewHolder.this,obtenerItem(getAdapterPosition()));
                        // Logs after the callback and fetches the item again at the position
                        // current at that moment.
                        Log.e("Pauta  click " ,obtenerItem(getAdapterPosition()).getId_pautat()+"");
                    }
                }
            });

             // Unlike the comment area, ic_more is not null-checked, so the row layout has to
             // contain it or construction fails. A tap on it goes to onClickEditPauta.
             ic_more.setOnClickListener(new View.OnClickListener()    {
                 @Override
                 public void onClick(View view) {
                     if( escuchaClicksExterna!=null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                         escuchaClicksExterna.onClickEditPauta(ViewHolder.this,obtenerItem(getAdapterPosition()));

                     }
                 }
             });
            // The comment area is optional in the layout; when present, a tap on it goes to
            // onClickComentario.
            if(wrapperComentario!=null)
                wrapperComentario.setOnClickListener(new View.OnClickListener()    {
                    @Override
                    public void onClick(View view) {
                        if( escuchaClicksExterna!=null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                            escuchaClicksExterna.onClickComentario(ViewHolder.this,obtenerItem(getAdapterPosition()));

                        }
                    }
                });

        }


        @Override
        public void onClick(View v) {
            escuchaClicksExterna.onClick(this,obtenerItem(getAdapterPosition()));
        }


    }

    /**
     * Stores the caller's list by reference, so later changes to it are what getItemCount and
     * binding see. The listener may be null.
     */
    public PautaTrabajoAdapter(List<PautaTrabajo> valores, OnItemClickListener escuchador) {
        this.valores = valores;
        this.escuchaClicksExterna=escuchador;


    }

    @Override
    public PautaTrabajoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the parent supplies only layout params and RecyclerView
        // attaches the row.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_row_pauta, parent, false);
        return new PautaTrabajoAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PautaTrabajoAdapter.ViewHolder holder, int position) {
        // articulo and valores.get(position) below are the same element; articulo is null only for
        // NO_POSITION.
        PautaTrabajo articulo = obtenerItem(position);
        // Any exception is printed and swallowed, and the remaining statements for that row are
        // skipped. A null getDireccion shows an empty address instead of stopping the bind.
        try
                {
                    // Plain concatenation, so a null number shows as "OT: null".
                    holder.numero.setText("OT: " +articulo.getNro_ot());

                    // The text is set only when both parts are non-null, so "Pozo" and "P1" give
                    // "Pozo/P1". Otherwise serie_equipo is cleared.
                    if(articulo.getLugarmuestreo()!=null && articulo.getPuntocliente()!=null)
                        holder.serie_equipo.setText(articulo.getLugarmuestreo()+"/"+articulo.getPuntocliente());
                    else
                        holder.serie_equipo.setText("");

                    holder.descripcion.setText(valores.get(position).getActividad());
                    holder.fecha_inicio.setText(valores.get(position).getFecha_inicio()); ;
                    holder.fecha_termino.setText(valores.get(position).getFecha_termino());
                    // trim removes surrounding spaces, so "  Calle 1 " shows as "Calle 1".
                    holder.ubicacion.setText(valores.get(position).getDireccion() != null ? valores.get(position).getDireccion().trim() : "");

                    // Stored after the texts, so if any of them throws, item keeps the value from
                    // the holder's earlier bind.
                    holder.item = valores.get(position);


                    // Each matching code shows exactly one of the three circles. A codestado other
                    // than 1, 2 or 3 enters no branch, so icon, letter, circles and comment area
                    // stay as the recycled holder last had them.
                    if(valores.get(position).getCodestado()== GENERADA)
                    {
                        holder.icon.setImageResource(R.drawable.ic_supervisor_account_black_24dp);
                        holder.text_estatus.setText("G");
                        holder.back_generada.setVisibility(View.VISIBLE);
                        holder.back_proceso.setVisibility(View.GONE);
                        holder.back_completa.setVisibility(View.GONE);
                        holder.wrapperComentario.setVisibility(View.VISIBLE);

                    }
                    else if(valores.get(position).getCodestado()== EN_PROCESO)
                    {
                        holder.icon.setImageResource(R.drawable.ic_content_paste_black_24dp);
                        holder.back_generada.setVisibility(View.GONE);
                        holder.back_proceso.setVisibility(View.VISIBLE);
                        holder.back_completa.setVisibility(View.GONE);
                        holder.text_estatus.setText("P");
                        holder.wrapperComentario.setVisibility(View.VISIBLE);
                    }
                    else if(valores.get(position).getCodestado()== COMPLETADA)
                    {
                        // Completed rows show the done icon and hide the comment area, so
                        // onClickComentario cannot be reached from them. Generated and in-process
                        // rows keep that area visible.
                        holder.icon.setImageResource(R.drawable.ic_done_black_24dp);
                        holder.back_generada.setVisibility(View.GONE);
                        holder.back_proceso.setVisibility(View.GONE);
                        holder.back_completa.setVisibility(View.VISIBLE);
                        holder.text_estatus.setText("C");
                        holder.wrapperComentario.setVisibility(View.GONE);
                    }


                }catch(Exception ex){
                ex.printStackTrace();
            }

    }

    @Override
    public int getItemCount() {

        // A null list counts as 0 rows; otherwise this is the size, so 5 items give 5.
        return valores != null ? (valores.size() > 0) ? valores.size() : 0 : 0;
    }

    private PautaTrabajo obtenerItem(int posicion) {
        PautaTrabajo item = null;
        // NO_POSITION comes back when the holder has no current adapter position. It yields null,
        // so the click listeners above drop a tap that comes at such a moment.
        if (posicion != RecyclerView.NO_POSITION) {
            item = valores.get(posicion);
        }
        return item;
    }
}
