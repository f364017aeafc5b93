/*
 * Stores work orders in the db_orden_trabajo table of a local SQLite file, and its onCreate builds
 * the other six tables of that file as well. getAllOrdenTrabajo, addOrdenTrabajo and
 * updateOrdenTrabajo map OrdenTrabajo objects to and from rows, keyed by the order number, which
 * is written into both _id and orden_trabajo_nro_ot. delete first runs deleteOnCascade, which
 * opens the pauta, item, image and observation helpers and removes the rows that depend on the
 * order. Only after that does it remove the order row. Write methods catch their own exceptions
 * and report failure through a return value of 0 rather than throwing.
 */
package com.brivemex.techdemo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brivemex.techdemo.model.ImagePauta;
import com.brivemex.techdemo.model.ItemPauta;
import com.brivemex.techdemo.model.Observacion;
import com.brivemex.techdemo.model.OrdenTrabajo;
import com.brivemex.techdemo.model.PautaTrabajo;

import java.util.ArrayList;
import java.util.List;

/**
 * One helper opens the file hidrolab.12.db and owns the create and drop statements for all seven
 * tables, including those that other helper classes query, so a schema change to any of them is
 * made here.
 */
public class OrdenTrabajoDataBase extends SQLiteOpenHelper {
    private static final String COMMA_SEP = " , ";
    private static final String INT_TYPE = " INTEGER";
    /**
     * _id is declared AUTOINCREMENT, but addOrdenTrabajo always supplies it explicitly as the
     * order number, so rows carry _id equal to orden_trabajo_nro_ot and updateOrdenTrabajo relies
     * on that when it matches on _id.
     */
    public static final String SQL_CREATE_TABLE = "create table if not exists db_orden_trabajo ( _id INTEGER PRIMARY KEY AUTOINCREMENT, orden_trabajo_nro_ot INTEGER , orden_trabajo_ot_asociada INTEGER , orden_trabajo_nro_solicitud INTEGER , enviada INTEGER , orden_trabajo_cliente TEXT , orden_trabajo_rut_cliente TEXT , usuario TEXT , orden_trabajo_tipo TEXT , orden_trabajo_urgencia TEXT , orden_trabajo_id_ot TEXT , orden_trabajo_contanto TEXT , orden_trabajo_contacto_fono TEXT , orden_trabajo_descripcion TEXT , orden_trabajo_codestado INTEGER , sync INTEGER , orden_trabajo_fecha TEXT , orden_trabajo_estado TEXT )";
    public static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS db_orden_trabajo";
    private static final String TEXT_TYPE = " TEXT";
    private Context context;

