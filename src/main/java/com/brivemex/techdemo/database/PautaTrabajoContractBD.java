/*
 * Gives names to the db_pauta_trabajo table and its columns, so that queries built elsewhere, such
 * as the order-number filter in OrdenTrabajoDataBase.deleteAllPauta, refer to columns through
 * constants instead of literals. Every column in that table's create statement has a constant
 * here, and _id is covered by the inherited BaseColumns._ID.
 */
package com.brivemex.techdemo.database;

import android.provider.BaseColumns;

/**
 * Column names for db_pauta_trabajo. Each value must match the inline create statement in
 * OrdenTrabajoDataBase.onCreate, so a rename needs both places changed and a version bump, because
 * onCreate does not rerun on an existing file.
 */
public class PautaTrabajoContractBD {


    /**
     * Implementing BaseColumns brings in _ID ("_id"), which matches the table's TEXT primary key,
     * and _COUNT. The nested class holds only constants.
     */
    public static class PAUTA_TRABAJO implements BaseColumns {

        public static final String TABLE_NAME = "db_pauta_trabajo";
        public static final String COLUMN_NAME_USUARIO = "usuario";
        public static final String COLUMN_NAME_ENVIADA = "enviada";
        public static final String COLUMN_NAME_SYNC = "sync";
        /**
         * The column is declared TEXT, so filters on it compare strings, and a number must be
         * quoted to match. Order 15 is written '15'.
         */
        public static final String COLUMN_NAME_NRO_OT = "pauta_trabajo_nro_ot";
        public static final String COLUMN_NAME_ID_PAUTA = "pauta_trabajo_id_pauta";
        public static final String COLUMN_NAME_ID_EQUIPO = "pauta_trabajo_id_equipo";
        public static final String COLUMN_NAME_DESCRIPCION = "pauta_trabajo_descripcion";
        public static final String COLUMN_NAME_ID_PARAMETRO = "pauta_trabajo_id_parametro";
        public static final String COLUMN_NAME_FECHA_INICIO = "pauta_trabajo_fecha_inicio";
        public static final String COLUMN_NAME_FECHA_TERMINO = "pauta_trabajo_fecha_termino";
        /**
         * Three state columns exist side by side: ESTADO is TEXT, while ESTADO_PAUTA and
         * COD_ESTADO are INTEGER in the create statement.
         */
        public static final String COLUMN_NAME_ESTADO = "pauta_trabajo_estado";
        public static final String COLUMN_NAME_ESTADO_PAUTA = "pauta_trabajo_estado_pauta";
        public static final String COLUMN_NAME_COD_ESTADO = "pauta_trabajo_codestado";
        public static final String COLUMN_ENVASE_COMPLETE = "envase_complete";
        public static final String COLUMN_NAME_MARCA = "pauta_trabajo_marca";
        public static final String COLUMN_NAME_MODELO = "pauta_trabajo_modelo";
        /**
         * The constant name differs from the column it maps to, pauta_trabajo_rut_medible.
         */
        public static final String COLUMN_NAME_MEDIBLE = "pauta_trabajo_rut_medible";
        public static final String COLUMN_NAME_UNIDAD_MEDIDA = "pauta_trabajo_unidad_medida";
        public static final String COLUMN_NAME_VALOR = "pauta_trabajo_valor";
        public static final String COLUMN_NAME_REGION = "pauta_trabajo_region";
        public static final String COLUMN_NAME_PROVINCIA = "pauta_trabajo_provincia";
        public static final String COLUMN_NAME_COMUNA = "pauta_trabajo_comuna";
        public static final String COLUMN_NAME_SERIE_EQUIPO = "pauta_trabajo_serie_equipo";
        /**
         * Both coordinate columns are declared INTEGER. Under SQLite's integer affinity a real
         * value is stored as an integer only when it converts without loss, so 3.0 is stored as 3
         * while 3.5 stays a real.
         */
        public static final String COLUMN_NAME_LONGITUD = "pauta_trabajo_longitud";
        public static final String COLUMN_NAME_LATITUD = "pauta_trabajo_latitud";
        public static final String COLUMN_NAME_UBICACION = "pauta_trabajo_ubicacion";
        public static final String COLUMN_NAME_TIPO = "pauta_trabajo_tipo";
        /**
         * The four check columns are INTEGER in the schema, and the other tables in this file
         * store their flags as 1 or 0.
         */
        public static final String COLUMN_NAME_FOTOS_CHECK ="pauta_trabajo_fotos_check";
        public static final String COLUMN_NAME_FOTOS_CHECK_POST ="pauta_trabajo_fotos_check_post";
        public static final String COLUMN_NAME_PAUTA_CHECK ="pauta_trabajo_pauta_check";
        public static final String COLUMN_NAME_PAUTA_CHECK_POST ="pauta_trabajo_pauta_check_post";
        /**
         * From here on, column names carry no pauta_trabajo_ prefix. numero_pre and numero_post
         * are INTEGER, and the rest are TEXT.
         */
        public static final String COLUMN_ACTIVIDAD = "actividad";
        public static final String COLUMN_PUNTO_HIDROLAB = "puntohidrolab";
        public static final String COLUMN_PUNTO_CLIENTE = "puntocliente";
        public static final String COLUMN_LUGAR_DE_MUESTREO = "lugarmuestreo";
        public static final String COLUMN_C_CUSTODIA = "c_custodia";
        public static final String COLUMN_COD_ENVASE = "cod_envase";
        public static final String COLUMN_INICIO_MUESTREO = "inicio_muestreo";
        public static final String COLUMN_TERMINO_MUESTREO  = "termino_muestreo";
        public static final String COLUMN_NUMERO_PRE = "numero_pre";
        public static final String COLUMN_NUMERO_POST = "numero_post";
        public static final String COLUMN_DIRECCION = "direccion";

    }
}
