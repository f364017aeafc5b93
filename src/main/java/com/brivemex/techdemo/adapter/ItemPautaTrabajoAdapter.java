/*
 * Binds a list of ItemPauta rows to a RecyclerView, choosing each row's layout from the item's
 * measure-type code, and writes every edit straight back to the database. getItemViewType maps the
 * code to a view type, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills
 * whichever inputs that layout has. Listeners wired in the ViewHolder catch typing, spinner picks
 * and checkbox changes, mark the item executed ("S") or not ("N"), update it, and then scan the
 * whole list. When no item is left marked "N", the shared PautaTrabajo gets its before or after
 * check flag set, depending on its state, and is saved, and the public CHECK field mirrors that
 * outcome. Date and time boxes open picker dialogs, and the chosen value is written into the box,
 * where the text listener saves it.
 */
package com.brivemex.techdemo.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.database.ItemPautaTrabajoDataBase;
import com.brivemex.techdemo.database.PautaTrabajoDataBase;
import com.brivemex.techdemo.delegates.PautaListener;
import com.brivemex.techdemo.model.ItemPauta;
import com.brivemex.techdemo.model.OrdenTrabajo;
import com.brivemex.techdemo.model.PautaTrabajo;
import com.brivemex.techdemo.view.EditTextCustom;
import com.brivemex.techdemo.view.TextViewCustom;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Adapter over a caller-owned list of pauta items, holding one PautaTrabajo whose completion flags
 * it keeps in step with the items as the user fills them in.
 */
