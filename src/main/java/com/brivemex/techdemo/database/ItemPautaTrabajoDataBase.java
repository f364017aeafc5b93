/*
 * Manages a local SQLite database on Android that holds work-guideline items and six other tables,
 * and maps rows of db_item_pauta_trabajo to and from ItemPauta objects. The helper opens the
 * database lazily through getReadableDatabase or getWritableDatabase. The first open runs
 * onCreate, and a change of schema version in either direction drops and recreates every table,
 * discarding stored rows. Reads go through getAllItemPautaTrabajo with an optional SQL condition.
 * Add, update and delete key each row by the item's parameter id, which is stored both as _id and
 * as item_pauta_trabajo_param_pauta.
 */
package com.brivemex.techdemo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brivemex.techdemo.model.ItemPauta;

import java.util.ArrayList;

public class ItemPautaTrabajoDataBase extends SQLiteOpenHelper {

    private Context context;

    /**
     * Type suffixes and separator are concatenated into SQL_CREATE_TABLE; each carries a leading
     * space so column names and types stay apart in the generated statement.
     */
    private static final String TEXT_TYPE = " TEXT";
    private static final String INT_TYPE = " INTEGER";
    private static final String COMMA_SEP = " , ";
    /**
     * Schema of db_item_pauta_trabajo; _id is a TEXT primary key, so inserting a second row with
     * the same id is rejected and insert returns -1.
     */
    public static final String SQL_CREATE_TABLE =
            "create table if not exists " + "db_item_pauta_trabajo" + " ( " +
                    "_id" + TEXT_TYPE + " PRIMARY KEY" + COMMA_SEP +
                    "item_pauta_trabajo_nro_orden" + TEXT_TYPE + COMMA_SEP +
                    "item_pauta_trabajo_id_pauta" + TEXT_TYPE + COMMA_SEP +
                    "item_pauta_trabajo_param_pauta" + TEXT_TYPE + COMMA_SEP +

                    //  SYNC
                    "sync" + INT_TYPE + COMMA_SEP +
                    "item_pauta_trabajo_indicador" + INT_TYPE + COMMA_SEP +
                    "item_pauta_trabajo_ejecutado" + TEXT_TYPE + COMMA_SEP +
                    "item_pauta_trabajo_medible" + TEXT_TYPE + COMMA_SEP +
                    "item_pauta_trabajo_unidad_de_medida" + TEXT_TYPE + COMMA_SEP +
                    "item_pauta_trabajo_param_valor" + TEXT_TYPE + COMMA_SEP +
                    "opciones" + TEXT_TYPE + COMMA_SEP +
                    "item_pauta_trabajo_descripcion" + INT_TYPE + COMMA_SEP +
                    "enviada" + INT_TYPE + COMMA_SEP +
                    "usuario" + TEXT_TYPE + COMMA_SEP +
                    "item_pauta_trabajo_tipo_pauta" + TEXT_TYPE + COMMA_SEP +
                    "item_pauta_trabajo_value" + TEXT_TYPE + COMMA_SEP +
                    "tipo_medida" + TEXT_TYPE + COMMA_SEP +
                    "item_pauta_trabajo_param_categoria" + TEXT_TYPE + COMMA_SEP +
                    "tipo" + TEXT_TYPE + COMMA_SEP +
                    "v_maximo" + INT_TYPE + COMMA_SEP +
                    "v_minimo" + INT_TYPE + COMMA_SEP +
                    "item_pauta_trabajo_estado" + TEXT_TYPE + " )";

    /**
     * Used by onUpgrade to drop the item table before it is recreated.
     */
    public static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS db_item_pauta_trabajo";

    /**
     * Passes the database file name and schema version 2 to SQLiteOpenHelper with the default
     * cursor factory; raising or lowering this number makes the next open call onUpgrade or
     * onDowngrade, which wipe all tables.
     */
    public ItemPautaTrabajoDataBase(Context context) {
        super(context, "hidrolab.12.db", null, 2);
    }