    public OrdenTrabajoDataBase(Context context) {
        // Raising the version number from 2 makes SQLiteOpenHelper call onUpgrade on existing
        // installs, which drops every table and its rows.
        super(context,"hidrolab.12.db", null, 2);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column here has a matching constant in PautaTrabajoContractBD.PAUTA_TRABAJO, and
        // the _id column is TEXT, unlike the integer key of db_orden_trabajo.
        db.execSQL("create table if not exists db_pauta_trabajo ( _id TEXT PRIMARY KEY ,pauta_trabajo_nro_ot TEXT , pauta_trabajo_id_pauta TEXT , pauta_trabajo_id_equipo TEXT , pauta_trabajo_descripcion TEXT , pauta_trabajo_id_parametro INTEGER , pauta_trabajo_marca TEXT , pauta_trabajo_rut_medible TEXT , pauta_trabajo_fecha_inicio TEXT , pauta_trabajo_fecha_termino TEXT , envase_complete INTEGER , pauta_trabajo_valor INTEGER , pauta_trabajo_serie_equipo TEXT , pauta_trabajo_unidad_medida TEXT , pauta_trabajo_estado TEXT , pauta_trabajo_region TEXT , pauta_trabajo_provincia TEXT , pauta_trabajo_comuna TEXT , pauta_trabajo_longitud INTEGER , pauta_trabajo_tipo INTEGER , pauta_trabajo_ubicacion INTEGER , actividad TEXT , puntohidrolab TEXT , puntocliente TEXT , lugarmuestreo TEXT , c_custodia TEXT , cod_envase TEXT , inicio_muestreo TEXT , termino_muestreo TEXT , numero_post INTEGER , numero_pre INTEGER , direccion TEXT , pauta_trabajo_latitud INTEGER , pauta_trabajo_estado_pauta INTEGER , pauta_trabajo_codestado INTEGER , pauta_trabajo_fotos_check_post INTEGER , pauta_trabajo_fotos_check INTEGER , pauta_trabajo_pauta_check INTEGER , pauta_trabajo_pauta_check_post INTEGER , enviada INTEGER , sync INTEGER , usuario TEXT , pauta_trabajo_modelo TEXT )");
        db.execSQL("create table if not exists db_image_pauta ( _id TEXT  PRIMARY KEY , enviada INTEGER , image_pauta_nro_ot INTEGER , sync INTEGER , image_pauta_id_pauta TEXT , image_pauta_indicador TEXT , latitud TEXT , longitud TEXT , usuario TEXT )");
        db.execSQL(SQL_CREATE_TABLE);
        db.execSQL("create table if not exists db_item_pauta_trabajo ( _id TEXT PRIMARY KEY , item_pauta_trabajo_nro_orden TEXT , item_pauta_trabajo_id_pauta TEXT , item_pauta_trabajo_param_pauta TEXT , sync INTEGER , item_pauta_trabajo_indicador INTEGER , item_pauta_trabajo_ejecutado TEXT , item_pauta_trabajo_medible TEXT , item_pauta_trabajo_unidad_de_medida TEXT , item_pauta_trabajo_param_valor TEXT , opciones TEXT , item_pauta_trabajo_descripcion INTEGER , enviada INTEGER , usuario TEXT , item_pauta_trabajo_tipo_pauta TEXT , item_pauta_trabajo_value TEXT , tipo_medida TEXT , item_pauta_trabajo_param_categoria TEXT , tipo TEXT , v_maximo INTEGER , v_minimo INTEGER , item_pauta_trabajo_estado TEXT )");
        // Under SQLite's type affinity rules the declared type TEXT_TYPE contains TEXT, so this
        // _id column gets TEXT affinity.
        db.execSQL("create table if not exists db_observacion ( _id TEXT_TYPE PRIMARY KEY , observacion_tipo TEXT , usuario TEXT , observacion_nombre TEXT , observacion_observacion TEXT , observacion_fecha TEXT , enviada TEXT , sync INTEGER , observacion_clave TEXT , observacion_nivel TEXT )");
        db.execSQL("create table if not exists bdo_usuario ( _id TEXT  PRIMARY KEY , usuario TEXT , pass TEXT , sync INTEGER )");
        db.execSQL("create table if not exists db_envase ( _id INTEGER PRIMARY KEY AUTOINCREMENT, id_pauta TEXT , material TEXT , preservante TEXT , volumen TEXT , usuario TEXT , enviada TEXT , sync INTEGER )");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drops must come before onCreate because every create statement uses "if not exists",
        // so without them the old tables and columns would stay as they were. Pending rows,
        // including those not yet sent, are lost.
        db.execSQL("DROP TABLE IF EXISTS db_pauta_trabajo");
        db.execSQL("DROP TABLE IF EXISTS db_image_pauta");
        db.execSQL(SQL_DELETE_ENTRIES);
        db.execSQL("DROP TABLE IF EXISTS db_item_pauta_trabajo");
        db.execSQL("DROP TABLE IF EXISTS db_observacion");
        db.execSQL("DROP TABLE IF EXISTS bdo_usuario");
        db.execSQL("DROP TABLE IF EXISTS db_envase");

        onCreate(db);
    }
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper's default onDowngrade throws, so this delegation rebuilds the empty
        // schema when an older version opens a newer file.
        onUpgrade(db,oldVersion,newVersion);
    }



    /**
     * condition is raw SQL appended after WHERE without escaping or arguments, and an empty string
     * returns every row. For example, "orden_trabajo_nro_ot = 7" yields SELECT * FROM
     * db_orden_trabajo WHERE orden_trabajo_nro_ot = 7. A null condition throws at isEmpty before
     * any query runs. The result is never null, but it can be partial if a row fails to map,
     * because the catch keeps whatever was added up to that point.
     */
    public ArrayList<OrdenTrabajo> getAllOrdenTrabajo(String condition) {

        ArrayList<OrdenTrabajo> array_list = new ArrayList<OrdenTrabajo>();

        // Select All Query
        String selectQuery;
        if(condition.isEmpty()) {
             selectQuery = "SELECT  * FROM db_orden_trabajo";
        }else {

             selectQuery = "SELECT  * FROM db_orden_trabajo WHERE  " + condition;
        }

        // The full query is logged at error level on every call, including the caller's condition
        // text.
        Log.e("get ot App",selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor != null ) {
            try{
                if  (cursor.moveToFirst()) {
                    do {
                        OrdenTrabajo Ordent = new OrdenTrabajo();
                        // orden_trabajo_nro_solicitud is read into the equipos property, mirroring
                        // how addOrdenTrabajo writes getEquipos into that column.
                        Ordent.setEquipos(cursor.getInt(cursor.getColumnIndex("orden_trabajo_nro_solicitud")));
                        Ordent.setNroOrdent(cursor.getInt(cursor.getColumnIndex("orden_trabajo_nro_ot")));
                        Ordent.setRut(cursor.getString(cursor.getColumnIndex("orden_trabajo_rut_cliente")));
                        Ordent.setCliente(cursor.getString(cursor.getColumnIndex("orden_trabajo_cliente")));
                        Ordent.setDescripcion(cursor.getString(cursor.getColumnIndex("orden_trabajo_descripcion")));
                        Ordent.setFecha(cursor.getString(cursor.getColumnIndex("orden_trabajo_fecha")));
                        Ordent.setContacto(cursor.getString(cursor.getColumnIndex("orden_trabajo_contanto")));
                        Ordent.setContacto_fono(cursor.getString(cursor.getColumnIndex("orden_trabajo_contacto_fono")));
                        Ordent.setEstado(cursor.getString(cursor.getColumnIndex("orden_trabajo_estado")));
                        Ordent.setCodestado(cursor.getInt(cursor.getColumnIndex("orden_trabajo_codestado")));
                        Ordent.setId_ordent(cursor.getString(cursor.getColumnIndex("orden_trabajo_id_ot")));
                        Ordent.setTipo(cursor.getString(cursor.getColumnIndex("orden_trabajo_tipo")));
                        Ordent.setUsuario(cursor.getString(cursor.getColumnIndex("usuario")));
                        Ordent.setUrgencia(cursor.getString(cursor.getColumnIndex("orden_trabajo_urgencia")));
                        // The flags are stored as 1 or 0, so only an exact 1 reads back as true.
                        Ordent.setEnviado(cursor.getInt(cursor.getColumnIndex("enviada")) == 1);
                        Ordent.setSync(cursor.getInt(cursor.getColumnIndex("sync")) == 1);

                        // agregamos la orden de trabajo
                        array_list.add(Ordent);
                    } while (cursor.moveToNext());
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
            // The cursor is closed after the try, so it is released even when mapping a row
            // throws.
            cursor.close();
        }
        return array_list;
    }

    /**
     * agregar nueva orden de trabajo
     */
    public long addOrdenTrabajo(OrdenTrabajo Ordent) {
        try {

            // Gets the data repository in write mode
            SQLiteDatabase db = this.getWritableDatabase();

            // Create a new map of values, where column names are the keys
            ContentValues values = new ContentValues();
            // Supplying _id overrides the AUTOINCREMENT value, which ties the row key to the order
            // number.
            values.put("_id", Ordent.getNroOrdent());
            values.put("orden_trabajo_nro_ot", Ordent.getNroOrdent());
            values.put("orden_trabajo_cliente", Ordent.getCliente());
            values.put("orden_trabajo_rut_cliente", Ordent.getRut());
            values.put("orden_trabajo_urgencia", Ordent.getUrgencia());
            values.put("orden_trabajo_tipo", Ordent.getTipo());
            values.put("orden_trabajo_descripcion", Ordent.getDescripcion());
            // The user name is upper-cased here, so filters on usuario elsewhere compare against
            // the upper-case form. updateOrdenTrabajo writes it exactly as given.
            values.put("usuario", Ordent.getUsuario().toUpperCase());
            values.put("orden_trabajo_fecha", Ordent.getFecha());
            values.put("orden_trabajo_nro_solicitud", Ordent.getEquipos());
            values.put("orden_trabajo_id_ot", Ordent.getId_ordent());
            values.put("orden_trabajo_estado", Ordent.getEstado());
            values.put("orden_trabajo_contanto", Ordent.getContacto());
            values.put("orden_trabajo_contacto_fono", Ordent.getContacto_fono());
            values.put("orden_trabajo_codestado", Ordent.getCodestado());
            values.put("enviada", Ordent.isEnviado() ? 1 : 0);
            values.put("sync", Ordent.isSync() ? 1 : 0);
            // insertamos orden de trabajo
            return db.insert("db_orden_trabajo", null, values);

        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * editar orden de trabajo
     */
    public long updateOrdenTrabajo(OrdenTrabajo Ordent) {

        try {
            // Gets the data repository in write mode
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues valores = new ContentValues();
            // _id is rewritten with the same order number it is matched on, so the key itself does
            // not change.
            valores.put("_id", Ordent.getNroOrdent());
            valores.put("orden_trabajo_nro_ot", Ordent.getNroOrdent());
            valores.put("orden_trabajo_cliente", Ordent.getCliente());
            valores.put("orden_trabajo_rut_cliente", Ordent.getRut());
            valores.put("orden_trabajo_urgencia", Ordent.getUrgencia());
            valores.put("orden_trabajo_tipo", Ordent.getTipo());
            valores.put("orden_trabajo_descripcion", Ordent.getDescripcion());
            valores.put("usuario", Ordent.getUsuario());
            valores.put("orden_trabajo_fecha", Ordent.getFecha());
            valores.put("orden_trabajo_nro_solicitud", Ordent.getEquipos());
            valores.put("orden_trabajo_estado", Ordent.getEstado());
            valores.put("orden_trabajo_contanto", Ordent.getContacto());
            valores.put("orden_trabajo_contacto_fono", Ordent.getContacto_fono());
            valores.put("orden_trabajo_id_ot", Ordent.getId_ordent());
            valores.put("orden_trabajo_codestado", Ordent.getCodestado());

            valores.put("enviada", Ordent.isEnviado() ? 1:0);
            valores.put("sync", Ordent.isSync() ? 1:0);

            // actualizamos la orden de trabajo
            return db.update("db_orden_trabajo", valores, "_id=?", new String[]{Ordent.getNroOrdent() + ""});

        }catch (Exception e){
            e.printStackTrace();
        }

        return 0;
    }
    /**
     * elilminar orden de trabajo
     */
    public long delete(OrdenTrabajo Ordent,Context context) {
        try {
            // eliminamos todo lo que depende de la orden de trabajo
            deleteOnCascade(Ordent,context);
            // Gets the data repository in write mode
            SQLiteDatabase db = this.getWritableDatabase();

            // Define 'where' part of query.
            String selection = "orden_trabajo_nro_ot=?";

            // Specify arguments in placeholder order.

            String[] selectionArgs = {"" + Ordent.getNroOrdent()};

            // eliminamos la orden de trabajo
            return db.delete("db_orden_trabajo", selection, selectionArgs);

        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * eliminar orden de trabajo en cascada
     */
    public void deleteOnCascade(OrdenTrabajo Ordent,Context context) {
        try {
            // eliminamos las pautas
            deleteAllPauta(Ordent,context);
            // eliminar firma
            deleteFirma(Ordent,context);
            // eliminar observaciones ligadas a la orden de trabajo
            deleteObservacionesOrden(Ordent,context);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * eliminar todas las pautas de la orden de trabajo
     */
    public void deleteAllPauta(OrdenTrabajo Ordent,Context context) {
        try {
            // buscamos todas las pautas ligadas a la orden de trabajo
            PautaTrabajoDataBase PautaTrabajoAdmin = new PautaTrabajoDataBase(context);
            // buscamos por numero de la orden de trabajo
            List<PautaTrabajo> arraylist = PautaTrabajoAdmin.getAllPautaTrabajo(PautaTrabajoContractBD.PAUTA_TRABAJO.COLUMN_NAME_NRO_OT + " ='" + Ordent.getNroOrdent() + "'");
            // si no hay pautas no seguimos
            if (arraylist != null) {

                // borramos en cascada la pauta
                for (PautaTrabajo pautat : arraylist) {
                    // eliminamos los items de la pauta
                    deleteAllItemPauta(pautat,context);
                    // eliminar imagenes ligadas a la pauta
                    deleteAllImages(pautat,context);
                    // eliminar observaciones ligadas a la pauta
                    deleteObservacionesPauta(pautat,context);
                }
                // eliminamos todas las pautas
                for (int i = 0; i < arraylist.size(); i++) {
                    PautaTrabajoAdmin.delete(arraylist.get(i));
                }
            }
            // A separate helper object is created for each call and closed here once both loops
            // finish.
            PautaTrabajoAdmin.close();


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * elimina todos los items dependientes de la pauta
     */
    public void deleteAllItemPauta(PautaTrabajo pauta,Context context) {
        try {
            // buscamos los items ligados a la pauta
            ItemPautaTrabajoDataBase itemPautaDataBase = new ItemPautaTrabajoDataBase(context);
            // buscamos por clave de la pauta
            List<ItemPauta> arrayList = itemPautaDataBase.getAllItemPautaTrabajo("item_pauta_trabajo_id_pauta =" + DatabaseUtils.sqlEscapeString(String.valueOf(pauta.getId_pautat())));

            // eliminamos todo el contenido
            if (arrayList != null) {

                for (int i = 0; i < arrayList.size(); i++) {
                    itemPautaDataBase.delete(arrayList.get(i));
                }
            }
            itemPautaDataBase.close();


        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * eliminar las observaciones ligadas a la orden
     */
    public void deleteObservacionesOrden(OrdenTrabajo Ordent,Context context) {
        try {
            // buscamos las observaciones ligadas a la orden
            ObservacionDataBase observacionDataBase = new ObservacionDataBase(context);
            // buscamos por id de la orden
            List<Observacion> arrayList = observacionDataBase.getAllObservaciones("observacion_clave=" + DatabaseUtils.sqlEscapeString(String.valueOf(Ordent.getId_ordent())));

            // eliminamos todo el contenido
            if (arrayList != null) {

                for (int i = 0; i < arrayList.size(); i++) {
                    observacionDataBase.delete(arrayList.get(i));
                }
            }
            observacionDataBase.close();


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * eliminar las observaciones ligadas a la pauta
     */
    public void deleteObservacionesPauta(PautaTrabajo pautat,Context context) {
        try {
            // buscamos las observaciones ligadas a la pauta
            ObservacionDataBase observacionDataBase = new ObservacionDataBase(context);
            // buscamos por clave de la pauta
            List<Observacion> arrayList = observacionDataBase.getAllObservaciones("observacion_clave=" + DatabaseUtils.sqlEscapeString(String.valueOf(pautat.getId_pautat())));

            // eliminamos todo el contenido
            if (arrayList != null) {

                for (int i = 0; i < arrayList.size(); i++) {
                    observacionDataBase.delete(arrayList.get(i));
                }
            }
            observacionDataBase.close();


        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * eliminar todas las imagenes ligadas a la pauta
     */
    public void deleteAllImages(PautaTrabajo pautat,Context context) {
        try {
            // buscamos todas las imagenes ligadas a la pauta
            ImagePautaDataBase imagePautaDataBase = new ImagePautaDataBase(context);
            // buscamos por id de la pauta
            List<ImagePauta> arrayList = imagePautaDataBase.getListImagePauta("image_pauta_id_pauta= " + DatabaseUtils.sqlEscapeString(String.valueOf(pautat.getId_pautat())));
            // eliminamos todo el contenido
            if (arrayList != null) {
                for (int i = 0; i < arrayList.size(); i++) {
                    imagePautaDataBase.delete(arrayList.get(i));
                }
            }
            imagePautaDataBase.close();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * eliminar firma de la orden de trabajo
     */
    public void deleteFirma(OrdenTrabajo ordenTrabajo,Context context) {
        try {
            // buscamos todas las imagenes ligadas a la orden
            ImagePautaDataBase imagePautaDataBase = new ImagePautaDataBase(context);
            // buscamos por id de la orden
            List<ImagePauta> arrayList = imagePautaDataBase.getListImagePauta("image_pauta_id_pauta= " + DatabaseUtils.sqlEscapeString(String.valueOf(ordenTrabajo.getId_ordent())));
            // eliminamos
            if (arrayList != null) {

                for (int i = 0; i < arrayList.size(); i++) {
                    imagePautaDataBase.delete(arrayList.get(i));
                }
            }
            imagePautaDataBase.close();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Closes the helper when the object is finalized, which happens only at some point after it
     * becomes unreachable, if at all.
     */
    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }
}
