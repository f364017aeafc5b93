/*
 * Keeps the app's local SQLite file. On first open the helper creates seven tables, and on any
 * version change, up or down, it drops them all and recreates them empty. Its data methods work
 * only on db_observacion, mapping Observacion objects to rows and back. Rows are keyed by the
 * clave value joined directly to the observacion text. Add, update and delete each rebuild that
 * key from the object, so an update or delete reaches only the row whose two fields still match.
 * Each method opens the database itself through the helper, so no call order is needed beyond
 * constructing it.
 */
package com.brivemex.techdemo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivemex.techdemo.model.Observacion;

import java.util.ArrayList;

public class ObservacionDataBase extends SQLiteOpenHelper {
    private Context context;

    /**
     * Type suffixes start with a space so they can be appended straight after a column name.
     */
    private static final String TEXT_TYPE = " TEXT";

    private static final String INT_TYPE = " INTEGER";

    /**
     * Separator placed between column definitions in SQL_CREATE_TABLE.
     */
    private static final String COMMA_SEP = " , ";

    /**
     * The table has no autoincrement key, so every insert must supply _id itself; addObservacion
     * builds it from clave and observacion.
     */
    public static final String SQL_CREATE_TABLE =
            "create table if not exists db_observacion"
                    +" ( "+
                    "_id TEXT_TYPE PRIMARY KEY"+COMMA_SEP+
                    "observacion_tipo"+TEXT_TYPE+COMMA_SEP+
                    "usuario"+TEXT_TYPE+COMMA_SEP+
                    "observacion_nombre"+TEXT_TYPE+COMMA_SEP+
                    "observacion_observacion"+TEXT_TYPE+COMMA_SEP+
                    "observacion_fecha"+TEXT_TYPE+COMMA_SEP+
                    "enviada"+TEXT_TYPE+COMMA_SEP+
                    "sync"+INT_TYPE+COMMA_SEP+
                    "observacion_clave"+TEXT_TYPE+COMMA_SEP+
                    "observacion_nivel"+TEXT_TYPE+ " )";

    /**
     * Drops only db_observacion; onUpgrade runs it in the middle of the other drops.
     */
    public static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS db_observacion";