    /**
     * Runs when the file is first opened and has no schema; creates the seven tables the app keeps
     * in this file, including the item table from SQL_CREATE_TABLE. The "if not exists" clauses
     * also let onUpgrade call it again after dropping.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL( "create table if not exists db_pauta_trabajo ( _id TEXT PRIMARY KEY ,pauta_trabajo_nro_ot TEXT , pauta_trabajo_id_pauta TEXT , pauta_trabajo_id_equipo TEXT , pauta_trabajo_descripcion TEXT , pauta_trabajo_id_parametro INTEGER , pauta_trabajo_marca TEXT , pauta_trabajo_rut_medible TEXT , pauta_trabajo_fecha_inicio TEXT , pauta_trabajo_fecha_termino TEXT , envase_complete INTEGER , pauta_trabajo_valor INTEGER , pauta_trabajo_serie_equipo TEXT , pauta_trabajo_unidad_medida TEXT , pauta_trabajo_estado TEXT , pauta_trabajo_region TEXT , pauta_trabajo_provincia TEXT , pauta_trabajo_comuna TEXT , pauta_trabajo_longitud INTEGER , pauta_trabajo_tipo INTEGER , pauta_trabajo_ubicacion INTEGER , actividad TEXT , puntohidrolab TEXT , puntocliente TEXT , lugarmuestreo TEXT , c_custodia TEXT , cod_envase TEXT , inicio_muestreo TEXT , termino_muestreo TEXT , numero_post INTEGER , numero_pre INTEGER , direccion TEXT , pauta_trabajo_latitud INTEGER , pauta_trabajo_estado_pauta INTEGER , pauta_trabajo_codestado INTEGER , pauta_trabajo_fotos_check_post INTEGER , pauta_trabajo_fotos_check INTEGER , pauta_trabajo_pauta_check INTEGER , pauta_trabajo_pauta_check_post INTEGER , enviada INTEGER , sync INTEGER , usuario TEXT , pauta_trabajo_modelo TEXT )" );
        db.execSQL( "create table if not exists db_image_pauta ( _id TEXT  PRIMARY KEY , enviada INTEGER , image_pauta_nro_ot INTEGER , sync INTEGER , image_pauta_id_pauta TEXT , image_pauta_indicador TEXT , latitud TEXT , longitud TEXT , usuario TEXT )" );
        db.execSQL( "create table if not exists db_orden_trabajo ( _id INTEGER PRIMARY KEY AUTOINCREMENT, orden_trabajo_nro_ot INTEGER , orden_trabajo_ot_asociada INTEGER , orden_trabajo_nro_solicitud INTEGER , enviada INTEGER , orden_trabajo_cliente TEXT , orden_trabajo_rut_cliente TEXT , usuario TEXT , orden_trabajo_tipo TEXT , orden_trabajo_urgencia TEXT , orden_trabajo_id_ot TEXT , orden_trabajo_contanto TEXT , orden_trabajo_contacto_fono TEXT , orden_trabajo_descripcion TEXT , orden_trabajo_codestado INTEGER , sync INTEGER , orden_trabajo_fecha TEXT , orden_trabajo_estado TEXT )" );
        db.execSQL( SQL_CREATE_TABLE );
        db.execSQL( "create table if not exists db_observacion ( _id TEXT_TYPE PRIMARY KEY , observacion_tipo TEXT , usuario TEXT , observacion_nombre TEXT , observacion_observacion TEXT , observacion_fecha TEXT , enviada TEXT , sync INTEGER , observacion_clave TEXT , observacion_nivel TEXT )");
        db.execSQL("create table if not exists bdo_usuario ( _id TEXT  PRIMARY KEY , usuario TEXT , pass TEXT , sync INTEGER )");
        db.execSQL("create table if not exists db_envase ( _id INTEGER PRIMARY KEY AUTOINCREMENT, id_pauta TEXT , material TEXT , preservante TEXT , volumen TEXT , usuario TEXT , enviada TEXT , sync INTEGER )");
    }

    /**
     * Migration is destructive: the seven tables created in onCreate are dropped and rebuilt
     * empty, so any rows not yet sent are lost whenever the version changes.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop every table and create them again
        db.execSQL( "DROP TABLE IF EXISTS db_pauta_trabajo" );
        db.execSQL( "DROP TABLE IF EXISTS db_image_pauta" );
        db.execSQL( "DROP TABLE IF EXISTS db_orden_trabajo" );
        db.execSQL( SQL_DELETE_ENTRIES );
        db.execSQL( "DROP TABLE IF EXISTS db_observacion");
        db.execSQL("DROP TABLE IF EXISTS bdo_usuario");
        db.execSQL("DROP TABLE IF EXISTS db_envase");

        // Rebuilds the tables with the current schema after the drops above.
        onCreate(db);
    }

    /**
     * Routes downgrades through the same drop-and-recreate path; SQLiteOpenHelper otherwise throws
     * when the stored version is higher than the requested one.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Returns the item rows matching filtro, which is pasted verbatim after WHERE and so must be a
     * complete SQL condition on this table's columns; for example
     * "item_pauta_trabajo_id_pauta='12'" yields "SELECT  * FROM db_item_pauta_trabajo WHERE
     * item_pauta_trabajo_id_pauta='12'". An empty string selects all rows, a null one throws
     * NullPointerException at isEmpty, and no matches give an empty list.
     */
    public ArrayList<ItemPauta> getAllItemPautaTrabajo( String filtro ) {
        ArrayList<ItemPauta> list = new ArrayList<ItemPauta>( );
        String selectQuery = "";

        if( filtro.isEmpty( ) ) {
            // Select All Query
            selectQuery = "SELECT  * FROM db_item_pauta_trabajo";
        }else {
            selectQuery = "SELECT  * FROM db_item_pauta_trabajo WHERE  " + filtro ;
        }
             SQLiteDatabase db = this.getReadableDatabase( );
        if( db != null ) {
            Cursor cursor = db.rawQuery( selectQuery, null );
            // moveToFirst returns false on an empty result, which skips the loop and leaves the
            // list empty.
            if ( cursor.moveToFirst( ) ) {
                do {

                    ItemPauta object = new ItemPauta( );

                    object.setEjecutado( cursor.getString( cursor.
                            getColumnIndex( "item_pauta_trabajo_ejecutado" ) ) );

                    object.setIdPautat( cursor.getString( cursor.
                            getColumnIndex( "item_pauta_trabajo_id_pauta" ) ) );

                    object.setIdParampauta( cursor.getString( cursor.
                            getColumnIndex( "item_pauta_trabajo_param_pauta" ) ) );

                    object.setIndicador( cursor.getString( cursor.
                            getColumnIndex( "item_pauta_trabajo_indicador" ) ) );

                    object.setMedible( cursor.getString( cursor.
                            getColumnIndex( "item_pauta_trabajo_medible" ) ) );

                    object.setU_medida( cursor.getString( cursor.
                            getColumnIndex( "item_pauta_trabajo_unidad_de_medida" ) ) );

                    // The order number is stored as TEXT but read with getInt, so SQLite converts
                    // the stored text to an integer here.
                    object.setNroOrdent( cursor.getInt(cursor.
                            getColumnIndex( "item_pauta_trabajo_nro_orden" ) ) );

                    object.setDescripcion( cursor.getString( cursor.
                            getColumnIndex( "item_pauta_trabajo_descripcion" ) ) );

                    object.setValor( cursor.getString( cursor.
                            getColumnIndex( "item_pauta_trabajo_param_valor" ) ) );

                    // Flags are stored as integers and only the value 1 maps to true;
                    // addItemPautaTrabajo never writes enviada, so a freshly added row has no
                    // stored value in that column until update sets it.
                    object.setEnviado(cursor.getInt(cursor.getColumnIndex("enviada")) == 1);

                    object.setSync(cursor.getInt(cursor.getColumnIndex("sync")) == 1);

                    object.setEstado( cursor.getString( cursor.
                            getColumnIndex( "item_pauta_trabajo_estado" ) ) );

                    object.setUsuario( cursor.getString( cursor.
                            getColumnIndex( "usuario" ) ) );

                    object.setTipo_pauta( cursor.getString( cursor.
                            getColumnIndex( "item_pauta_trabajo_tipo_pauta" ) ) );

                    object.setCategoria( cursor.getString( cursor.
                            getColumnIndex( "item_pauta_trabajo_param_categoria" ) ) );

                    object.setValue( cursor.getString( cursor.
                            getColumnIndex( "item_pauta_trabajo_value" ) ) );

                    object.setTipo_medida( cursor.getString( cursor.
                            getColumnIndex("tipo_medida") ) );

                    object.setV_maximo( cursor.getInt(cursor.
                            getColumnIndex("v_maximo")) );

                    object.setV_minimo(cursor.getInt(cursor.
                            getColumnIndex("v_minimo")));

                    object.setTipo( cursor.getString( cursor.
                            getColumnIndex("tipo") ) );

                    object.setOpciones(cursor.getString(cursor.getColumnIndex(
                            "opciones") ));
                    list.add( object );
                } while ( cursor.moveToNext( ) );
            }
            // Closes the cursor once every row has been copied into an object, releasing the
            // memory it holds.
            cursor.close( );
        }

        return list;
    }

