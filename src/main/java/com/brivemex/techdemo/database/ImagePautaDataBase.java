/*
 * Stores image records in db_image_pauta inside the same "hidrolab.12.db" file that EnvaseDataBase
 * uses. Each record is tagged with an order number, pauta id, indicator, user and coordinates.
 * Like that helper, its onCreate builds every table in the file and its onUpgrade drops them all,
 * so either helper can be the first to open the file. Each row is keyed by the image string
 * carried in ImagePauta.getImage. getListImagePauta turns a raw WHERE fragment into models, while
 * addImagePauta, update and delete work on single rows by that key. Failures are printed and
 * reported as 0 or null instead of being thrown.
 */
package com.brivemex.techdemo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brivemex.techdemo.model.ImagePauta;

import java.util.ArrayList;

public class ImagePautaDataBase extends SQLiteOpenHelper {
    /**
     * Fragments with leading spaces, appended after column names in SQL_CREATE_TABLE.
     */
    private static final String COMMA_SEP = " , ";
    private static final String INT_TYPE = " INTEGER";
    private static final String TEXT_TYPE = " TEXT";
    private Context context;
    public ImagePautaDataBase(Context context) {
        // Must keep the same name and version as EnvaseDataBase, or opening one helper after the
        // other runs the drop-and-rebuild path.
        super(context, "hidrolab.12.db", null, 2);
        this.context = context;
    }

    /**
     * _id is a TEXT primary key filled by the caller with the image string, so a second insert
     * with the same string is rejected rather than given a new key. nro_ot is INTEGER, while
     * latitud and longitud are TEXT.
     */
    public static final String SQL_CREATE_TABLE =
            "create table if not exists " + ImagePautaContractBD.IMAGE_PAUTA.TABLE_NAME + " ( "
            + ImagePautaContractBD.IMAGE_PAUTA._ID + TEXT_TYPE + "  PRIMARY KEY , "
            + ImagePautaContractBD.IMAGE_PAUTA.COLUMN_NAME_ENVIADA+ INT_TYPE +COMMA_SEP
            + ImagePautaContractBD.IMAGE_PAUTA.COLUMN_NAME_NRO_OT+ INT_TYPE + COMMA_SEP
            + ImagePautaContractBD.IMAGE_PAUTA.COLUMN_NAME_SYNC + INT_TYPE + COMMA_SEP
            + ImagePautaContractBD.IMAGE_PAUTA.COLUMN_NAME_ID_PAUTA + TEXT_TYPE + COMMA_SEP
            + ImagePautaContractBD.IMAGE_PAUTA.COLUMN_NAME_INDICADOR + TEXT_TYPE + COMMA_SEP
            + ImagePautaContractBD.IMAGE_PAUTA.COLUMN_LATITUD+ TEXT_TYPE + COMMA_SEP
            + ImagePautaContractBD.IMAGE_PAUTA.COLUMN_LONGITUD+ TEXT_TYPE + COMMA_SEP
            + ImagePautaContractBD.IMAGE_PAUTA.COLUMN_NAME_USUARIO+ TEXT_TYPE
            +" )";
    /**
     * Public so EnvaseDataBase.onUpgrade can drop this table as well.
     */
    public static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + ImagePautaContractBD.IMAGE_PAUTA.TABLE_NAME;

