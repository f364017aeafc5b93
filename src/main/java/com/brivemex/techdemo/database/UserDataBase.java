/*
 * Opens one SQLite database file through SQLiteOpenHelper, defines seven tables in it, and reads
 * and writes user name and password rows in the bdo_usuario table. The helper's
 * getReadableDatabase and getWritableDatabase open the file on first use, and that open runs
 * onCreate on a new file or onUpgrade or onDowngrade when the stored version differs. Any version
 * change drops all seven tables and recreates them, so existing rows are discarded, not migrated.
 * Each user method catches its own exceptions and prints them, so callers get null, 0 or no result
 * instead of an exception.
 */
package com.brivemex.techdemo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brivemex.techdemo.model.Usuario;

import java.util.ArrayList;

public class UserDataBase extends SQLiteOpenHelper {

    private Context context;
    /**
     * The type and separator fragments start with a space so that concatenated column definitions
     * stay separated, giving for example "usuario TEXT , pass TEXT".
     */
    private static final String INT_TYPE = " INTEGER";
    private static final String COMMA_SEP = " , ";
    private static final String TEXT_TYPE = " TEXT";

    private static final String SQL_DELETE_ENTRIES_2 =  "DROP TABLE IF EXISTS hidrolab.12.db";
    public static final  String SQL_DELETE_ENTRIES =  "DROP TABLE IF EXISTS bdo_usuario";
    /**
     * Builds the user table with columns _id (TEXT primary key), usuario, pass and sync; the user
     * methods below read and write only usuario and pass.
     */
    public static final String SQL_CREATE_TABLE = "create table if not exists bdo_usuario" + " ( _id TEXT " + " PRIMARY KEY" + COMMA_SEP + "usuario" + TEXT_TYPE + COMMA_SEP + "pass" + TEXT_TYPE + COMMA_SEP + "sync" + INT_TYPE + " )";

