/*
 * Stores container rows in db_envase inside the SQLite file "hidrolab.12.db", and it also builds
 * that file's whole schema. Its onCreate creates every table in the file, including the image
 * table defined by ImagePautaDataBase, and that helper does the same in return, so whichever
 * helper opens the file first creates all of them. When the version changes, onUpgrade drops every
 * table and rebuilds them empty. getAllEnvase reads rows through a raw WHERE fragment, while
 * addEnvase and updateEnvase map an Envase to ContentValues; delete removes an observation row.
 */
package com.brivemex.techdemo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivemex.techdemo.model.Envase;
import com.brivemex.techdemo.model.Observacion;

import java.util.ArrayList;

public class EnvaseDataBase extends SQLiteOpenHelper {
    /**
     * Type and separator fragments carry leading spaces so they can be appended straight after a
     * column name, as in "volumen" + " TEXT".
     */
    private static final String COMMA_SEP = " , ";
    private static final String INT_TYPE = " INTEGER";
    private static final String TEXT_TYPE = " TEXT";
    private Context context;
    /**
     * Same file name and version as ImagePautaDataBase; if the two ever differ, opening one helper
     * after the other runs onUpgrade or onDowngrade and wipes every table.
     */
    public EnvaseDataBase(Context context) {
        super(context, "hidrolab.12.db", null, 2);
    }

    /**
     * Expands to "create table if not exists db_envase ( _id INTEGER PRIMARY KEY AUTOINCREMENT,
     * id_pauta TEXT , ... , sync INTEGER )". Public because ImagePautaDataBase.onCreate runs it
     * too.
     */
    public static final String SQL_CREATE_TABLE =
            "create table if not exists " + EnvaseContractBD.ENVASE_PAUTA.TABLE_NAME + " ( "
            + EnvaseContractBD.ENVASE_PAUTA._ID + INT_TYPE + " PRIMARY KEY AUTOINCREMENT, "
            + EnvaseContractBD.ENVASE_PAUTA.COLUMN_NAME_ID_PAUTA + TEXT_TYPE + COMMA_SEP
            + EnvaseContractBD.ENVASE_PAUTA.COLUMN_NAME_MATERIAL + TEXT_TYPE + COMMA_SEP
            + EnvaseContractBD.ENVASE_PAUTA.COLUMN_NAME_PRESERVANTE + TEXT_TYPE + COMMA_SEP
            + EnvaseContractBD.ENVASE_PAUTA.COLUMN_NAME_VOLUME + TEXT_TYPE + COMMA_SEP
            + EnvaseContractBD.ENVASE_PAUTA.COLUMN_NAME_USUARIO + TEXT_TYPE + COMMA_SEP
            + EnvaseContractBD.ENVASE_PAUTA.COLUMN_NAME_ENVIADA + TEXT_TYPE + COMMA_SEP
            + EnvaseContractBD.ENVASE_PAUTA.COLUMN_NAME_SYNC + INT_TYPE
            +" )";

