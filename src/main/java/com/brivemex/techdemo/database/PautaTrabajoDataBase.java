/*
 * Keeps a local SQLite database file named hidrolab.12.db at schema version 2 and reads and writes
 * the table db_pauta_trabajo. Creating the database builds that table plus six companion tables
 * for images, orders, items, observations, users and containers. Any version change, up or down,
 * drops all seven tables and rebuilds them empty. Rows are written from a PautaTrabajo object by
 * addPautaTrabajo, which falls back to update when the insert fails, and removed by delete; all
 * three key on the id with spaces stripped. Reads either return a list directly or run on a
 * background thread and hand the list to a GetPautaTrabajo callback; both take a raw WHERE
 * fragment, where empty means all rows.
 */
package com.brivemex.techdemo.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.util.Log;

import com.brivemex.techdemo.model.PautaTrabajo;

import java.util.ArrayList;

/**
 * Built on SQLiteOpenHelper, so no table exists until the first getReadableDatabase or
 * getWritableDatabase call, which runs onCreate, onUpgrade or onDowngrade as the file's stored
 * version requires.
 */
public class PautaTrabajoDataBase extends SQLiteOpenHelper {
    private static final String COMMA_SEP = " , ";
    /**
     * Each type suffix starts with a space so it can be appended straight after a column name when
     * the schema string is built.
     */
    private static final String INT_TYPE = " INTEGER";
    private static final String TEXT_TYPE = " TEXT";
    private Context context;
    /**
     * Schema of the main table. _id is a TEXT primary key, so a second insert with the same id
     * fails, and addPautaTrabajo relies on that failure to switch to update. Column names here
     * must match the ContentValues keys and getColumnIndex lookups below. Columns declared INTEGER
     * get SQLite integer affinity, so the numeric text the writers supply is converted when
     * stored.
     */
    public static final String SQL_CREATE_TABLE = "create table if not exists " + "db_pauta_trabajo" + " ( " + "_id"
            + " TEXT PRIMARY KEY ," + "pauta_trabajo_nro_ot" + TEXT_TYPE
            + " , " + "pauta_trabajo_id_pauta" + TEXT_TYPE
            + " , " + "pauta_trabajo_id_equipo" + TEXT_TYPE
            + " , " + "pauta_trabajo_descripcion" + TEXT_TYPE
            + " , " + "pauta_trabajo_id_parametro" + INT_TYPE
            + " , " + "pauta_trabajo_marca" + TEXT_TYPE
            + " , " + "pauta_trabajo_rut_medible" + TEXT_TYPE
            + " , " + "pauta_trabajo_fecha_inicio" + TEXT_TYPE
            + " , " + "pauta_trabajo_fecha_termino" + TEXT_TYPE
            + " , " + "envase_complete" + INT_TYPE
            + " , " + "pauta_trabajo_valor" + INT_TYPE
            + " , " + "pauta_trabajo_serie_equipo" + TEXT_TYPE
            + " , " + "pauta_trabajo_unidad_medida" + TEXT_TYPE
            + " , " + "pauta_trabajo_estado" + TEXT_TYPE
            + " , " + "pauta_trabajo_region" + TEXT_TYPE
            + " , " + "pauta_trabajo_provincia" + TEXT_TYPE
            + " , " + "pauta_trabajo_comuna" + TEXT_TYPE
            + " , " + "pauta_trabajo_longitud" + INT_TYPE
            + " , " + "pauta_trabajo_tipo" + INT_TYPE
            + " , " + "pauta_trabajo_ubicacion" + INT_TYPE
            + " , " + "actividad" + TEXT_TYPE
            + " , " + "puntohidrolab" + TEXT_TYPE
            + " , " + "puntocliente" + TEXT_TYPE
            + " , " + "lugarmuestreo" + TEXT_TYPE
            + " , " + "c_custodia" + TEXT_TYPE
            + " , " + "cod_envase" + TEXT_TYPE
            + " , " + "inicio_muestreo" + TEXT_TYPE
            + " , " + "termino_muestreo" + TEXT_TYPE
            + " , " + "numero_post" + INT_TYPE
            + " , " + "numero_pre" + INT_TYPE
            + " , " + "direccion" + TEXT_TYPE
            + " , " + "pauta_trabajo_latitud" + INT_TYPE
            + " , " + "pauta_trabajo_estado_pauta" + INT_TYPE
            + " , " + "pauta_trabajo_codestado" + INT_TYPE
            + " , " + "pauta_trabajo_fotos_check_post" + INT_TYPE
            + " , " + "pauta_trabajo_fotos_check" + INT_TYPE
            + " , " + "pauta_trabajo_pauta_check" + INT_TYPE
            + " , " + "pauta_trabajo_pauta_check_post" + INT_TYPE
            + " , " + "enviada" + INT_TYPE
            + " , " + "sync" + INT_TYPE
            + " , " + "usuario" + TEXT_TYPE
            + " , " + "pauta_trabajo_modelo" + TEXT_TYPE
            + " )";
    /**
     * Drops only the main table; onUpgrade issues its own drop statements for the other six
     * tables.
     */
    public static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " + "db_pauta_trabajo";
    private static final String SQL_DELETE_ENTRIES_2 = "DROP TABLE IF EXISTS " + "hidrolab.12.db";