    public UserDataBase(Context context) {
        // Passes the database file name and schema version 2; if a file holds any other version,
        // opening it runs onUpgrade or onDowngrade.
        super(context , "hidrolab.12.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the file has no schema yet, so "if not exists" matters only if a table
        // was already created by some other path.
        sqLiteDatabase.execSQL("create table if not exists db_pauta_trabajo ( _id TEXT PRIMARY KEY ,pauta_trabajo_nro_ot TEXT , pauta_trabajo_id_pauta TEXT , pauta_trabajo_id_equipo TEXT , pauta_trabajo_descripcion TEXT , pauta_trabajo_id_parametro INTEGER , pauta_trabajo_marca TEXT , pauta_trabajo_rut_medible TEXT , pauta_trabajo_fecha_inicio TEXT , pauta_trabajo_fecha_termino TEXT , envase_complete INTEGER , pauta_trabajo_valor INTEGER , pauta_trabajo_serie_equipo TEXT , pauta_trabajo_unidad_medida TEXT , pauta_trabajo_estado TEXT , pauta_trabajo_region TEXT , pauta_trabajo_provincia TEXT , pauta_trabajo_comuna TEXT , pauta_trabajo_longitud INTEGER , pauta_trabajo_tipo INTEGER , pauta_trabajo_ubicacion INTEGER , actividad TEXT , puntohidrolab TEXT , puntocliente TEXT , lugarmuestreo TEXT , c_custodia TEXT , cod_envase TEXT , inicio_muestreo TEXT , termino_muestreo TEXT , numero_post INTEGER , numero_pre INTEGER , direccion TEXT , pauta_trabajo_latitud INTEGER , pauta_trabajo_estado_pauta INTEGER , pauta_trabajo_codestado INTEGER , pauta_trabajo_fotos_check_post INTEGER , pauta_trabajo_fotos_check INTEGER , pauta_trabajo_pauta_check INTEGER , pauta_trabajo_pauta_check_post INTEGER , enviada INTEGER , sync INTEGER , usuario TEXT , pauta_trabajo_modelo TEXT )");
        sqLiteDatabase.execSQL("create table if not exists db_image_pauta ( _id TEXT  PRIMARY KEY , enviada INTEGER , image_pauta_nro_ot INTEGER , sync INTEGER , image_pauta_id_pauta TEXT , image_pauta_indicador TEXT , latitud TEXT , longitud TEXT , usuario TEXT )");
        sqLiteDatabase.execSQL("create table if not exists db_orden_trabajo ( _id INTEGER PRIMARY KEY AUTOINCREMENT, orden_trabajo_nro_ot INTEGER , orden_trabajo_ot_asociada INTEGER , orden_trabajo_nro_solicitud INTEGER , enviada INTEGER , orden_trabajo_cliente TEXT , orden_trabajo_rut_cliente TEXT , usuario TEXT , orden_trabajo_tipo TEXT , orden_trabajo_urgencia TEXT , orden_trabajo_id_ot TEXT , orden_trabajo_contanto TEXT , orden_trabajo_contacto_fono TEXT , orden_trabajo_descripcion TEXT , orden_trabajo_codestado INTEGER , sync INTEGER , orden_trabajo_fecha TEXT , orden_trabajo_estado TEXT )");
        sqLiteDatabase.execSQL("create table if not exists db_item_pauta_trabajo ( _id TEXT PRIMARY KEY , item_pauta_trabajo_nro_orden TEXT , item_pauta_trabajo_id_pauta TEXT , item_pauta_trabajo_param_pauta TEXT , sync INTEGER , item_pauta_trabajo_indicador INTEGER , item_pauta_trabajo_ejecutado TEXT , item_pauta_trabajo_medible TEXT , item_pauta_trabajo_unidad_de_medida TEXT , item_pauta_trabajo_param_valor TEXT , opciones TEXT , item_pauta_trabajo_descripcion INTEGER , enviada INTEGER , usuario TEXT , item_pauta_trabajo_tipo_pauta TEXT , item_pauta_trabajo_value TEXT , tipo_medida TEXT , item_pauta_trabajo_param_categoria TEXT , tipo TEXT , v_maximo INTEGER , v_minimo INTEGER , item_pauta_trabajo_estado TEXT )");
        sqLiteDatabase.execSQL("create table if not exists db_observacion ( _id TEXT_TYPE PRIMARY KEY , observacion_tipo TEXT , usuario TEXT , observacion_nombre TEXT , observacion_observacion TEXT , observacion_fecha TEXT , enviada TEXT , sync INTEGER , observacion_clave TEXT , observacion_nivel TEXT )");
        sqLiteDatabase.execSQL(SQL_CREATE_TABLE);
        sqLiteDatabase.execSQL("create table if not exists db_envase ( _id INTEGER PRIMARY KEY AUTOINCREMENT, id_pauta TEXT , material TEXT , preservante TEXT , volumen TEXT , usuario TEXT , enviada TEXT , sync INTEGER )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Drops all seven tables created in onCreate and then rebuilds them, so every stored row
        // is lost on a version change; no foreign keys are declared, so the drop order does not
        // matter.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS db_pauta_trabajo");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS db_image_pauta");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS db_orden_trabajo");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS db_item_pauta_trabajo");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS db_observacion");
        sqLiteDatabase.execSQL(SQL_DELETE_ENTRIES);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS db_envase");
        onCreate(sqLiteDatabase);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reuses the drop-and-recreate path, because SQLiteOpenHelper's default onDowngrade throws
        // and opening the database would then fail.
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * The where argument is raw SQL appended after WHERE, for example "usuario='ANA'"; an empty
     * string selects every row, and a null argument throws inside the try, so the method returns
     * null.
     */
    public ArrayList<Usuario> getListUser(String where) {

        Cursor cursor = null;
        try {

            ArrayList<Usuario> usuarios = new ArrayList<>();

            String selectQuery ="";
            if(where.isEmpty())
                selectQuery = "SELECT  * FROM bdo_usuario";
            else
                selectQuery = "SELECT  * FROM bdo_usuario WHERE  " + where;

            Log.e("query user", selectQuery);
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery(selectQuery, null);

            // An empty result skips the loop and returns an empty list, not null.
            if (cursor.moveToFirst()) {
                do {
                    // Adding user to list
                    Usuario usuario = new Usuario();
                    // Only usuario and pass are copied into each Usuario; _id and sync are not
                    // read.
                    usuario.setUsuario(cursor.getString(cursor.getColumnIndex("usuario")));
                    usuario.setPass(cursor.getString(cursor.getColumnIndex("pass")));
                    usuarios.add(usuario);
                } while (cursor.moveToNext());
            }

            // The finally block still closes the cursor after this return value is computed.
            return usuarios;

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null) cursor.close();
        }
        // Reached only when an exception was caught above.
        return null;
    }

    /**
     * Inserts only usuario and pass, leaving _id and sync unset; the return value is the new row
     * id, -1 when insert reports a failure, or 0 if an exception is thrown first.
     */
    public long addUsuario(Usuario usuario) {
        long response = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("usuario", usuario.getUsuario());
            values.put("pass", usuario.getPass());
            // Inserting Row
            response = db.insert("bdo_usuario", null, values);
            Log.e("add usuario", "Agregado correctamente");
        } catch (Exception e) {
            String msg_exception = e.getMessage();
            e.printStackTrace();
            Log.e("Error", "-> " + msg_exception);
        }
        return response;
    }

    /**
     * Sets the password on every row whose usuario matches exactly; if no row matches, nothing
     * changes and the caller gets no signal.
     */
    public void update(Usuario usuario) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String updateQuery = "UPDATE bdo_usuario SET pass=? WHERE usuario=?";
            db.execSQL(updateQuery, new Object[]{usuario.getPass(), usuario.getUsuario()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long delete(Usuario usuario) {
        long response = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Returns the number of deleted rows; the "" + prefix turns a null user name into the
            // text "null", so the delete then matches no real user instead of binding null.
            response = db.delete("bdo_usuario",  "usuario=? ",new String[]{ "" + usuario.getUsuario()});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void finalize() throws Throwable {
        // Closes the helper's open database when the object is finalized by the garbage collector.
        close();
        super.finalize();
    }
}
