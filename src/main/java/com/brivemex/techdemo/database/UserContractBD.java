/*
 * Names the bdo_usuario table and its usuario, pass and sync columns, and inherits _ID, which
 * matches the table's TEXT primary key.
 */
package com.brivemex.techdemo.database;

import android.provider.BaseColumns;

/**
 * Column names for bdo_usuario, which is created in OrdenTrabajoDataBase.onCreate.
 */
public class UserContractBD {

    public static class USUARIO implements BaseColumns {

        public static final String TABLE_NAME = "bdo_usuario";
        public static final String COLUMN_NAME_USUARIO = "usuario";
        public static final String COLUMN_NAME_PASS = "pass";
        public static final String COLUMN_NAME_SYNC = "sync";

    }
}
