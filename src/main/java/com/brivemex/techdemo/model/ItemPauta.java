/*
 * Represents one pauta item as received from JSON: its parent ids, category, ordering numbers,
 * description, measurement unit and type, option list, the bounds v_maximo/v_minimo and the
 * recorded valor. Alongside these it keeps local state (value, estado, is_check, enviado, sync,
 * usuario, tipo) that carries no @SerializedName. Gson populates it through the no-argument
 * constructor, and it round-trips through an Android Parcel. writeToParcel and the Parcel
 * constructor must agree field by field: Strings go through writeString and booleans as one byte.
 * Each nullable Integer goes as a presence byte, followed by an int only when present.
 */
package com.brivemex.techdemo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemPauta implements Parcelable {
    @SerializedName("id_pautat")
    @Expose
    private String idPautat;
    /**
     * Boxed Integer, not int, so a missing JSON key stays null. The parcel code writes a presence
     * byte before nroOrdent, ordencat, orden, v_maximo and v_minimo to carry that null.
     */
    @SerializedName("nro_ordent")
    @Expose
    private Integer nroOrdent;
    @SerializedName("id_parampauta")
    @Expose
    private String idParampauta;
    @SerializedName("indicador")
    @Expose
    private String indicador;
    /**
     * Defaults to "", so a missing ejecutado key yields an empty string, unlike categoria or
     * descripcion, which stay null.
     */
    @SerializedName("ejecutado")
    @Expose
    private String ejecutado = "";
    @SerializedName("categoria")
    @Expose
    private String categoria;
    @SerializedName("ordencat")
    @Expose
    private Integer ordencat;
    @SerializedName("descripcion")
    @Expose
    private String descripcion;
    @SerializedName("orden")
    @Expose
    private Integer orden;
    /**
     * valor is the JSON-mapped value; value further down is a separate, unmapped String defaulting
     * to "", and nothing in this class copies one into the other.
     */
    @SerializedName("valor")
    @Expose
    private String valor = null;
    @SerializedName("medible")
    @Expose
    private String medible;
    @SerializedName("u_medida")
    @Expose
    private String u_medida;
    @SerializedName("tipo_pauta")
    @Expose
    private String tipo_pauta;
    @SerializedName("opciones")
    @Expose
    private String opciones;
    private String usuario;
    /**
     * Code strings for item types; this class only declares them and never compares tipo_pauta or
     * tipo against them.
     */
    public static final String TIPO_LISTADO = "L";
    public static final String TIPO_TEXT = "text";
    public static final String TIPO_NUMERICO = "N";
    public static final String TIPO_FECHA = "F";
    public static final String TIPO_HORA = "H";
    public static final String TIPO_OPCIONES = "opciones";
    public static final String TIPO_CHECK = "check";
    public static final String TIPO_TEXTO_LIBRE = "T";
    @SerializedName("v_maximo")
    @Expose
    private Integer v_maximo = null;
    @SerializedName("v_minimo")
    @Expose
    private Integer v_minimo = null;
    @SerializedName("tipo_medida")
    @Expose
    private String tipo_medida;
    private String estado;
    /**
     * Local flags with no JSON key; all start false, and value starts as "".
     */
    private boolean is_check = false;
    private boolean enviado = false;
    private String value = "";
    private boolean sync = false;

    /**
     * Has no JSON key and is separate from tipo_pauta and tipo_medida; it changes only through
     * setTipo or a Parcel read.
     */
    private String tipo;

    public ItemPauta() {
    }

    /**
     * Reads in writeToParcel order, which differs from declaration order: usuario, is_check,
     * enviado, value, estado and tipo_medida come after opciones, and the two bounds, sync and
     * tipo close the stream.
     */
    protected ItemPauta(Parcel in) {
        idPautat = in.readString();
        // A 0 presence byte means null and skips readInt; for example, a null nroOrdent leaves
        // only the byte 0 in the stream, so the next readString yields idParampauta.
        nroOrdent = in.readByte() == 0 ? null : in.readInt();
        idParampauta = in.readString();
        indicador = in.readString();
        ejecutado = in.readString();
        categoria = in.readString();
        ordencat = in.readByte() == 0 ? null : in.readInt();
        descripcion = in.readString();
        orden = in.readByte() == 0 ? null : in.readInt();
        valor = in.readString();
        medible = in.readString();
        u_medida = in.readString();
        tipo_pauta = in.readString();
        opciones = in.readString();
        usuario = in.readString();
        // Booleans come back as true for any nonzero byte.
        is_check = in.readByte() != 0;
        enviado = in.readByte() != 0;
        value = in.readString();
        estado = in.readString();
        tipo_medida = in.readString();
        // v_maximo and v_minimo use the same presence byte as nroOrdent, so a present bound of 5
        // arrives as byte 1 followed by int 5.
        v_maximo = in.readByte() == 0 ? null : in.readInt();
        v_minimo = in.readByte() == 0 ? null : in.readInt();
        sync = in.readByte() != 0;
        tipo = in.readString();
    }

    public String getIdPautat() {
        return idPautat;
    }

    public void setIdPautat(String idPautat) {
        this.idPautat = idPautat;
    }

    public Integer getNroOrdent() {
        return nroOrdent;
    }

    public void setNroOrdent(Integer nroOrdent) {
        this.nroOrdent = nroOrdent;
    }

    public String getIdParampauta() {
        return idParampauta;
    }

    public void setIdParampauta(String idParampauta) {
        this.idParampauta = idParampauta;
    }

    public String getIndicador() {
        return indicador;
    }

    public void setIndicador(String indicador) {
        this.indicador = indicador;
    }

    public String getEjecutado() {
        return ejecutado;
    }

    public void setEjecutado(String ejecutado) {
        this.ejecutado = ejecutado;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public Integer getOrden() {
        return orden;
    }

    public void setOrden(Integer orden) {
        this.orden = orden;
    }

    public String getMedible() {
        return medible;
    }

    public void setMedible(String medible) {
        this.medible = medible;
    }

    public String getU_medida() {
        return u_medida;
    }

    public void setU_medida(String u_medida) {
        this.u_medida = u_medida;
    }

    public boolean is_check() {
        return is_check;
    }

    public void setIs_check(boolean is_check) {
        this.is_check = is_check;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public boolean isEnviado() {
        return enviado;
    }

    public void setEnviado(boolean enviado) {
        this.enviado = enviado;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getTipo_pauta() {
        return tipo_pauta;
    }

    public void setTipo_pauta(String tipo_pauta) {
        this.tipo_pauta = tipo_pauta;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public String getOpciones() {
        return opciones;
    }

    public void setOpciones(String opciones) {
        this.opciones = opciones;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public Integer getV_maximo() {
        return v_maximo;
    }

    public void setV_maximo(Integer v_maximo) {
        this.v_maximo = v_maximo;
    }

    public Integer getV_minimo() {
        return v_minimo;
    }

    public void setV_minimo(Integer v_minimo) {
        this.v_minimo = v_minimo;
    }

    public String getTipo_medida() {
        return tipo_medida;
    }

    public void setTipo_medida(String tipo_medida) {
        this.tipo_medida = tipo_medida;
    }

    /**
     * Android finds this static CREATOR by name to rebuild ItemPauta objects and arrays from a
     * Parcel.
     */
    public static final Creator<ItemPauta> CREATOR = new Creator<ItemPauta>() {
        @Override
        public ItemPauta createFromParcel(Parcel in) {
            return new ItemPauta(in);
        }

        @Override
        public ItemPauta[] newArray(int size) {
            return new ItemPauta[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idPautat);
        // A null Integer writes just the 0 byte; writeInt is skipped because unboxing null would
        // throw NullPointerException.
        if (nroOrdent == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1); // Indicate that the value is present
            dest.writeInt(nroOrdent); // Write the actual integer value
        }
        dest.writeString(idParampauta);
        dest.writeString(indicador);
        dest.writeString(ejecutado);
        dest.writeString(categoria);
        if (ordencat == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1); // Indicate that the value is present
            dest.writeInt(ordencat); // Write the actual integer value
        }
        dest.writeString(descripcion);
        if (orden == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1); // Indicate that the value is present
            dest.writeInt(orden); // Write the actual integer value
        }
        dest.writeString(valor);
        dest.writeString(medible);
        dest.writeString(u_medida);
        dest.writeString(tipo_pauta);
        dest.writeString(opciones);
        dest.writeString(usuario);
        // is_check and enviado go before value, estado and tipo_medida, which is the position the
        // Parcel constructor expects.
        dest.writeByte((byte) (is_check ? 1 : 0));
        dest.writeByte((byte) (enviado ? 1 : 0));
        dest.writeString(value);
        dest.writeString(estado);
        dest.writeString(tipo_medida);
        // Same presence-byte scheme for both bounds; they follow tipo_medida here and must stay
        // there to match the reader.
        if (v_maximo == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(v_maximo);
        }
        if (v_minimo == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(v_minimo);
        }
        dest.writeByte((byte) (sync ? 1 : 0));
        // tipo is written last, matching the final readString in the Parcel constructor.
        dest.writeString(tipo);
    }
}
