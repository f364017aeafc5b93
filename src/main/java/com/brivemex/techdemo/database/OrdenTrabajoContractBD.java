/*
 * Holds the table and column names of db_orden_trabajo as constants, so code that builds queries
 * for work orders uses one shared set of strings. The values match the columns in the create
 * statement in ObservacionDataBase.onCreate, which is where the table is actually built, so a name
 * changed here must be changed there too.
 */
package com.brivemex.techdemo.database;

import android.provider.BaseColumns;

public class OrdenTrabajoContractBD {

    /**
     * Implementing BaseColumns adds _ID, whose value "_id" is this table's autoincrement integer
     * key, and _COUNT.
     */
    public static class ORDEN_TRABAJO implements BaseColumns {
        public static final String TABLE_NAME = "db_orden_trabajo";
        public static final String COLUMN_NAME_NRO_OT = "orden_trabajo_nro_ot";
        public static final String COLUMN_NAME_NRO_OT_ASOCIADA = "orden_trabajo_ot_asociada";
        public static final String COLUMN_NAME_NRO_SOLICITUD = "orden_trabajo_nro_solicitud";
        public static final String COLUMN_NAME_ENVIADA = "enviada";
        public static final String COLUMN_NAME_TIPO = "orden_trabajo_tipo";
        public static final String COLUMN_NAME_URGENCIA = "orden_trabajo_urgencia";
        public static final String COLUMN_NAME_COD_ESTADO = "orden_trabajo_codestado";
        public static final String COLUMN_NAME_ID_OT = "orden_trabajo_id_ot";
        public static final String COLUMN_NAME_CLIENTE = "orden_trabajo_cliente";
        public static final String COLUMN_NAME_RUT_CLIENTE = "orden_trabajo_rut_cliente";
        public static final String COLUMN_NAME_DESCRIPTION = "orden_trabajo_descripcion";
        public static final String COLUMN_NAME_FECHA = "orden_trabajo_fecha";

        /**
         * The value is spelled exactly as the column in the create statement, so it must stay
         * identical to that statement rather than follow the constant's name.
         */
        public static final String COLUMN_CONTACTO = "orden_trabajo_contanto";
        public static final String COLUMN_CONTACTO_FONO = "orden_trabajo_contacto_fono";
        public static final String COLUMN_NAME_ESTADO = "orden_trabajo_estado";
        public static final String COLUMN_NAME_SYNC = "sync";
        public static final String COLUMN_NAME_USUARIO = "usuario";
    }
}
