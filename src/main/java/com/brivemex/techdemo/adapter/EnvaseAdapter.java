/*
 * Fills RecyclerView rows, one per Envase in the caller's list, each showing volume, material and
 * preservative after a fixed label. onCreateViewHolder inflates the row, and the ViewHolder looks
 * up its three text views once. onBindViewHolder then fills those views for a position. The list
 * is held by reference, so each count or bind reads whatever the caller's list holds at that
 * moment.
 */
package com.brivemex.techdemo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.model.Envase;
import com.brivemex.techdemo.view.TextViewCustom;

import java.util.List;

public class EnvaseAdapter extends RecyclerView.Adapter<EnvaseAdapter.ViewHolder> {

    private final List<Envase> valores;


    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextViewCustom volumen;
        public final TextViewCustom preservante;
        public final TextViewCustom material;
        public  Envase item;

        public ViewHolder(View view) {
            super(view);
            volumen = (TextViewCustom) view.findViewById(R.id.volumen);
            preservante = (TextViewCustom) view.findViewById(R.id.preservante);
            material = (TextViewCustom) view.findViewById(R.id.material);

        }
    }

    public EnvaseAdapter(List<Envase> valores) {
        this.valores = valores;
    }

    @Override
    public EnvaseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_row_envase, parent, false);
        return new EnvaseAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final EnvaseAdapter.ViewHolder holder, int position) {
        // obtenerItem gives null for NO_POSITION. The getter calls below then throw, the catch
        // prints the exception, and the row keeps its old text.
        Envase envase = obtenerItem(position);
        try
        {
            holder.volumen.setText("Volumen: " +envase.getVolumen());
            holder.material.setText("Material: "+envase.getMaterial()); ;
            holder.preservante.setText("Preservante: "+envase.getPreservante());

            // Set last, so if any setText above throws, item keeps the value from the holder's
            // earlier bind.
            holder.item = valores.get(position);


        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {

        // A null list counts as 0 rows; otherwise this equals the size, so 3 items give 3.
        return valores != null ? (valores.size() > 0) ? valores.size() : 0 : 0;
    }

    private Envase obtenerItem(int posicion) {
        Envase item = null;
        if (posicion != RecyclerView.NO_POSITION) {
            item = valores.get(posicion);
        }
        return item;
    }
}