    /**
     * IF EXISTS keeps both helpers' onUpgrade from failing when this table was never created.
     */
    public static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + EnvaseContractBD.ENVASE_PAUTA.TABLE_NAME;

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement uses IF NOT EXISTS, so onCreate can run after onUpgrade's drops, or over
        // tables that already exist, without failing.
        db.execSQL("create table if not exists db_pauta_trabajo ( _id TEXT PRIMARY KEY ,pauta_trabajo_nro_ot TEXT , pauta_trabajo_id_pauta TEXT , pauta_trabajo_id_equipo TEXT , pauta_trabajo_descripcion TEXT , pauta_trabajo_id_parametro INTEGER , pauta_trabajo_marca TEXT , pauta_trabajo_rut_medible TEXT , pauta_trabajo_fecha_inicio TEXT , pauta_trabajo_fecha_termino TEXT , envase_complete INTEGER , pauta_trabajo_valor INTEGER , pauta_trabajo_serie_equipo TEXT , pauta_trabajo_unidad_medida TEXT , pauta_trabajo_estado TEXT , pauta_trabajo_region TEXT , pauta_trabajo_provincia TEXT , pauta_trabajo_comuna TEXT , pauta_trabajo_longitud INTEGER , pauta_trabajo_tipo INTEGER , pauta_trabajo_ubicacion INTEGER , actividad TEXT , puntohidrolab TEXT , puntocliente TEXT , lugarmuestreo TEXT , c_custodia TEXT , cod_envase TEXT , inicio_muestreo TEXT , termino_muestreo TEXT , numero_post INTEGER , numero_pre INTEGER , direccion TEXT , pauta_trabajo_latitud INTEGER , pauta_trabajo_estado_pauta INTEGER , pauta_trabajo_codestado INTEGER , pauta_trabajo_fotos_check_post INTEGER , pauta_trabajo_fotos_check INTEGER , pauta_trabajo_pauta_check INTEGER , pauta_trabajo_pauta_check_post INTEGER , enviada INTEGER , sync INTEGER , usuario TEXT , pauta_trabajo_modelo TEXT )");
        // The image table comes from the other helper's constant, so its definition exists in one
        // place only.
        db.execSQL(ImagePautaDataBase.SQL_CREATE_TABLE);
        db.execSQL("create table if not exists db_orden_trabajo ( _id INTEGER PRIMARY KEY AUTOINCREMENT, orden_trabajo_nro_ot INTEGER , orden_trabajo_ot_asociada INTEGER , orden_trabajo_nro_solicitud INTEGER , enviada INTEGER , orden_trabajo_cliente TEXT , orden_trabajo_rut_cliente TEXT , usuario TEXT , orden_trabajo_tipo TEXT , orden_trabajo_urgencia TEXT , orden_trabajo_id_ot TEXT , orden_trabajo_contanto TEXT , orden_trabajo_contacto_fono TEXT , orden_trabajo_descripcion TEXT , orden_trabajo_codestado INTEGER , sync INTEGER , orden_trabajo_fecha TEXT , orden_trabajo_estado TEXT )");
        db.execSQL("create table if not exists db_item_pauta_trabajo ( _id TEXT PRIMARY KEY , item_pauta_trabajo_nro_orden TEXT , item_pauta_trabajo_id_pauta TEXT , item_pauta_trabajo_param_pauta TEXT , sync INTEGER , item_pauta_trabajo_indicador INTEGER , item_pauta_trabajo_ejecutado TEXT , item_pauta_trabajo_medible TEXT , item_pauta_trabajo_unidad_de_medida TEXT , item_pauta_trabajo_param_valor TEXT , opciones TEXT , item_pauta_trabajo_descripcion INTEGER , enviada INTEGER , usuario TEXT , item_pauta_trabajo_tipo_pauta TEXT , item_pauta_trabajo_value TEXT , tipo_medida TEXT , item_pauta_trabajo_param_categoria TEXT , tipo TEXT , v_maximo INTEGER , v_minimo INTEGER , item_pauta_trabajo_estado TEXT )");
        db.execSQL("create table if not exists db_observacion ( _id TEXT_TYPE PRIMARY KEY , observacion_tipo TEXT , usuario TEXT , observacion_nombre TEXT , observacion_observacion TEXT , observacion_fecha TEXT , enviada TEXT , sync INTEGER , observacion_clave TEXT , observacion_nivel TEXT )");
        db.execSQL("create table if not exists bdo_usuario ( _id TEXT  PRIMARY KEY , usuario TEXT , pass TEXT , sync INTEGER )");
        db.execSQL(SQL_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table in the file is dropped before onCreate, so no row survives a version change.
        db.execSQL("DROP TABLE IF EXISTS db_pauta_trabajo");
        db.execSQL(ImagePautaDataBase.SQL_DELETE_ENTRIES);
        db.execSQL("DROP TABLE IF EXISTS db_orden_trabajo");
        db.execSQL("DROP TABLE IF EXISTS db_item_pauta_trabajo");
        db.execSQL("DROP TABLE IF EXISTS db_observacion");
        db.execSQL("DROP TABLE IF EXISTS bdo_usuario");
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrades take the same drop-and-rebuild path, so opening the file with a lower version
        // clears it rather than throwing as SQLiteOpenHelper does by default.
        onUpgrade(db, oldVersion, newVersion);
    }