    private static final String SQL_DELETE_ENTRIES_2 =
            "DROP TABLE IF EXISTS hidrolab.12.db";


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates the same tables with the same statements as EnvaseDataBase.onCreate, only in a
        // different order; IF NOT EXISTS lets a repeated run pass.
        db.execSQL("create table if not exists db_pauta_trabajo ( _id TEXT PRIMARY KEY ,pauta_trabajo_nro_ot TEXT , pauta_trabajo_id_pauta TEXT , pauta_trabajo_id_equipo TEXT , pauta_trabajo_descripcion TEXT , pauta_trabajo_id_parametro INTEGER , pauta_trabajo_marca TEXT , pauta_trabajo_rut_medible TEXT , pauta_trabajo_fecha_inicio TEXT , pauta_trabajo_fecha_termino TEXT , envase_complete INTEGER , pauta_trabajo_valor INTEGER , pauta_trabajo_serie_equipo TEXT , pauta_trabajo_unidad_medida TEXT , pauta_trabajo_estado TEXT , pauta_trabajo_region TEXT , pauta_trabajo_provincia TEXT , pauta_trabajo_comuna TEXT , pauta_trabajo_longitud INTEGER , pauta_trabajo_tipo INTEGER , pauta_trabajo_ubicacion INTEGER , actividad TEXT , puntohidrolab TEXT , puntocliente TEXT , lugarmuestreo TEXT , c_custodia TEXT , cod_envase TEXT , inicio_muestreo TEXT , termino_muestreo TEXT , numero_post INTEGER , numero_pre INTEGER , direccion TEXT , pauta_trabajo_latitud INTEGER , pauta_trabajo_estado_pauta INTEGER , pauta_trabajo_codestado INTEGER , pauta_trabajo_fotos_check_post INTEGER , pauta_trabajo_fotos_check INTEGER , pauta_trabajo_pauta_check INTEGER , pauta_trabajo_pauta_check_post INTEGER , enviada INTEGER , sync INTEGER , usuario TEXT , pauta_trabajo_modelo TEXT )");
        db.execSQL(SQL_CREATE_TABLE);
        db.execSQL("create table if not exists db_orden_trabajo ( _id INTEGER PRIMARY KEY AUTOINCREMENT, orden_trabajo_nro_ot INTEGER , orden_trabajo_ot_asociada INTEGER , orden_trabajo_nro_solicitud INTEGER , enviada INTEGER , orden_trabajo_cliente TEXT , orden_trabajo_rut_cliente TEXT , usuario TEXT , orden_trabajo_tipo TEXT , orden_trabajo_urgencia TEXT , orden_trabajo_id_ot TEXT , orden_trabajo_contanto TEXT , orden_trabajo_contacto_fono TEXT , orden_trabajo_descripcion TEXT , orden_trabajo_codestado INTEGER , sync INTEGER , orden_trabajo_fecha TEXT , orden_trabajo_estado TEXT )");
        db.execSQL("create table if not exists db_item_pauta_trabajo ( _id TEXT PRIMARY KEY , item_pauta_trabajo_nro_orden TEXT , item_pauta_trabajo_id_pauta TEXT , item_pauta_trabajo_param_pauta TEXT , sync INTEGER , item_pauta_trabajo_indicador INTEGER , item_pauta_trabajo_ejecutado TEXT , item_pauta_trabajo_medible TEXT , item_pauta_trabajo_unidad_de_medida TEXT , item_pauta_trabajo_param_valor TEXT , opciones TEXT , item_pauta_trabajo_descripcion INTEGER , enviada INTEGER , usuario TEXT , item_pauta_trabajo_tipo_pauta TEXT , item_pauta_trabajo_value TEXT , tipo_medida TEXT , item_pauta_trabajo_param_categoria TEXT , tipo TEXT , v_maximo INTEGER , v_minimo INTEGER , item_pauta_trabajo_estado TEXT )");
        db.execSQL("create table if not exists db_observacion ( _id TEXT_TYPE PRIMARY KEY , observacion_tipo TEXT , usuario TEXT , observacion_nombre TEXT , observacion_observacion TEXT , observacion_fecha TEXT , enviada TEXT , sync INTEGER , observacion_clave TEXT , observacion_nivel TEXT )");
        db.execSQL("create table if not exists bdo_usuario ( _id TEXT  PRIMARY KEY , usuario TEXT , pass TEXT , sync INTEGER )");
        // The envase table comes from the other helper's constant, so both helpers keep one
        // definition.
        db.execSQL(EnvaseDataBase.SQL_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All seven tables are dropped before onCreate rebuilds them, so every stored row is lost
        // on a version change.
        db.execSQL("DROP TABLE IF EXISTS db_pauta_trabajo");
        db.execSQL(SQL_DELETE_ENTRIES);
        db.execSQL("DROP TABLE IF EXISTS db_orden_trabajo");
        db.execSQL("DROP TABLE IF EXISTS db_item_pauta_trabajo");
        db.execSQL("DROP TABLE IF EXISTS db_observacion");
        db.execSQL("DROP TABLE IF EXISTS bdo_usuario");
        db.execSQL(EnvaseDataBase.SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A lower version takes the same drop-and-rebuild path instead of the default exception.
        onUpgrade(db, oldVersion, newVersion);
    }

    //Select * From DB_imagePAUTA
    public ArrayList<ImagePauta> getListImagePauta(String where) {
        // Declared outside try so finally can close it on every exit, including the return inside
        // try.
        Cursor cursor = null;
        try {
            // A null where throws inside try and is caught, so the method returns null. An empty
            // string lists every row, and no matches give an empty list rather than null.
            ArrayList<ImagePauta> imgs_pauta = new ArrayList<ImagePauta>();
            //Select All Query
            String selectQuery;
            if(where.isEmpty()){
                selectQuery = "SELECT  * FROM " + ImagePautaContractBD.IMAGE_PAUTA.TABLE_NAME;
            }else{
                selectQuery = "SELECT  * FROM " + ImagePautaContractBD.IMAGE_PAUTA.TABLE_NAME + " WHERE  " + where;
            }
            // The full query text is logged at error level under the tag "query" on every call.
            Log.e("query",selectQuery);
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery(selectQuery, null);
            //looping through all rows and adding to list
            if(cursor.moveToFirst()){
                do{
                    ImagePauta img = new ImagePauta();
                    // enviada and sync are stored as integers, and only 1 reads back as true.
                    img.setEnviado(cursor.getInt(cursor.getColumnIndex(ImagePautaContractBD.IMAGE_PAUTA.COLUMN_NAME_ENVIADA))==1);
                    img.setNro_ot(cursor.getInt(cursor.getColumnIndex(ImagePautaContractBD.IMAGE_PAUTA.COLUMN_NAME_NRO_OT)));
                    img.setId_pautat(cursor.getString(cursor.getColumnIndex(ImagePautaContractBD.IMAGE_PAUTA.COLUMN_NAME_ID_PAUTA)));
                    img.setIndicador(cursor.getString(cursor.getColumnIndex(ImagePautaContractBD.IMAGE_PAUTA.COLUMN_NAME_INDICADOR)));
                    img.setUsuario(cursor.getString(cursor.getColumnIndex(ImagePautaContractBD.IMAGE_PAUTA.COLUMN_NAME_USUARIO)));
                    // The image string is read back from _id, the column addImagePauta stored it
                    // in.
                    img.setImage(cursor.getString(cursor.getColumnIndex(ImagePautaContractBD.IMAGE_PAUTA._ID)));
                    img.setLatitud(cursor.getString(cursor.getColumnIndex(ImagePautaContractBD.IMAGE_PAUTA.COLUMN_LATITUD)));
                    img.setLongitud(cursor.getString(cursor.getColumnIndex(ImagePautaContractBD.IMAGE_PAUTA.COLUMN_LONGITUD)));
                    img.setSync(cursor.getInt(cursor.getColumnIndex(ImagePautaContractBD.IMAGE_PAUTA.COLUMN_NAME_SYNC))==1);
                    imgs_pauta.add(img);
                }while (cursor.moveToNext());
            }
            // finally still runs after this return and closes the cursor once the list is built.
            return imgs_pauta;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null) cursor.close();
        }
        // Reached only after a caught exception, so callers must tell null apart from an empty
        // list.
        return null;
    }