    /**
     * File name and version are fixed. On a fresh install the first open runs onCreate. When an
     * existing file stores another version, the first open runs onUpgrade or onDowngrade. Nothing
     * is opened in the constructor itself.
     */
    public PautaTrabajoDataBase(Context context) {
        super(context, "hidrolab.12.db", null, 2);
    }

    /**
     * Creates all seven tables the app stores locally, the main one from SQL_CREATE_TABLE and the
     * rest from inline statements.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
            // Every statement uses create table if not exists, so running onCreate against a file
            // that already holds some of these tables leaves those tables and their rows
            // untouched.
            db.execSQL(SQL_CREATE_TABLE);
            //Imagenes
            db.execSQL("create table if not exists db_image_pauta ( _id TEXT  PRIMARY KEY , enviada INTEGER , image_pauta_nro_ot INTEGER , sync INTEGER , image_pauta_id_pauta TEXT , image_pauta_indicador TEXT , latitud TEXT , longitud TEXT , usuario TEXT )");

            //Ordenes
            db.execSQL("create table if not exists db_orden_trabajo ( _id INTEGER PRIMARY KEY AUTOINCREMENT, orden_trabajo_nro_ot INTEGER , orden_trabajo_ot_asociada INTEGER , orden_trabajo_nro_solicitud INTEGER , enviada INTEGER , orden_trabajo_cliente TEXT , orden_trabajo_rut_cliente TEXT , usuario TEXT , orden_trabajo_tipo TEXT , orden_trabajo_urgencia TEXT , orden_trabajo_id_ot TEXT , orden_trabajo_contanto TEXT , orden_trabajo_contacto_fono TEXT , orden_trabajo_descripcion TEXT , orden_trabajo_codestado INTEGER , sync INTEGER , orden_trabajo_fecha TEXT , orden_trabajo_estado TEXT )");
            //Itemes
            db.execSQL("create table if not exists db_item_pauta_trabajo ( _id TEXT PRIMARY KEY , item_pauta_trabajo_nro_orden TEXT , item_pauta_trabajo_id_pauta TEXT , item_pauta_trabajo_param_pauta TEXT , sync INTEGER , item_pauta_trabajo_indicador INTEGER , item_pauta_trabajo_ejecutado TEXT , item_pauta_trabajo_medible TEXT , item_pauta_trabajo_unidad_de_medida TEXT , item_pauta_trabajo_param_valor TEXT , opciones TEXT , item_pauta_trabajo_descripcion INTEGER , enviada INTEGER , usuario TEXT , item_pauta_trabajo_tipo_pauta TEXT , item_pauta_trabajo_value TEXT , tipo_medida TEXT , item_pauta_trabajo_param_categoria TEXT , tipo TEXT , v_maximo INTEGER , v_minimo INTEGER , item_pauta_trabajo_estado TEXT )");
            //Observacion
            db.execSQL("create table if not exists db_observacion ( _id TEXT_TYPE PRIMARY KEY , observacion_tipo TEXT , usuario TEXT , observacion_nombre TEXT , observacion_observacion TEXT , observacion_fecha TEXT , enviada TEXT , sync INTEGER , observacion_clave TEXT , observacion_nivel TEXT )");
            //usuarios
            db.execSQL("create table if not exists bdo_usuario ( _id TEXT  PRIMARY KEY , usuario TEXT , pass TEXT , sync INTEGER )");
        //Envase
            db.execSQL("create table if not exists db_envase ( _id INTEGER PRIMARY KEY AUTOINCREMENT, id_pauta TEXT , material TEXT , preservante TEXT , volumen TEXT , usuario TEXT , enviada TEXT , sync INTEGER )");
    }

    /**
     * Migration is destructive. Every table that onCreate makes is dropped and then recreated
     * empty, including rows still marked unsent by enviada or sync. A table added to onCreate
     * needs a matching drop here. Without one it would keep its old columns across upgrades,
     * because create table if not exists skips it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQL_DELETE_ENTRIES covers the main table; the six literal drops that follow match the
        // remaining tables created in onCreate.
        db.execSQL(SQL_DELETE_ENTRIES);
        db.execSQL("DROP TABLE IF EXISTS db_image_pauta");
        db.execSQL("DROP TABLE IF EXISTS db_orden_trabajo");
        db.execSQL("DROP TABLE IF EXISTS db_item_pauta_trabajo");
        db.execSQL("DROP TABLE IF EXISTS db_observacion");
        db.execSQL("DROP TABLE IF EXISTS bdo_usuario");
        db.execSQL("DROP TABLE IF EXISTS db_envase");
        // Recreation has to follow every drop; run first, it would do nothing because the tables
        // would still exist.
        onCreate(db);
    }

    /**
     * Downgrades reuse the drop-and-rebuild path. Opening the file with a lower version than the
     * stored one therefore clears all data, instead of throwing the exception that
     * SQLiteOpenHelper's default onDowngrade raises.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Does the same query and row mapping as the list-returning getAllPautaTrabajo, but on
     * AsyncTask's shared thread pool, so several calls can run at the same time. The callback is
     * called from doInBackground, on the worker thread and not the main thread. A caller that
     * updates views from it must post back to the main thread itself.
     */
    @SuppressLint("StaticFieldLeak")
    public void getAllPautaTrabajo(final String condicion, final GetPautaTrabajo getPautaTrabajo) {
        // As an anonymous inner AsyncTask it holds a reference to this helper until the task
        // finishes; the SuppressLint annotation above silences lint's warning about that.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ArrayList<PautaTrabajo> pautaTrabajos = new ArrayList<>();
                // With an empty condicion every row is selected. Otherwise the text is appended
                // verbatim after WHERE, so it must be a complete SQL boolean expression: sync = 0
                // gives SELECT  * FROM db_pauta_trabajo WHERE  sync = 0. A null condicion throws
                // on isEmpty.
                String SELECT_QUERY = condicion.isEmpty() ?
                        "SELECT  * FROM " + "db_pauta_trabajo" :
                        "SELECT  * FROM " + "db_pauta_trabajo" + " WHERE " + " " + condicion;
                // On the first access this call may create or upgrade the database file, and that
                // work then runs on the worker thread.
                SQLiteDatabase db = getReadableDatabase();
                Cursor cursor = db.rawQuery(SELECT_QUERY, null);

                // moveToFirst returns false for an empty result, which skips the loop and leaves
                // the list empty for the callback.
                if (cursor.moveToFirst()) {
                    do {
                        PautaTrabajo pautaTrabajo = new PautaTrabajo();
                        // Each column is looked up by name on every row, so column order in the
                        // table does not matter. A column renamed in SQL_CREATE_TABLE must be
                        // renamed here and in the other reader too.
                        pautaTrabajo.setNro_ot(cursor.getInt(cursor.getColumnIndex("pauta_trabajo_nro_ot")));
                        pautaTrabajo.setId_pautat(cursor.getString(cursor.getColumnIndex("pauta_trabajo_id_pauta")));
                        pautaTrabajo.setId_equipo(cursor.getString(cursor.getColumnIndex("pauta_trabajo_id_equipo")));
                        pautaTrabajo.setFecha_inicio(cursor.getString(cursor.getColumnIndex("pauta_trabajo_fecha_inicio")));
                        pautaTrabajo.setFecha_termino(cursor.getString(cursor.getColumnIndex("pauta_trabajo_fecha_termino")));
                        pautaTrabajo.setId_parametro(cursor.getInt(cursor.getColumnIndex("pauta_trabajo_id_parametro")));
                        pautaTrabajo.setDescripcion(cursor.getString(cursor.getColumnIndex("pauta_trabajo_descripcion")));
                        pautaTrabajo.setMarca(cursor.getString(cursor.getColumnIndex("pauta_trabajo_marca")));
                        pautaTrabajo.setEstado(cursor.getString(cursor.getColumnIndex("pauta_trabajo_estado")));
                        pautaTrabajo.setMedible(cursor.getString(cursor.getColumnIndex("pauta_trabajo_rut_medible")));
                        pautaTrabajo.setUnidad_medida(cursor.getString(cursor.getColumnIndex("pauta_trabajo_unidad_medida")));
                        pautaTrabajo.setModelo(cursor.getString(cursor.getColumnIndex("pauta_trabajo_modelo")));
                        pautaTrabajo.setSerie_equipo(cursor.getString(cursor.getColumnIndex("pauta_trabajo_serie_equipo")));
                        pautaTrabajo.setValor(cursor.getInt(cursor.getColumnIndex("pauta_trabajo_valor")));
                        pautaTrabajo.setRegion(cursor.getString(cursor.getColumnIndex("pauta_trabajo_region")));
                        pautaTrabajo.setProvincia(cursor.getString(cursor.getColumnIndex("pauta_trabajo_provincia")));
                        pautaTrabajo.setComuna(cursor.getString(cursor.getColumnIndex("pauta_trabajo_comuna")));
                        // Coordinates are read with getDouble. Under integer affinity, SQLite
                        // keeps text such as -33.45 as a REAL, so the fraction survives. -33.0 is
                        // stored as the integer -33 and comes back as -33.0.
                        pautaTrabajo.setLatitud(cursor.getDouble(cursor.getColumnIndex("pauta_trabajo_latitud")));
                        pautaTrabajo.setLongitud(cursor.getDouble(cursor.getColumnIndex("pauta_trabajo_longitud")));
                        pautaTrabajo.setCodestado(cursor.getInt(cursor.getColumnIndex("pauta_trabajo_codestado")));
                        pautaTrabajo.setP_antes(cursor.getInt(cursor.getColumnIndex("numero_pre")));
                        pautaTrabajo.setP_despues(cursor.getInt(cursor.getColumnIndex("numero_post")));
                        pautaTrabajo.setUsuario(cursor.getString(cursor.getColumnIndex("usuario")));
                        pautaTrabajo.setUbicacion(cursor.getString(cursor.getColumnIndex("pauta_trabajo_ubicacion")));
                        pautaTrabajo.setTipo(cursor.getString(cursor.getColumnIndex("pauta_trabajo_tipo")));
                        // Writers store flags as 1 or 0. Comparing with 1 reads 1 as true and any
                        // other stored number as false.
                        pautaTrabajo.setFotos_check(cursor.getInt(cursor.getColumnIndex("pauta_trabajo_fotos_check")) == 1);
                        pautaTrabajo.setFotos_check_post(cursor.getInt(cursor.getColumnIndex("pauta_trabajo_fotos_check_post")) == 1);
                        pautaTrabajo.setPauta_check(cursor.getInt(cursor.getColumnIndex("pauta_trabajo_pauta_check")) == 1);
                        pautaTrabajo.setPauta_check_post(cursor.getInt(cursor.getColumnIndex("pauta_trabajo_pauta_check_post")) == 1);
                        pautaTrabajo.setEnviado(cursor.getInt(cursor.getColumnIndex("enviada")) == 1);
                        pautaTrabajo.setSync(cursor.getInt(cursor.getColumnIndex("sync")) == 1);
                        pautaTrabajo.setEstado_pauta(cursor.getInt(cursor.getColumnIndex("pauta_trabajo_estado_pauta")));
                        pautaTrabajo.setLugarmuestreo(cursor.getString(cursor.getColumnIndex("lugarmuestreo")));
                        pautaTrabajo.setPuntocliente(cursor.getString(cursor.getColumnIndex("puntocliente")));
                        pautaTrabajo.setPuntohidrolab(cursor.getString(cursor.getColumnIndex("puntohidrolab")));
                        pautaTrabajo.setActividad(cursor.getString(cursor.getColumnIndex("actividad")));
                        pautaTrabajo.setDireccion(cursor.getString(cursor.getColumnIndex("direccion")));
                        pautaTrabajo.setC_custodia(cursor.getString(cursor.getColumnIndex("c_custodia")));
                        pautaTrabajo.setCod_envase(cursor.getString(cursor.getColumnIndex("cod_envase")));
                        pautaTrabajo.setInicio_muestreo(cursor.getString(cursor.getColumnIndex("inicio_muestreo")));
                        pautaTrabajo.setTermino_muestreo(cursor.getString(cursor.getColumnIndex("termino_muestreo")));
                        pautaTrabajo.setComplete_envase(cursor.getInt(cursor.getColumnIndex("envase_complete")) == 1);
                        pautaTrabajos.add(pautaTrabajo);
                    } while (cursor.moveToNext());
                }
                // The cursor is closed before the callback, so the callback only receives the
                // PautaTrabajo objects already built from it.
                cursor.close();
                // The list is delivered before doInBackground returns. The callback therefore runs
                // inside the background task, and any slow work it does delays the end of the
                // task.
                getPautaTrabajo.getAllPautaTrabajo(pautaTrabajos);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Blocking variant that returns the list directly. It builds the same query string as the
     * callback version, with the same empty-means-all rule, and the same precondition that
     * condicion is not null.
     */
    public ArrayList<PautaTrabajo> getAllPautaTrabajo(final String condicion) {
        ArrayList<PautaTrabajo> pautaTrabajos = new ArrayList<>();
        String SELECT_QUERY = condicion.isEmpty() ?
                "SELECT  * FROM " + "db_pauta_trabajo" :
                "SELECT  * FROM " + "db_pauta_trabajo" + " WHERE " + " " + condicion;
        SQLiteDatabase db = getReadableDatabase();
        // Logs the full query at error level on every call, which shows exactly which WHERE
        // fragment was used.
        Log.e("Pauta", "-> " + SELECT_QUERY);
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        if (cursor != null) {
            // A failure while mapping rows is caught, so the method returns the rows read before
            // the failure instead of throwing. The cursor is still closed, because close comes
            // after the catch.
            try {
                if (cursor.moveToFirst()) {
                    do {
                        PautaTrabajo pautaTrabajo = new PautaTrabajo();
                        // Same column-to-setter mapping as the asynchronous reader, with flags
                        // read as true only when the stored value is 1.
                        pautaTrabajo.setNro_ot(cursor.getInt(cursor.getColumnIndex("pauta_trabajo_nro_ot")));
                        pautaTrabajo.setId_pautat(cursor.getString(cursor.getColumnIndex("pauta_trabajo_id_pauta")));
                        pautaTrabajo.setId_equipo(cursor.getString(cursor.getColumnIndex("pauta_trabajo_id_equipo")));
                        pautaTrabajo.setFecha_inicio(cursor.getString(cursor.getColumnIndex("pauta_trabajo_fecha_inicio")));
                        pautaTrabajo.setFecha_termino(cursor.getString(cursor.getColumnIndex("pauta_trabajo_fecha_termino")));
                        pautaTrabajo.setId_parametro(cursor.getInt(cursor.getColumnIndex("pauta_trabajo_id_parametro")));
                        pautaTrabajo.setDescripcion(cursor.getString(cursor.getColumnIndex("pauta_trabajo_descripcion")));
                        pautaTrabajo.setMarca(cursor.getString(cursor.getColumnIndex("pauta_trabajo_marca")));
                        pautaTrabajo.setEstado(cursor.getString(cursor.getColumnIndex("pauta_trabajo_estado")));
                        pautaTrabajo.setMedible(cursor.getString(cursor.getColumnIndex("pauta_trabajo_rut_medible")));
                        pautaTrabajo.setUnidad_medida(cursor.getString(cursor.getColumnIndex("pauta_trabajo_unidad_medida")));
                        pautaTrabajo.setModelo(cursor.getString(cursor.getColumnIndex("pauta_trabajo_modelo")));
                        pautaTrabajo.setSerie_equipo(cursor.getString(cursor.getColumnIndex("pauta_trabajo_serie_equipo")));
                        pautaTrabajo.setValor(cursor.getInt(cursor.getColumnIndex("pauta_trabajo_valor")));
                        pautaTrabajo.setRegion(cursor.getString(cursor.getColumnIndex("pauta_trabajo_region")));
                        pautaTrabajo.setProvincia(cursor.getString(cursor.getColumnIndex("pauta_trabajo_provincia")));
                        pautaTrabajo.setComuna(cursor.getString(cursor.getColumnIndex("pauta_trabajo_comuna")));
                        pautaTrabajo.setLatitud(cursor.getDouble(cursor.getColumnIndex("pauta_trabajo_latitud")));
                        pautaTrabajo.setLongitud(cursor.getDouble(cursor.getColumnIndex("pauta_trabajo_longitud")));
                        pautaTrabajo.setCodestado(cursor.getInt(cursor.getColumnIndex("pauta_trabajo_codestado")));
                        pautaTrabajo.setUsuario(cursor.getString(cursor.getColumnIndex("usuario")));
                        pautaTrabajo.setUbicacion(cursor.getString(cursor.getColumnIndex("pauta_trabajo_ubicacion")));
                        pautaTrabajo.setTipo(cursor.getString(cursor.getColumnIndex("pauta_trabajo_tipo")));
                        pautaTrabajo.setP_antes(cursor.getInt(cursor.getColumnIndex("numero_pre")));
                        pautaTrabajo.setP_despues(cursor.getInt(cursor.getColumnIndex("numero_post")));
                        pautaTrabajo.setFotos_check(cursor.getInt(cursor.getColumnIndex("pauta_trabajo_fotos_check")) == 1);
                        pautaTrabajo.setFotos_check_post(cursor.getInt(cursor.getColumnIndex("pauta_trabajo_fotos_check_post")) == 1);
                        pautaTrabajo.setPauta_check(cursor.getInt(cursor.getColumnIndex("pauta_trabajo_pauta_check")) == 1);
                        pautaTrabajo.setPauta_check_post(cursor.getInt(cursor.getColumnIndex("pauta_trabajo_pauta_check_post")) == 1);
                        pautaTrabajo.setEnviado(cursor.getInt(cursor.getColumnIndex("enviada")) == 1);
                        pautaTrabajo.setSync(cursor.getInt(cursor.getColumnIndex("sync")) == 1);
                        pautaTrabajo.setEstado_pauta(cursor.getInt(cursor.getColumnIndex("pauta_trabajo_estado_pauta")));
                        pautaTrabajo.setLugarmuestreo(cursor.getString(cursor.getColumnIndex("lugarmuestreo")));
                        pautaTrabajo.setPuntocliente(cursor.getString(cursor.getColumnIndex("puntocliente")));
                        pautaTrabajo.setPuntohidrolab(cursor.getString(cursor.getColumnIndex("puntohidrolab")));
                        pautaTrabajo.setActividad(cursor.getString(cursor.getColumnIndex("actividad")));
                        pautaTrabajo.setDireccion(cursor.getString(cursor.getColumnIndex("direccion")));
                        pautaTrabajo.setCod_envase(cursor.getString(cursor.getColumnIndex("cod_envase")));
                        pautaTrabajo.setInicio_muestreo(cursor.getString(cursor.getColumnIndex("inicio_muestreo")));
                        pautaTrabajo.setTermino_muestreo(cursor.getString(cursor.getColumnIndex("termino_muestreo")));
                        pautaTrabajo.setC_custodia(cursor.getString(cursor.getColumnIndex("c_custodia")));
                        pautaTrabajo.setComplete_envase(cursor.getInt(cursor.getColumnIndex("envase_complete")) == 1);
                        pautaTrabajos.add(pautaTrabajo);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            cursor.close();
        }
        return pautaTrabajos;
    }

    /**
     * Inserts the object as a new row and returns the row id that insertOrThrow reports. When the
     * insert throws, for example because a row with the same stripped _id already exists, the
     * error is logged and update is tried instead. 0 is then returned even if that update changed
     * a row, so the result cannot tell an update apart from a failure.
     */
    public long addPautaTrabajo(PautaTrabajo pautaTrabajo) {
        long value = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // The key is the id with every space removed, so "PT 01 A" becomes "PT01A". update and
            // delete strip spaces the same way, so all three reach the same row. A null id throws
            // here, is caught below, and the update that follows fails the same way, so the result
            // is 0.
            values.put("_id", pautaTrabajo.getId_pautat().replace(" ", ""));
            // String concatenation turns every value into text, and a null field becomes the text
            // null rather than SQL NULL. Text such as "12" sent to an INTEGER column is stored as
            // the integer 12 under SQLite's type affinity.
            values.put("pauta_trabajo_nro_ot", "" + pautaTrabajo.getNro_ot());
            values.put("pauta_trabajo_fecha_inicio", "" + pautaTrabajo.getFecha_inicio());
            values.put("pauta_trabajo_fecha_termino", "" + pautaTrabajo.getFecha_termino());
            values.put("pauta_trabajo_id_parametro", "" + pautaTrabajo.getId_parametro());
            values.put("pauta_trabajo_id_equipo", "" + pautaTrabajo.getId_equipo());
            values.put("pauta_trabajo_descripcion", "" + pautaTrabajo.getDescripcion());
            values.put("pauta_trabajo_marca", "" + pautaTrabajo.getMarca());
            values.put("pauta_trabajo_estado", "" + pautaTrabajo.getEstado());
            values.put("pauta_trabajo_rut_medible", "" + pautaTrabajo.getMedible());
            values.put("pauta_trabajo_unidad_medida", "" + pautaTrabajo.getUnidad_medida());
            values.put("pauta_trabajo_modelo", "" + pautaTrabajo.getModelo());
            values.put("pauta_trabajo_serie_equipo", "" + pautaTrabajo.getSerie_equipo());
            values.put("pauta_trabajo_valor", "" + pautaTrabajo.getValor());
            // pauta_trabajo_id_pauta holds the same stripped id as _id, so the readers'
            // setId_pautat gets back the key without spaces.
            values.put("pauta_trabajo_id_pauta", "" + pautaTrabajo.getId_pautat().replace(" ", ""));
            values.put("usuario", "" + pautaTrabajo.getUsuario());
            values.put("pauta_trabajo_region", "" + pautaTrabajo.getRegion());
            values.put("pauta_trabajo_provincia", "" + pautaTrabajo.getProvincia());
            values.put("pauta_trabajo_comuna", "" + pautaTrabajo.getComuna());
            values.put("pauta_trabajo_longitud", "" + pautaTrabajo.getLongitud());
            values.put("pauta_trabajo_tipo", "" + pautaTrabajo.getTipo());
            values.put("numero_pre", "" + pautaTrabajo.getP_antes());
            values.put("numero_post", "" + pautaTrabajo.getP_despues());
            values.put("pauta_trabajo_latitud", "" + pautaTrabajo.getLatitud());
            values.put("pauta_trabajo_ubicacion", "" + pautaTrabajo.getUbicacion());
            // Booleans go in as the integers 1 and 0, which matches the test for 1 that both
            // readers apply.
            values.put("pauta_trabajo_fotos_check", pautaTrabajo.isFotos_check() ? 1 : 0);
            values.put("pauta_trabajo_fotos_check_post", pautaTrabajo.isFotos_check_post() ? 1 : 0);
            values.put("pauta_trabajo_pauta_check", pautaTrabajo.isPauta_check() ? 1 : 0);
            values.put("pauta_trabajo_pauta_check_post", pautaTrabajo.isPauta_check_post() ? 1 : 0);
            values.put("enviada", pautaTrabajo.isEnviado() ? 1 : 0);
            values.put("sync", pautaTrabajo.isSync() ? 1 : 0);
            values.put("pauta_trabajo_estado_pauta", "" + pautaTrabajo.getEstado_pauta());
            values.put("pauta_trabajo_codestado", "" + pautaTrabajo.getCodestado());
            values.put("puntocliente", "" + pautaTrabajo.getPuntocliente());
            values.put("puntohidrolab", "" + pautaTrabajo.getPuntohidrolab());
            values.put("actividad", "" + pautaTrabajo.getActividad());
            values.put("lugarmuestreo", "" + pautaTrabajo.getLugarmuestreo());
            values.put("direccion", "" + pautaTrabajo.getDireccion());
            values.put("cod_envase", "" + pautaTrabajo.getCod_envase());
            values.put("inicio_muestreo", "" + pautaTrabajo.getInicio_muestreo());
            values.put("termino_muestreo", "" + pautaTrabajo.getTermino_muestreo());
            values.put("c_custodia", "" + pautaTrabajo.getC_custodia());
            values.put("envase_complete", pautaTrabajo.isComplete_envase() ? 1 : 0);
            // Inserting Row
            value = db.insertOrThrow("db_pauta_trabajo", null, values);
        } catch (Exception e) {
            // The stack trace and the log line record why the insert failed before the update
            // fallback runs.
            e.printStackTrace();
            Log.e("Pauta de Trabajo", "-> " + e.getMessage());
            // This fallback makes add act as insert-or-replace for ids that already exist. The row
            // count returned by update is discarded, so value stays 0.
            update(pautaTrabajo);
        }

        return value;
    }

    /**
     * Overwrites the row whose _id equals the space-stripped id, writing the same columns as
     * addPautaTrabajo. Returns the number of rows changed: 1 when the row exists, and 0 when no
     * row matches or an exception is caught. A missing row is not inserted here.
     */
    public long update(PautaTrabajo pautaTrabajo) {
        long value = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // _id is rewritten with the value that the where clause matches on, so the key of the
            // row never changes through update.
            values.put("_id", pautaTrabajo.getId_pautat().replace(" ", ""));
            values.put("pauta_trabajo_nro_ot", "" + pautaTrabajo.getNro_ot());
            values.put("pauta_trabajo_fecha_inicio", "" + pautaTrabajo.getFecha_inicio());
            values.put("pauta_trabajo_fecha_termino", "" + pautaTrabajo.getFecha_termino());
            values.put("pauta_trabajo_id_parametro", "" + pautaTrabajo.getId_parametro());
            values.put("pauta_trabajo_descripcion", "" + pautaTrabajo.getDescripcion());
            values.put("pauta_trabajo_marca", "" + pautaTrabajo.getMarca());
            values.put("pauta_trabajo_estado", "" + pautaTrabajo.getEstado());
            values.put("pauta_trabajo_rut_medible", "" + pautaTrabajo.getMedible());
            values.put("pauta_trabajo_unidad_medida", "" + pautaTrabajo.getUnidad_medida());
            values.put("pauta_trabajo_id_equipo", "" + pautaTrabajo.getId_equipo());
            values.put("pauta_trabajo_modelo", "" + pautaTrabajo.getModelo());
            values.put("pauta_trabajo_serie_equipo", "" + pautaTrabajo.getSerie_equipo());
            values.put("pauta_trabajo_valor", "" + pautaTrabajo.getValor());
            values.put("pauta_trabajo_id_pauta", "" + pautaTrabajo.getId_pautat().replace(" ", ""));
            values.put("usuario", "" + pautaTrabajo.getUsuario());
            values.put("pauta_trabajo_region", "" + pautaTrabajo.getRegion());
            values.put("pauta_trabajo_provincia", "" + pautaTrabajo.getProvincia());
            values.put("pauta_trabajo_comuna", "" + pautaTrabajo.getComuna());
            values.put("pauta_trabajo_longitud", "" + pautaTrabajo.getLongitud());
            values.put("pauta_trabajo_tipo", "" + pautaTrabajo.getTipo());
            values.put("numero_pre", "" + pautaTrabajo.getP_antes());
            values.put("numero_post", "" + pautaTrabajo.getP_despues());
            values.put("pauta_trabajo_latitud", "" + pautaTrabajo.getLatitud());
            values.put("pauta_trabajo_ubicacion", "" + pautaTrabajo.getUbicacion());
            values.put("pauta_trabajo_fotos_check", pautaTrabajo.isFotos_check() ? 1 : 0);
            values.put("pauta_trabajo_fotos_check_post", pautaTrabajo.isFotos_check_post() ? 1 : 0);
            values.put("pauta_trabajo_pauta_check", pautaTrabajo.isPauta_check() ? 1 : 0);
            values.put("pauta_trabajo_pauta_check_post", pautaTrabajo.isPauta_check_post() ? 1 : 0);
            values.put("enviada", pautaTrabajo.isEnviado() ? 1 : 0);
            values.put("sync", pautaTrabajo.isSync() ? 1 : 0);
            values.put("pauta_trabajo_estado_pauta", "" + pautaTrabajo.getEstado_pauta());
            values.put("pauta_trabajo_codestado", "" + pautaTrabajo.getCodestado());
            values.put("puntocliente", "" + pautaTrabajo.getPuntocliente());
            values.put("puntohidrolab", "" + pautaTrabajo.getPuntohidrolab());
            values.put("actividad", "" + pautaTrabajo.getActividad());
            values.put("lugarmuestreo", "" + pautaTrabajo.getLugarmuestreo());
            values.put("direccion", "" + pautaTrabajo.getDireccion());
            values.put("cod_envase", "" + pautaTrabajo.getCod_envase());
            values.put("inicio_muestreo", "" + pautaTrabajo.getInicio_muestreo());
            values.put("termino_muestreo", "" + pautaTrabajo.getTermino_muestreo());
            values.put("envase_complete", pautaTrabajo.isComplete_envase() ? 1 : 0);
            values.put("c_custodia", "" + pautaTrabajo.getC_custodia());
            /* Updating Row*/
            value = db.update("db_pauta_trabajo", values, "_id" + "=?", new String[]{pautaTrabajo.getId_pautat().replace(" ", "")});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Removes the row keyed by the space-stripped id and returns how many rows were removed: 0
     * when none matched or an exception was caught. Concatenation turns a null id into the text
     * null, so no exception is raised for it and the delete simply matches against that text.
     */
    public long delete(PautaTrabajo pautaTrabajo) {
        long value = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            /* Deleting Row.*/
            value = db.delete("db_pauta_trabajo", "_id=?",
                    new String[]{(pautaTrabajo.getId_pautat() + "").replace(" ", "")});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Closes the helper's open database when the garbage collector finalizes this object. None of
     * the methods above closes the database they open, so the connection stays open until then,
     * and when that happens is up to the collector.
     */
    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

    /**
     * Callback for the asynchronous reader. Its single method receives the mapped list on the
     * worker thread, after the cursor has been closed.
     */
    public interface GetPautaTrabajo {
        void getAllPautaTrabajo(ArrayList<PautaTrabajo> arraylist);
    }
}