    //Select * From DB_ENVASE
    public ArrayList<Envase> getAllEnvase(String where) {
        // where must not be null. An empty string selects every row; otherwise the text is
        // appended after WHERE, e.g. "id_pauta = 'P7'" gives "SELECT  * FROM db_envase WHERE
        // id_pauta = 'P7'". No matches give an empty list.
        ArrayList<Envase> listaEnvases = new ArrayList<Envase>();
        //Select All Query
        String selectQuery;
        if(where.isEmpty()){
            selectQuery = "SELECT  * FROM " + EnvaseContractBD.ENVASE_PAUTA.TABLE_NAME;
        }else{
            selectQuery = "SELECT  * FROM " + EnvaseContractBD.ENVASE_PAUTA.TABLE_NAME + " WHERE  " + where;
        }
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        //looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Envase envase = new Envase();
                // Columns are looked up by name, so their order in the table does not matter;
                // usuario and enviada are not copied into the Envase.
                envase.setId(cursor.getString(cursor.getColumnIndex(EnvaseContractBD.ENVASE_PAUTA._ID)));
                envase.setMaterial(cursor.getString(cursor.getColumnIndex(EnvaseContractBD.ENVASE_PAUTA.COLUMN_NAME_MATERIAL)));
                envase.setVolumen(cursor.getString(cursor.getColumnIndex(EnvaseContractBD.ENVASE_PAUTA.COLUMN_NAME_VOLUME)));
                envase.setPreservante(cursor.getString(cursor.getColumnIndex(EnvaseContractBD.ENVASE_PAUTA.COLUMN_NAME_PRESERVANTE)));
                envase.setId_pauta(cursor.getString(cursor.getColumnIndex(EnvaseContractBD.ENVASE_PAUTA.COLUMN_NAME_ID_PAUTA)));
                // Only a stored 1 becomes true; any other number gives false.
                envase.setSync(cursor.getInt(cursor.getColumnIndex(EnvaseContractBD.ENVASE_PAUTA.COLUMN_NAME_SYNC)) == 1);
                listaEnvases.add(envase);
            } while (cursor.moveToNext());
        }
        // The cursor is closed here, but the database itself stays open and cached by the helper
        // for later calls.
        cursor.close();
        return listaEnvases;
    }

    //Insert Envase
    public long addEnvase(Envase envase) {
        // Writes only preservante, volumen, material, id_pauta and sync. _id is assigned by
        // AUTOINCREMENT, and usuario and enviada stay NULL in the new row.
        try {
            // Gets the data repository in write mode
            SQLiteDatabase db = this.getWritableDatabase();
            // Create a new map of values, where column names are the keys
            ContentValues values = new ContentValues();
            values.put(EnvaseContractBD.ENVASE_PAUTA.COLUMN_NAME_PRESERVANTE, envase.getPreservante());
            values.put(EnvaseContractBD.ENVASE_PAUTA.COLUMN_NAME_VOLUME, envase.getVolumen());
            values.put(EnvaseContractBD.ENVASE_PAUTA.COLUMN_NAME_MATERIAL, envase.getMaterial());
            values.put(EnvaseContractBD.ENVASE_PAUTA.COLUMN_NAME_ID_PAUTA, envase.getId_pauta());
            values.put(EnvaseContractBD.ENVASE_PAUTA.COLUMN_NAME_SYNC, envase.isSync() ? 1 : 0);
            // insert returns the new row id, or -1 if SQLite rejects the row; a thrown exception
            // is printed and becomes the 0 below.
            long newRowId = db.insert(EnvaseContractBD.ENVASE_PAUTA.TABLE_NAME, null, values);
            return newRowId;
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    //Update Envase
    public long updateEnvase(Envase envase) {
        try {
            // Rewrites the same five columns as addEnvase on the row whose _id equals
            // envase.getId(). It returns the number of rows changed, which is 0 when no row
            // matches or an exception is caught.
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(EnvaseContractBD.ENVASE_PAUTA.COLUMN_NAME_PRESERVANTE, envase.getPreservante());
            values.put(EnvaseContractBD.ENVASE_PAUTA.COLUMN_NAME_VOLUME, envase.getVolumen());
            values.put(EnvaseContractBD.ENVASE_PAUTA.COLUMN_NAME_MATERIAL, envase.getMaterial());
            values.put(EnvaseContractBD.ENVASE_PAUTA.COLUMN_NAME_ID_PAUTA, envase.getId_pauta());
            values.put(EnvaseContractBD.ENVASE_PAUTA.COLUMN_NAME_SYNC, envase.isSync() ? 1 : 0);
            // The id is bound as text, e.g. "12"; the column's integer affinity still lets it
            // match the key 12.
            int rows = db.update(EnvaseContractBD.ENVASE_PAUTA.TABLE_NAME, values, EnvaseContractBD.ENVASE_PAUTA._ID+"=?", new String[]{""+envase.getId()});
            return rows;
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Deletes from the observation table the row whose _id is clave followed by the observation
     * text, e.g. clave "A1" and observation "pH bajo" give "A1pH bajo". Returns the rows deleted,
     * or 0 on an exception.
     */
    public long delete(Observacion observacion) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String id = observacion.getClave()+observacion.getObservacion();
            int rows = db.delete(ObservacionContractBD.OBSERVACION.TABLE_NAME, ObservacionContractBD.OBSERVACION._ID+ "=?", new String[]{id});
            return rows;
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Closes the helper's database when the object is finalized; nothing else in this class closes
     * it.
     */
    @Override
    protected void finalize() throws Throwable {
        this.close();
        super.finalize();
    }
}
