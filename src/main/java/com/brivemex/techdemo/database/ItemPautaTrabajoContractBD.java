/*
 * Names the columns of db_item_pauta_trabajo, the table that the onCreate of both EnvaseDataBase
 * and ImagePautaDataBase creates with "_id TEXT PRIMARY KEY". Any name changed here has to match
 * those create statements, because those statements spell the columns out literally and do not
 * read them from this class.
 */
package com.brivemex.techdemo.database;

import android.provider.BaseColumns;

public class ItemPautaTrabajoContractBD  {

    public ItemPautaTrabajoContractBD(){}

    /**
     * _ID from BaseColumns is the TEXT primary key of this table.
     */
    public static class ITEM_PAUTA_TRABAJO implements BaseColumns {
        public static final String TABLE_NAME = "db_item_pauta_trabajo";
        public static final String COLUMN_NAME_NRO_ORDEN = "item_pauta_trabajo_nro_orden";
        public static final String COLUMN_NAME_ID_PAUTA = "item_pauta_trabajo_id_pauta";
        public static final String COLUMN_NAME_PARAM_PAUTA = "item_pauta_trabajo_param_pauta";
        public static final String COLUMN_NAME_PARAM_CATEGORIA = "item_pauta_trabajo_param_categoria";
        public static final String COLUMN_NAME_DESCRIPCION = "item_pauta_trabajo_descripcion";
        public static final String COLUMN_NAME_INDICADOR = "item_pauta_trabajo_indicador";
        public static final String COLUMN_NAME_TIPO_PAUTA = "item_pauta_trabajo_tipo_pauta";
        public static final String COLUMN_NAME_MEDIBLE = "item_pauta_trabajo_medible";
        public static final String COLUMN_NAME_UNIDAD_DE_MEDIDA = "item_pauta_trabajo_unidad_de_medida";
        /**
         * VALOR and VALUE are two separate TEXT columns, "..._param_valor" and "..._value".
         */
        public static final String COLUMN_NAME_VALOR = "item_pauta_trabajo_param_valor";
        public static final String COLUMN_NAME_VALUE = "item_pauta_trabajo_value";
        public static final String COLUMN_NAME_EJECUTADO = "item_pauta_trabajo_ejecutado";
        public static final String COLUMN_NAME_USUARIO = "usuario";
        public static final String COLUMN_NAME_ESTADO= "item_pauta_trabajo_estado";
        public static final String COLUMN_NAME_ENVIADA = "enviada";
        public static final String COLUMN_TIPO_MEDIDA = "tipo_medida";
        public static final String COLUMN_TIPO = "tipo";
        /**
         * v_minimo and v_maximo are created as INTEGER columns, unlike most columns here, which
         * are TEXT.
         */
        public static final String COLUMN_V_MINIMO = "v_minimo";
        public static final String COLUMN_V_MAXIMO = "v_maximo";
        public static final String COLUMN_NAME_SYNC = "sync";
        /**
         * opciones is a single TEXT column.
         */
        public static final String COLUMN_OPCIONES = "opciones";
    }
}
