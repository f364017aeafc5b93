/*
 * Names the db_image_pauta table and its columns for image records. ImagePautaDataBase builds the
 * create statement from these names and maps every ImagePauta field through them.
 */
package com.brivemex.techdemo.database;

import android.provider.BaseColumns;

public class ImagePautaContractBD  {

    public ImagePautaContractBD(){}

    /**
     * _ID from BaseColumns is created as TEXT here and holds the image string, not a generated
     * number.
     */
    public static class IMAGE_PAUTA implements BaseColumns {
        public static final String TABLE_NAME = "db_image_pauta";
        public static final String COLUMN_NAME_NRO_OT = "image_pauta_nro_ot";
        public static final String COLUMN_NAME_ID_PAUTA = "image_pauta_id_pauta";
        public static final String COLUMN_LATITUD = "latitud";
        public static final String COLUMN_LONGITUD = "longitud";
        public static final String COLUMN_NAME_INDICADOR = "image_pauta_indicador";
        public static final String COLUMN_NAME_USUARIO = "usuario";
        public static final String COLUMN_NAME_SYNC = "sync";
        public static final String COLUMN_NAME_ENVIADA = "enviada";
    }
}