    //Insert IMAGEPAUTA
    public long addImagePauta(ImagePauta pauta){
        // Writes all nine columns, with the image string as _id and the two booleans stored as 1
        // or 0.
        try{
            // Gets the data repository in write mode
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(ImagePautaContractBD.IMAGE_PAUTA.COLUMN_NAME_NRO_OT, pauta.getNro_ot());
            values.put(ImagePautaContractBD.IMAGE_PAUTA.COLUMN_NAME_ID_PAUTA, pauta.getId_pautat());
            values.put(ImagePautaContractBD.IMAGE_PAUTA._ID, pauta.getImage());
            values.put(ImagePautaContractBD.IMAGE_PAUTA.COLUMN_NAME_ENVIADA, pauta.isEnviado() ? 1 : 0);
            values.put(ImagePautaContractBD.IMAGE_PAUTA.COLUMN_NAME_INDICADOR, pauta.getIndicador());
            values.put(ImagePautaContractBD.IMAGE_PAUTA.COLUMN_NAME_USUARIO, pauta.getUsuario());
            values.put(ImagePautaContractBD.IMAGE_PAUTA.COLUMN_NAME_SYNC, pauta.isSync() ? 1 : 0);
            values.put(ImagePautaContractBD.IMAGE_PAUTA.COLUMN_LATITUD, pauta.getLatitud());
            values.put(ImagePautaContractBD.IMAGE_PAUTA.COLUMN_LONGITUD, pauta.getLongitud());
            // insert returns the row id, or -1 when SQLite rejects the row, e.g. when the image
            // string is already a key. A thrown exception is printed, logged with its message, and
            // gives 0.
            long newRowId = db.insert(ImagePautaContractBD.IMAGE_PAUTA.TABLE_NAME, null, values);
            Log.e("AddImage","Agregado correctamente");
            return newRowId;
        }catch(Exception e){
            e.printStackTrace();
            Log.e("Error","-> "+e.getMessage());
        }
        return 0;
    }