    /**
     * Every instance opens the same file name at schema version 2. Raising that number makes
     * SQLiteOpenHelper call onUpgrade on existing installs, which deletes all stored data.
     */
    public ObservacionDataBase(Context context) {
        super(context, "hidrolab.12.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement uses create table if not exists, so running it again after onUpgrade's
        // drops, or on a partly built file, does not fail on tables already present.
        db.execSQL("create table if not exists db_pauta_trabajo ( _id TEXT PRIMARY KEY ,pauta_trabajo_nro_ot TEXT , pauta_trabajo_id_pauta TEXT , pauta_trabajo_id_equipo TEXT , pauta_trabajo_descripcion TEXT , pauta_trabajo_id_parametro INTEGER , pauta_trabajo_marca TEXT , pauta_trabajo_rut_medible TEXT , pauta_trabajo_fecha_inicio TEXT , pauta_trabajo_fecha_termino TEXT , envase_complete INTEGER , pauta_trabajo_valor INTEGER , pauta_trabajo_serie_equipo TEXT , pauta_trabajo_unidad_medida TEXT , pauta_trabajo_estado TEXT , pauta_trabajo_region TEXT , pauta_trabajo_provincia TEXT , pauta_trabajo_comuna TEXT , pauta_trabajo_longitud INTEGER , pauta_trabajo_tipo INTEGER , pauta_trabajo_ubicacion INTEGER , actividad TEXT , puntohidrolab TEXT , puntocliente TEXT , lugarmuestreo TEXT , c_custodia TEXT , cod_envase TEXT , inicio_muestreo TEXT , termino_muestreo TEXT , numero_post INTEGER , numero_pre INTEGER , direccion TEXT , pauta_trabajo_latitud INTEGER , pauta_trabajo_estado_pauta INTEGER , pauta_trabajo_codestado INTEGER , pauta_trabajo_fotos_check_post INTEGER , pauta_trabajo_fotos_check INTEGER , pauta_trabajo_pauta_check INTEGER , pauta_trabajo_pauta_check_post INTEGER , enviada INTEGER , sync INTEGER , usuario TEXT , pauta_trabajo_modelo TEXT )");
        db.execSQL("create table if not exists db_image_pauta ( _id TEXT  PRIMARY KEY , enviada INTEGER , image_pauta_nro_ot INTEGER , sync INTEGER , image_pauta_id_pauta TEXT , image_pauta_indicador TEXT , latitud TEXT , longitud TEXT , usuario TEXT )");
        db.execSQL("create table if not exists db_orden_trabajo ( _id INTEGER PRIMARY KEY AUTOINCREMENT, orden_trabajo_nro_ot INTEGER , orden_trabajo_ot_asociada INTEGER , orden_trabajo_nro_solicitud INTEGER , enviada INTEGER , orden_trabajo_cliente TEXT , orden_trabajo_rut_cliente TEXT , usuario TEXT , orden_trabajo_tipo TEXT , orden_trabajo_urgencia TEXT , orden_trabajo_id_ot TEXT , orden_trabajo_contanto TEXT , orden_trabajo_contacto_fono TEXT , orden_trabajo_descripcion TEXT , orden_trabajo_codestado INTEGER , sync INTEGER , orden_trabajo_fecha TEXT , orden_trabajo_estado TEXT )");
        db.execSQL("create table if not exists db_item_pauta_trabajo ( _id TEXT PRIMARY KEY , item_pauta_trabajo_nro_orden TEXT , item_pauta_trabajo_id_pauta TEXT , item_pauta_trabajo_param_pauta TEXT , sync INTEGER , item_pauta_trabajo_indicador INTEGER , item_pauta_trabajo_ejecutado TEXT , item_pauta_trabajo_medible TEXT , item_pauta_trabajo_unidad_de_medida TEXT , item_pauta_trabajo_param_valor TEXT , opciones TEXT , item_pauta_trabajo_descripcion INTEGER , enviada INTEGER , usuario TEXT , item_pauta_trabajo_tipo_pauta TEXT , item_pauta_trabajo_value TEXT , tipo_medida TEXT , item_pauta_trabajo_param_categoria TEXT , tipo TEXT , v_maximo INTEGER , v_minimo INTEGER , item_pauta_trabajo_estado TEXT )");
        // db_observacion is the only table the methods below read or write; the others are created
        // here so they all live in this one file.
        db.execSQL(SQL_CREATE_TABLE);
        db.execSQL("create table if not exists bdo_usuario ( _id TEXT  PRIMARY KEY , usuario TEXT , pass TEXT , sync INTEGER )");
        db.execSQL("create table if not exists db_envase ( _id INTEGER PRIMARY KEY AUTOINCREMENT, id_pauta TEXT , material TEXT , preservante TEXT , volumen TEXT , usuario TEXT , enviada TEXT , sync INTEGER )");
    }

    /**
     * Borro todas las tablas existente al actualizar la base de datos.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop list mirrors the seven tables in onCreate. A table added there must also be
        // added here, or it keeps its old schema across upgrades, because onCreate skips tables
        // that already exist.
        db.execSQL( "DROP TABLE IF EXISTS db_pauta_trabajo");
        db.execSQL( "DROP TABLE IF EXISTS db_image_pauta");
        db.execSQL( "DROP TABLE IF EXISTS db_orden_trabajo");
        db.execSQL( "DROP TABLE IF EXISTS db_item_pauta_trabajo");
        db.execSQL( SQL_DELETE_ENTRIES);
        db.execSQL( "DROP TABLE IF EXISTS bdo_usuario");
        db.execSQL( "DROP TABLE IF EXISTS db_envase");
        // Recreating right after the drops leaves every table empty, with the current schema.
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Treating a downgrade as an upgrade replaces SQLiteOpenHelper's default of throwing on a
        // lower version, and likewise wipes and rebuilds every table.
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Get array list of Observaciones based on {@link String} Query Params
     * {@code String queryParams}.
     *
     * @param queryParams where clause, empty for all rows
     * @return ArrayList
     */
    public ArrayList<Observacion> getAllObservaciones(String queryParams){
        ArrayList<Observacion> listObservaciones = new ArrayList<>();

        String sQuery;

        // queryParams must be non-null because isEmpty is called on it. Empty means no filter;
        // otherwise the text is appended verbatim, e.g. "sync = 0" gives SELECT  * FROM
        // db_observacion WHERE  sync = 0.
        if(queryParams.isEmpty()){
            sQuery = "SELECT  * FROM db_observacion";
        }else{
            sQuery = "SELECT  * FROM db_observacion WHERE  "+queryParams;
        }

        SQLiteDatabase db = this.getReadableDatabase();

        // No selection arguments are bound, so any literal values must already be quoted inside
        // queryParams.
        Cursor crObservacion = db.rawQuery(sQuery, null);
        // Recorro la lista de observaciones
        if (crObservacion.moveToFirst()) {
            do {
                Observacion observacion = new Observacion();
                observacion.setObservacion(crObservacion.getString(crObservacion.getColumnIndex("observacion_observacion")));
                observacion.setClave(crObservacion.getString(crObservacion.getColumnIndex("observacion_clave")));
                observacion.setNivel(crObservacion.getString(crObservacion.getColumnIndex("observacion_nivel")));
                observacion.setNombre(crObservacion.getString(crObservacion.getColumnIndex("observacion_nombre")));
                observacion.setFecha(crObservacion.getString(crObservacion.getColumnIndex("observacion_fecha")));
                observacion.setTipo(crObservacion.getString(crObservacion.getColumnIndex("observacion_tipo")));
                observacion.setUsuario(crObservacion.getString(crObservacion.getColumnIndex("usuario")));
                // sync is stored as 1 or 0; any value other than 1 reads back as false.
                observacion.setSync(crObservacion.getInt(crObservacion.getColumnIndex("sync"))==1);
                listObservaciones.add(observacion);
            } while (crObservacion.moveToNext());
        }
        // The cursor is closed before returning, while the database stays open for the helper to
        // reuse.
        crObservacion.close();

        return listObservaciones;
    }

    /**
     * Insert Observacion data
     *
     * @param observacion observacion.
     * @return row id of the inserted row, 0 on error
     */
    public long addObservacion(Observacion observacion) {

        long result =0;
        try {

            // 1. get reference to writable DB
            SQLiteDatabase db = this.getWritableDatabase();

            // 2. create ContentValues to add key "column"/value
            ContentValues values = new ContentValues();

            // _id is the plain concatenation of clave and observacion; for example, clave "A1" and
            // observacion "Fuga" give "A1Fuga". updateObservacion and delete rebuild the same
            // string to find the row.
            values.put("_id", observacion.getClave()+observacion.getObservacion());
            values.put("observacion_nombre", observacion.getNombre());
            values.put("observacion_clave", observacion.getClave());
            values.put("observacion_nivel", observacion.getNivel());
            values.put("observacion_tipo", observacion.getTipo());
            values.put("observacion_observacion", observacion.getObservacion());
            values.put("usuario", observacion.getUsuario());
            values.put("observacion_fecha", observacion.getFecha());
            // The boolean is stored as 1 or 0 so getAllObservaciones can map it back by comparing
            // with 1.
            values.put("sync", observacion.isSync()?1:0);

            // 3. insert
            result = db.insert("db_observacion", // table
                    null,values); // key/value -> keys = column names/ values = column values
        } catch (Exception ex) {
            result =0;
            ex.printStackTrace();
        }
        return result;
    }
    /**
     * Update Observacion
     *
     * @param observacion observacion.
     * @return number of the rows updated
     */
    public long updateObservacion(Observacion observacion) {
        long result;
        try {
            // 1. get reference to writable DB
            SQLiteDatabase db = this.getWritableDatabase();

            // 2. create ContentValues to add key "column"/value
            ContentValues values = new ContentValues();

            // _id is written with the same value it is matched on, so an update never changes the
            // key. Changing clave or observacion on the object makes the where clause target a
            // different row.
            values.put("_id", observacion.getClave()+observacion.getObservacion());
            values.put("observacion_nombre", observacion.getNombre());
            values.put("observacion_clave", observacion.getClave());
            values.put("observacion_nivel", observacion.getNivel());
            values.put("observacion_tipo", observacion.getTipo());
            values.put("observacion_observacion", observacion.getObservacion());
            values.put("usuario", observacion.getUsuario());
            values.put("observacion_fecha", observacion.getFecha());
            values.put("sync", observacion.isSync()?1:0);
            // 3. updating row
            String where = "_id=?" ;

            // Returns the count of matched rows, which is 0 or 1 since _id is the primary key; an
            // exception also yields 0.
            result = db.update("db_observacion", values, where,new String[]{
                    observacion.getClave()+observacion.getObservacion()});
        } catch (Exception ex) {
            result =0;
            ex.printStackTrace();
        }

        return result;
    }


    /**
     * Delete Observacion
     *
     * @param observacion observacion.
     * @return number of the rows deleted
     */
    public long delete(Observacion observacion) {

        long result;
        // 1. get reference to writable DB
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            String where =  "_id=?" ;

            // Only the clave and observacion of the argument matter here; other fields are
            // ignored. The result is 1 when the row existed, and 0 when it did not or an exception
            // was caught.
            result = db.delete("db_observacion", where,new String[]{ observacion.getClave()+observacion.getObservacion()});
        } catch (Exception ex) {
            result = 0;
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * close releases the database the helper holds when the object is garbage-collected, before
     * the superclass finalizer runs.
     */
    @Override
    protected void finalize() throws Throwable {
        //freeing memory
        close();
        super.finalize();
    }
}