    /**
     * Inserts a new row and returns its row id, -1 if SQLite rejects it (for instance a duplicate
     * _id), or 0 if the database could not be opened or building the values threw. Text fields are
     * prefixed with "" so a null getter result is stored as the string "null" rather than SQL
     * NULL; tipo and opciones instead fall back to an empty string.
     */
    public long addItemPautaTrabajo( ItemPauta itemPauta ) {
        long result = 0;
             SQLiteDatabase db = this.getWritableDatabase( );
        if ( db != null ) {
            try {
                ContentValues values = new ContentValues( );

                // The parameter id doubles as the primary key, which is what update and delete
                // match on later.
                values.put("_id", "" + itemPauta.getIdParampauta());

                values.put("item_pauta_trabajo_ejecutado", "" + itemPauta.getEjecutado());

                // Spaces are stripped from the guideline id before storage, e.g. "A 12" becomes
                // "A12", so filters must use the compacted form; a null id throws here and the
                // method returns 0.
                values.put("item_pauta_trabajo_id_pauta", "" +
                        itemPauta.getIdPautat().replace(" ", ""));

                values.put("item_pauta_trabajo_param_pauta", "" + itemPauta.getIdParampauta());

                values.put("item_pauta_trabajo_indicador", "" + itemPauta.getIndicador());

                values.put("item_pauta_trabajo_descripcion", "" + itemPauta.getDescripcion());

                values.put("item_pauta_trabajo_medible", "" + itemPauta.getMedible());

                values.put("item_pauta_trabajo_unidad_de_medida", "" + itemPauta.getU_medida());

                values.put("item_pauta_trabajo_nro_orden", "" + itemPauta.getNroOrdent());

                values.put("item_pauta_trabajo_param_valor", "" + itemPauta.getValor());

                values.put("item_pauta_trabajo_estado", "" + itemPauta.getEstado());

                values.put("usuario", "" + itemPauta.getUsuario());

                values.put("item_pauta_trabajo_tipo_pauta", "" + itemPauta.getTipo_pauta());

                values.put("item_pauta_trabajo_param_categoria", "" + itemPauta.getCategoria());

                values.put("item_pauta_trabajo_value", "" + itemPauta.getValue());

                values.put("tipo_medida", "" + itemPauta.getTipo_medida());

                values.put("v_maximo", itemPauta.getV_maximo() );

                values.put("v_minimo", itemPauta.getV_minimo() );

                // Booleans become 1 or 0, matching the == 1 test used when reading.
                values.put("sync", itemPauta.isSync() ? 1 : 0);

                values.put("tipo", itemPauta.getTipo()!=null ? itemPauta.getTipo() : "");

                values.put("opciones", itemPauta.getOpciones()!=null ? itemPauta.getOpciones() : "");

                // Insertar una nueva fila, devuelve el id de la fila nueva o -1 si falla
                result = db.insert("db_item_pauta_trabajo", null, values);
            } catch ( Exception e ) {
                // The exception is logged and swallowed, so the caller only sees result still at
                // 0.
                e.printStackTrace();
                Log.e("ADD ITEM PAUTA", e.getMessage());
            }
        }

        return result;
    }