    //Update IMAGEPAUTA
    public long update(ImagePauta pauta) {
        // Rewrites every column except _id on the row whose _id equals pauta.getImage(). The image
        // string itself cannot change here; changing it takes a delete and a new insert. Returns
        // the rows changed, 0 if none match or an exception is caught.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(ImagePautaContractBD.IMAGE_PAUTA.COLUMN_NAME_NRO_OT, pauta.getNro_ot());
            values.put(ImagePautaContractBD.IMAGE_PAUTA.COLUMN_NAME_ID_PAUTA, pauta.getId_pautat());
            values.put(ImagePautaContractBD.IMAGE_PAUTA.COLUMN_NAME_USUARIO, pauta.getUsuario());
            values.put(ImagePautaContractBD.IMAGE_PAUTA.COLUMN_NAME_INDICADOR, pauta.getIndicador());
            values.put(ImagePautaContractBD.IMAGE_PAUTA.COLUMN_NAME_ENVIADA, pauta.isEnviado() ? 1 : 0);
            values.put(ImagePautaContractBD.IMAGE_PAUTA.COLUMN_NAME_SYNC, pauta.isSync() ? 1 : 0);
            values.put(ImagePautaContractBD.IMAGE_PAUTA.COLUMN_LATITUD, pauta.getLatitud());
            values.put(ImagePautaContractBD.IMAGE_PAUTA.COLUMN_LONGITUD, pauta.getLongitud());
            // The ""+ prefix turns a null image into the text "null", so such a call matches only
            // a row stored under that text.
            int rows = db.update(ImagePautaContractBD.IMAGE_PAUTA.TABLE_NAME, values, ImagePautaContractBD.IMAGE_PAUTA._ID+"=?", new String[]{""+pauta.getImage()});
            return rows;
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    //Delete IMAGEPAUTA
    public long delete(ImagePauta pauta) {
        try {
            // Because _id is the primary key, the result is 0 or 1 rows deleted; an exception is
            // printed and also gives 0.
            SQLiteDatabase db = this.getWritableDatabase();
            String id = pauta.getImage();
            int rows = db.delete(ImagePautaContractBD.IMAGE_PAUTA.TABLE_NAME, ImagePautaContractBD.IMAGE_PAUTA._ID+ "=?", new String[]{""+id});
            return rows;
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    protected void finalize() throws Throwable {
        // Closes the shared database when the object is finalized; no other method here closes the
        // helper.
        this.close();
        super.finalize();
    }
}
