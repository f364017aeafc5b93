/*
 * Holds the table and column name constants for the observation table; the names match the
 * db_observacion table created in ItemPautaTrabajoDataBase.
 */
package com.brivemex.techdemo.database;

import android.provider.BaseColumns;

public class ObservacionContractBD {

    /**
     * Implementing BaseColumns adds the inherited _ID and _COUNT constants, and _ID matches the
     * table's _id key column.
     */
    public static class OBSERVACION implements BaseColumns {

        public static final String TABLE_NAME = "db_observacion";
        public static final String COLUMN_NAME_OBSERVACION = "observacion_observacion";
        public static final String COLUMN_NAME_FECHA = "observacion_fecha";
        public static final String COLUMN_NAME_USUARIO = "usuario";
        public static final String COLUMN_NAME_TIPO = "observacion_tipo";
        public static final String COLUMN_NAME_NOMBRE = "observacion_nombre";
        public static final String COLUMN_NAME_ENVIADA = "enviada";
        public static final String COLUMN_NAME_SYNC = "sync";
        public static final String COLUMN_NAME_CLAVE = "observacion_clave";
        public static final String COLUMN_NAME_NIVEL = "observacion_nivel";

    }

}