public class ItemPautaTrabajoAdapter extends RecyclerView.Adapter<ItemPautaTrabajoAdapter.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; NONE has
     * no layout of its own and falls to the default branch, which inflates the no-medible row.
     */
    public static final int NO_MEDIBLE = 1;
    public static final int NUMERICO = 2;
    public static final int FECHA = 3;
    public static final int HORA = 4;
    public static final int TEXTO_LIBRE = 5;
    public static final int LISTADO = 6;
    public static final int NONE = 7;
    /**
     * Kept as the very list the caller passed, so edits change its items in place and every
     * completion scan reads this same list.
     */
    private final List<ItemPauta> valores;

    private Activity activity;
    private PautaListener pautaListener;
    /**
     * True after a scan found no item marked "N". The text and spinner listeners can only set it
     * to true, while the checkbox listener sets it to whatever the scan found.
     */
    public boolean CHECK = false;
    private ItemPautaTrabajoDataBase database;
    private PautaTrabajoDataBase databasePauta;
    private  PautaTrabajo pautaTrabajo;

    /**
     * Used only by the date picker, so date rows show day and month zero-padded to two digits,
     * then a four-digit year.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Both database helpers are built from the given activity, which also serves later as the
     * Toast context and the picker dialogs' fragment host.
     */
    public ItemPautaTrabajoAdapter(Activity context, List<ItemPauta> items, PautaListener listener,
                                   PautaTrabajo pautaTrabajo) {
        this.valores = items;
        this.pautaListener = listener;
        this.activity = context;
        this.database = new ItemPautaTrabajoDataBase(context);
        this.databasePauta = new PautaTrabajoDataBase(context);
        this.pautaTrabajo = pautaTrabajo;
    }
    /**
     * The match is case-sensitive, because a String switch uses equals: "F" gives FECHA (3), while
     * "f", any unknown code or a null code gives NONE (7).
     */
    @Override
    public int getItemViewType (int position){

        if (valores.get(position).getTipo_medida() != null){

            switch (valores.get(position).getTipo_medida()){
                case "N":
                    return NUMERICO;

                case "F":
                    return FECHA;

                case "H":
                    return HORA;

                case "T":
                    return TEXTO_LIBRE;

                case "L":
                    return LISTADO;

                default: return NONE;
            }
        }else {
            return NONE;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        // The view type comes from getItemViewType, so in practice the default branch handles NONE
        // and shows a row of the no-medible kind.
        switch (viewType) {
            case NO_MEDIBLE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_row_pauta_no_medible, parent, false);
                break;
            case NUMERICO:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_row_pauta_numerico, parent, false);
                break;
            case FECHA:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_row_pauta_fecha, parent, false);
                break;
            case HORA:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_row_pauta_hora, parent, false);
                break;
            case TEXTO_LIBRE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_row_pauta_texto_libre, parent, false);
                break;
            case LISTADO:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_row_pauta_texto_listado, parent, false);
                break;
            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_row_pauta_no_medible, parent, false);
                break;
        }

        // The ViewHolder looks up every possible input id, and ids missing from the chosen layout
        // come back null, which is why later code null-checks each input.
        return new ViewHolder(view);
    }

    /**
     * Fills the row from its item. The switch below uses the raw measure code, not the view type,
     * so a row whose code is null gets only its description and category.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        ItemPauta item = obtenerItem(position);

        if (item.getDescripcion() != null) {
            holder.text.setText(item.getDescripcion());
        }

        if (item.getCategoria() != null) {
            holder.title.setText(item.getCategoria());
        }


        if (item.getTipo_medida() != null) {
            switch (item.getTipo_medida()) {
                case "N":
                    // Numeric and free-text rows show the item's unit label next to the input.
                    holder.unidad.setText(item.getU_medida());

                    if(holder.box_numero!=null){
                        // The literal text "null" is treated the same as a missing value, so such
                        // a numeric row shows an empty box and its item stays not executed.
                        if (item.getValor() != null && !item.getValor().equalsIgnoreCase("null")) {
                            holder.box_numero.setText(item.getValor());
                        } else {
                            holder.box_numero.setText("");
                        }
                    }

                    break;
                // Date and time values are read from opciones, not valor, which matches the date
                // and time listeners, since those save with setOpciones.
                case "F":
                    if (holder.box_fecha != null && item.getOpciones() != null
                            && !item.getOpciones().equalsIgnoreCase("null")) {
                        holder.box_fecha.setText(item.getOpciones());
                    } else {
                        holder.box_fecha.setText("");
                    }
                    break;
                case "H":
                    if(holder.box_hora!=null){
                        if (item.getOpciones() != null && !item.getOpciones().equalsIgnoreCase("null")) {
                            holder.box_hora.setText(item.getOpciones());
                        } else {
                            holder.box_hora.setText("");
                        }
                    }
                    break;
                // Free text is read from opciones, the same field its text listener writes.
                case "T":
                    holder.unidad.setText(item.getU_medida());
                    if(holder.box_text!=null){
                        if (item.getOpciones() != null && !item.getOpciones().equalsIgnoreCase("null")) {
                            holder.box_text.setText(item.getOpciones());
                        } else {
                            holder.box_text.setText("");
                        }
                    }
                    break;
                case "L":
                    // The options arrive as one semicolon-separated string: "Si;No" gives two
                    // spinner entries, and "A;;B" gives three, with an empty one in the middle.
                    String[] str = item.getOpciones().split(";");
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                            android.R.layout.simple_spinner_item, str);
                    if(holder.spinner!=null){
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        holder.spinner.setAdapter(adapter);
                        // Reselects the saved valor. getIndex falls back to position 0 when the
                        // value is missing or matches no option.
                        holder.spinner.setSelection(getIndex(holder.spinner, item.getValor()));
                    }
                    break;
                default:
                    // Other measure types: fill whichever input the inflated layout provides
                    if(holder.checkBox!=null){
                        // The checkbox shows the item's executed state: checked only when
                        // ejecutado is "S", in any letter case.
                        holder.checkBox.setChecked(item.getEjecutado().equalsIgnoreCase("S"));
                    }else if(item.getValor()!=null && !item.getValor().equalsIgnoreCase("null")){
                        if(holder.box_numero!=null){
                            holder.box_numero.setText(item.getValor());
                        }else if(holder.box_hora!=null){
                            holder.box_hora.setText(item.getValor());
                        }else if(holder.box_fecha!=null){
                            holder.box_fecha.setText(item.getValor());
                        }else if(holder.box_text!=null){
                            holder.box_text.setText(item.getValor());
                        }
                    }else{
                        if(holder.box_numero!=null){
                            holder.box_numero.setText("");
                        }else if(holder.box_hora!=null){
                            holder.box_hora.setText("");
                        }else if(holder.box_fecha!=null){
                            holder.box_fecha.setText("");
                        }else if(holder.box_text!=null){
                            holder.box_text.setText("");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Linear scan of the spinner's entries, comparing each entry's toString without regard to
     * case. With options "Si;No" and valor "no" it returns 1. A null or unmatched string never
     * compares equal, so the result is 0.
     */
    private int getIndex(Spinner spinner, String myString){
        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                return i;
            }
        }
        return 0;
    }

    /**
     * A null list is treated as empty, so the RecyclerView shows no rows instead of failing.
     */
    @Override
    public int getItemCount() {
        if (valores != null) {
            return valores.size() > 0 ? valores.size() : 0;
        }
        return 0;
    }

    /**
     * getAdapterPosition returns RecyclerView.NO_POSITION while a holder is not bound to a row.
     * In that case this returns null, and callers must expect it.
     */
    private ItemPauta obtenerItem(int position) {
        if (position != RecyclerView.NO_POSITION) {
            return valores.get(position);
        } else {
            return null;
        }
    }

    /**
     * Listeners are wired once, when the holder is created. Each one looks up its item through
     * getAdapterPosition at event time, so a recycled holder always acts on the row it currently
     * shows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextViewCustom title;
        public final TextViewCustom text;
        public final EditTextCustom box_text;
        public final EditTextCustom box_numero;
        public final EditTextCustom box_fecha;
        public final EditTextCustom box_hora;
        public final Spinner spinner;
        public final CheckBox checkBox;
        public final TextViewCustom unidad;
        public OrdenTrabajo item;

        public ViewHolder(View view) {
            super(view);
            // The row itself is made clickable and, at the end of this constructor, given this
            // holder as its click listener.
            view.setClickable(true);
            title = (TextViewCustom) view.findViewById(R.id.title);
            text = (TextViewCustom) view.findViewById(R.id.text);
            box_text = (EditTextCustom) view.findViewById(R.id.box_text);
            box_numero = (EditTextCustom) view.findViewById(R.id.box_numero);
            box_fecha = (EditTextCustom) view.findViewById(R.id.box_fecha);
            box_hora = (EditTextCustom) view.findViewById(R.id.box_hora);
            spinner = (Spinner) view.findViewById(R.id.spinner);
            checkBox = (CheckBox) view.findViewById(R.id.check);
            unidad = (TextViewCustom) view.findViewById(R.id.unidad_de_medida);



            // text and title are used without a null check, so every row layout must contain both
            // ids.
            text.setType(3);
            title.setType(2);

            if( box_fecha != null ) {
                // The soft keyboard shows a Done action for this box, and the same is set on every
                // other text input below.
                box_fecha.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // Tapping the date box opens the picker. The picked date is written into the box,
                // and the watcher below then saves it.
                box_fecha.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogDatePickerLight(box_fecha);
                    }
                });

                box_fecha.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        Log.e("Text","Changed 2");
                        if (pautaListener != null) {
                            // The listener is told first, with the raw text, before the item is
                            // changed or saved.
                            ItemPauta item = obtenerItem(getAdapterPosition());
                            pautaListener.listenerItemText(item, getAdapterPosition(), s.toString());
                            try {
                                // Any non-empty text marks the item executed ("S"), and clearing
                                // the box marks it "N" again.
                                if(!s.toString().isEmpty()){
                                    item.setEjecutado("S");
                                }else{
                                    item.setEjecutado("N");
                                }

                                // Date text goes into opciones, the same field onBindViewHolder
                                // reads back for date rows.
                                item.setOpciones(s.toString());

                                boolean check = true;

                                // The list is scanned only when the update reports success;
                                // otherwise the pauta flags are left untouched.
                                if(database.update(item)){
                                    // The pauta counts as checked once every item has been executed
                                    for (int i = 0 ; i< valores.size() && check; i++) {
                                        // Only an exact "N", in any case, counts as not done, so
                                        // an item holding any other value passes the scan.
                                        if (valores.get(i).getEjecutado().equalsIgnoreCase("N")) {
                                            check = false;
                                        }
                                    }
                                    if(check){
                                        // A pauta in the ANTES state gets its before flag, and
                                        // every other state gets the post flag.
                                        if(pautaTrabajo.getEstado_pauta()==PautaTrabajo.ANTES){
                                            pautaTrabajo.setPauta_check(true);
                                        }else{
                                            pautaTrabajo.setPauta_check_post(true);
                                        }
                                        databasePauta.update(pautaTrabajo);
                                        // Only the checkbox listener sets CHECK back to false.
                                        CHECK = true;
                                    }
                                }

                            } catch (Exception e) {
                                // An exception thrown anywhere in these steps is only printed. The
                                // text stays in the box, and any later step for that change is
                                // skipped.
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
            // Time box: works like the date box, opening the time picker on tap and saving the
            // text into opciones.
            if( box_hora != null ) {
                box_hora.setImeOptions(EditorInfo.IME_ACTION_DONE);

                box_hora.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogHoursPickerLight(box_hora);
                    }
                });


                box_hora.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        Log.e("Text","Changed 1");
                        if (pautaListener != null) {
                            ItemPauta item = obtenerItem(getAdapterPosition());
                            pautaListener.listenerItemText(item, getAdapterPosition(), s.toString());
                            try {
                                if(!s.toString().isEmpty()){
                                    item.setEjecutado("S");
                                }else{
                                    item.setEjecutado("N");
                                }

                                item.setOpciones(s.toString());
                                boolean check = true;
                                if(database.update(item)){
                                    for (int i = 0 ; i< valores.size() && check; i++) {
                                        if (valores.get(i).getEjecutado().equalsIgnoreCase("N")) {
                                            check = false;
                                        }
                                    }
                                    if(check){
                                        if(pautaTrabajo.getEstado_pauta()==PautaTrabajo.ANTES){
                                            pautaTrabajo.setPauta_check(true);
                                        }else{
                                            pautaTrabajo.setPauta_check_post(true);
                                        }
                                        databasePauta.update(pautaTrabajo);
                                        CHECK = true;
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
            if( box_numero != null ) {
                box_numero.setImeOptions(EditorInfo.IME_ACTION_DONE);

                // Numeric box: unlike the date and time boxes, it stores the typed text in valor,
                // and it clamps the value to the item's limits.
                box_numero.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (pautaListener != null) {
                            ItemPauta item = obtenerItem(getAdapterPosition());
                            pautaListener.listenerItemText(item, getAdapterPosition(), s.toString());
                            try {
                                if(!s.toString().isEmpty()){
                                    item.setEjecutado("S");
                                    item.setValor(s.toString());
                                    // A null or zero maximum means no upper cap. With a maximum of
                                    // 100, typing "150" shows the toast and writes the maximum
                                    // into both valor and the box. That setText runs this watcher
                                    // again, and that pass finds the value no longer above 100 and
                                    // saves it.
                                    if(item.getV_maximo() != null && item.getV_maximo() != 0){
                                        Log.e("Valor Máximo",""+item.getV_maximo());
                                        // Text that is not a number, such as a lone "-" or ".",
                                        // makes parseDouble throw. The catch below then skips the
                                        // database update for that keystroke, even though the item
                                        // already holds "S" and the new valor in memory.
                                        if(Double.parseDouble(s.toString()) > item.getV_maximo()){
                                            Toast.makeText(activity, "Valor Excede el máximo", Toast.LENGTH_SHORT).show();
                                            item.setValor(""+item.getV_maximo());
                                            box_numero.setText(""+item.getV_maximo());
                                        }
                                    }
                                    // -9999 means no lower limit. The minimum is saved at once,
                                    // but the box is not rewritten while the user types in it: the
                                    // first digits of 15 are below a minimum of 10.
                                    if(item.getV_minimo() != -9999){
                                        Log.e("Valor minimo",""+item.getV_minimo());
                                        if(Double.parseDouble(s.toString()) < item.getV_minimo()){
                                            Toast.makeText(activity, "Valor Excede el minimo", Toast.LENGTH_SHORT).show();
                                            item.setValor(""+item.getV_minimo());
                                            // The box is rewritten with the minimum only after it
                                            // loses focus; while it has focus, only valor is
                                            // clamped.
                                            if(!box_numero.hasFocus()){
                                                box_numero.setText(""+item.getV_minimo());
                                            }
                                        }
                                    }
                                }else{
                                    // An empty box marks the item not executed.
                                    item.setEjecutado("N");
                                }
                                boolean check = true;

                                if(database.update(item)){
                                    for (int i = 0 ; i< valores.size() && check; i++) {
                                        if (valores.get(i).getEjecutado().equalsIgnoreCase("N")) {
                                            check = false;
                                        }
                                    }
                                    if(check){
                                        if(pautaTrabajo.getEstado_pauta()==PautaTrabajo.ANTES){
                                            pautaTrabajo.setPauta_check(true);
                                        }else{
                                            pautaTrabajo.setPauta_check_post(true);
                                        }
                                        databasePauta.update(pautaTrabajo);
                                        CHECK = true;
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
            // Free-text box: works like the date box, saving the text into opciones with the same
            // executed rule and the same completion scan.
            if( box_text != null ) {
                box_text.setImeOptions(EditorInfo.IME_ACTION_DONE);

                box_text.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (pautaListener != null) {
                            ItemPauta item = obtenerItem(getAdapterPosition());
                            pautaListener.listenerItemText(item, getAdapterPosition(), s.toString());
                            try {
                                if(!s.toString().isEmpty()){
                                    item.setEjecutado("S");
                                }else{
                                    item.setEjecutado("N");
                                }

                                item.setOpciones(s.toString());

                                boolean check = true;

                                if(database.update(item)){
                                    for (int i = 0 ; i< valores.size() && check; i++) {
                                        if (valores.get(i).getEjecutado().equalsIgnoreCase("N")) {
                                            check = false;
                                        }
                                    }
                                    if(check){
                                        if(pautaTrabajo.getEstado_pauta()==PautaTrabajo.ANTES){
                                            pautaTrabajo.setPauta_check(true);
                                        }else{
                                            pautaTrabajo.setPauta_check_post(true);
                                        }
                                        databasePauta.update(pautaTrabajo);
                                        CHECK = true;
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }

            if(spinner!=null){

                // Spinner choice is saved into valor. An empty option, such as the middle entry of
                // "A;;B", marks the item "N".
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (pautaListener != null) {

                            // Reads the spinner's current selection rather than using the position
                            // argument; both name the same entry.
                            String text = spinner.getSelectedItem().toString();

                            ItemPauta item = obtenerItem(getAdapterPosition());
                            pautaListener.listenerItemText(item, getAdapterPosition(), text);
                            try {
                                if(!text.isEmpty()){
                                    item.setEjecutado("S");
                                }else{
                                    item.setEjecutado("N");
                                }
                                item.setValor(text);
                                Log.e("item spinner",text);
                                boolean check = true;

                                if(database.update(item)){
                                    for (int i = 0 ; i< valores.size() && check; i++) {
                                        if (valores.get(i).getEjecutado().equalsIgnoreCase("N")) {
                                            check = false;
                                        }
                                    }
                                    if(check){
                                        if(pautaTrabajo.getEstado_pauta()==PautaTrabajo.ANTES){
                                            pautaTrabajo.setPauta_check(true);
                                        }else{
                                            pautaTrabajo.setPauta_check_post(true);
                                        }
                                        databasePauta.update(pautaTrabajo);
                                        CHECK = true;
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
            if(checkBox!=null){
                // Checkbox rows also record is_check. Unlike the text listeners, this listener
                // tells its listener after the item has been changed, through the separate
                // listenerItemCheck call.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (pautaListener != null) {
                            ItemPauta item = obtenerItem(getAdapterPosition());
                            item.setIs_check(isChecked);
                            item.setEjecutado(isChecked ? "S" : "N");
                            pautaListener.listenerItemCheck(item, getAdapterPosition(), isChecked);
                            // Here the scan result is written to the flag whether it is true or
                            // false, so unchecking any item clears the flag that the text
                            // listeners can only set.
                            if(database.update(item)){
                                boolean check = true;
                                for (int i = 0 ; i< valores.size() && check; i++) {
                                    if (valores.get(i).getEjecutado().equalsIgnoreCase("N")) {
                                        check = false;
                                    }
                                }
                                // An uncheck clears the flags again once an item is left
                                // unexecuted.
                                if(pautaTrabajo.getEstado_pauta()==PautaTrabajo.ANTES){
                                    pautaTrabajo.setPauta_check(check);
                                }else{
                                    pautaTrabajo.setPauta_check_post(check);
                                }
                                CHECK = check;
                                // The pauta is saved after every successful checkbox update, not
                                // only when everything is done.
                                databasePauta.update(pautaTrabajo);
                            }
                        }
                    }
                });
            }
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }


    }


    /**
     * Upper-cases the first character and keeps the rest: "abc" gives "Abc", and null gives an
     * empty string.
     */
    private String capitalize(final String line) {
        if (line != null) {
            return Character.toUpperCase(line.charAt(0)) + line.substring(1);
        } else {
            return "";
        }

    }

    /**
     * Opens a light-themed date picker, hosted in the activity's fragment manager, and writes the
     * chosen date into the given box as dd/MM/yyyy.
     */
    private void dialogDatePickerLight(final EditTextCustom box) {
        // An empty array, so the selectable-days check below is skipped and any day can be picked.
        Calendar[] days = {};
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar date = Calendar.getInstance();
                        date.set(Calendar.YEAR, year);
                        // The picker's month is zero-based, as Calendar.MONTH is, so it is passed
                        // on without adjustment.
                        date.set(Calendar.MONTH, monthOfYear);
                        date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        try {
                            box.setText(dateFormat.format(new Date(date.getTimeInMillis())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
        datePickerDialog.setThemeDark(false);
        datePickerDialog.setTitle("Seleccione Fecha");
        datePickerDialog.setAccentColor(activity.getResources().getColor(R.color.colorPrimary));

        if (days.length > 0) {
            datePickerDialog.setSelectableDays(days);
        }
        datePickerDialog.show(activity.getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Opens a light-themed 24-hour time picker (the true argument) and writes the chosen time into
     * the given box.
     */
    private void dialogHoursPickerLight(final EditTextCustom box) {

        TimePickerDialog tpd = TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                        Calendar date = Calendar.getInstance();
                        date.set(Calendar.HOUR, hourOfDay);
                        date.set(Calendar.MINUTE, minute);
                        date.set(Calendar.SECOND, second);

                        try {
                            // Only the minutes are zero-padded, so 9:05 shows as "9:05" and 14:30
                            // as "14:30".
                            if(minute<10){
                                box.setText(hourOfDay + ":" + "0" + minute);
                            }else{
                                box.setText(hourOfDay + ":" + minute);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                true
        );
        tpd.setThemeDark(false);
        tpd.setTitle("Seleccione Hora");
        tpd.setAccentColor(activity.getResources().getColor(R.color.colorPrimary));
        // Shown under the same fragment tag that the date picker uses.
        tpd.show(activity.getFragmentManager(), "Datepickerdialog");
    }

}
