/*
 * Names the db_envase table and its columns for the container rows. EnvaseDataBase builds its
 * create statement from these names, and its reads and writes use them too, so renaming one here
 * changes the stored schema.
 */
package com.brivemex.techdemo.database;

import android.provider.BaseColumns;

public class EnvaseContractBD  {

    public EnvaseContractBD(){}

    /**
     * BaseColumns supplies _ID, which EnvaseDataBase.SQL_CREATE_TABLE makes the INTEGER
     * AUTOINCREMENT key.
     */
    public static class ENVASE_PAUTA implements BaseColumns {
        public static final String TABLE_NAME = "db_envase";
        public static final String COLUMN_NAME_VOLUME = "volumen";
        public static final String COLUMN_NAME_MATERIAL = "material";
        public static final String COLUMN_NAME_PRESERVANTE = "preservante";
        public static final String COLUMN_NAME_ID_PAUTA = "id_pauta";
        public static final String COLUMN_NAME_SYNC = "sync";
        public static final String COLUMN_NAME_USUARIO = "usuario";
        public static final String COLUMN_NAME_ENVIADA = "enviada";
    }
}