    /**
     * Overwrites the stored columns of the row whose _id equals the item's parameter id and
     * returns true when at least one row changed; no match, no database or an exception all give
     * false. Unlike add, this also writes the enviada flag.
     */
    public boolean update (ItemPauta itemPauta) {
        boolean result = false;
             SQLiteDatabase db = this.getWritableDatabase( );

        if ( db != null ) {

            try {
                ContentValues values = new ContentValues( );

                values.put("_id", "" + itemPauta.getIdParampauta());

                values.put("item_pauta_trabajo_ejecutado", "" + itemPauta.getEjecutado());

                values.put("item_pauta_trabajo_id_pauta", "" +
                        itemPauta.getIdPautat().replace(" ", ""));

                values.put("item_pauta_trabajo_param_pauta", "" + itemPauta.getIdParampauta());

                values.put("item_pauta_trabajo_indicador", "" + itemPauta.getIndicador());

                values.put("item_pauta_trabajo_descripcion", "" + itemPauta.getDescripcion());

                values.put("item_pauta_trabajo_medible", "" + itemPauta.getMedible());

                values.put("item_pauta_trabajo_unidad_de_medida", "" + itemPauta.getU_medida());

                values.put("item_pauta_trabajo_nro_orden", "" + itemPauta.getNroOrdent());

                values.put("item_pauta_trabajo_param_valor", "" + itemPauta.getValor());

                values.put("item_pauta_trabajo_estado", "" + itemPauta.getEstado());

                values.put("usuario", "" + itemPauta.getUsuario());

                values.put("item_pauta_trabajo_value", "" + itemPauta.getValue());

                values.put("item_pauta_trabajo_tipo_pauta", "" + itemPauta.getTipo_pauta());

                values.put("tipo_medida", "" + itemPauta.getTipo_medida());

                values.put("item_pauta_trabajo_param_categoria", "" + itemPauta.getCategoria());

                values.put("enviada", (itemPauta.isEnviado() ? 1 : 0) );

                values.put("sync", (itemPauta.isSync() ? 1 : 0) );

                values.put("opciones", itemPauta.getOpciones()!=null ? itemPauta.getOpciones() : "");

                values.put("tipo", itemPauta.getTipo()!=null ? itemPauta.getTipo() : "");

                values.put("v_maximo", itemPauta.getV_maximo() );

                values.put("v_minimo", itemPauta.getV_minimo() );

                // db.update returns the number of affected rows, and the > 0 test turns it into
                // the success flag; e.g. a parameter id of 7 binds "7" to "_id=?".
                result = db.update("db_item_pauta_trabajo",
                        values, "_id=?",
                        new String[]{"" + itemPauta.getIdParampauta()}) > 0;
            } catch ( Exception e ) {
                e.printStackTrace();
            }

        }

        return result;
    }

    /**
     * Removes the row keyed by the item's parameter id and returns the number of rows deleted: 1
     * when it existed, 0 when it did not or the call failed, since _id is the primary key.
     */
    public long delete (ItemPauta itemPauta) {
        long result = 0;
             SQLiteDatabase db = this.getWritableDatabase( );

        if( db != null ) {
            try {
                // Eliminar una fila
                result = db.delete("db_item_pauta_trabajo",
                        "_id=?",
                        new String[]{"" + itemPauta.getIdParampauta()});
            }catch ( Exception e ) {
                e.printStackTrace( );
            }
        }

        return result;
    }

    /**
     * Closes the helper and any open database when the garbage collector finalizes this object,
     * then runs the inherited finalizer.
     */
    @Override
    protected void finalize( ) throws Throwable {
        close( );
        super.finalize( );
    }

}
