/*
 * Holds one image entry tied to an id_pautat and an order number, with an indicator, the image
 * string under the foto key, an observation and latitude/longitude strings. It also has local
 * values (id, enviado, usuario, sync) that carry no @SerializedName. Objects come from Gson, from
 * the two convenience constructors, or back out of a Parcel. The Parcel constructor reads the
 * eleven fields in exactly the order writeToParcel writes them.
 */
package com.brivemex.techdemo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImagePauta implements Parcelable {
    private int id;
    @SerializedName("id_pautat")
    @Expose
    private String id_pautat;
    @SerializedName("nro_OT")
    @Expose
    private int nro_ot;
    @SerializedName("indicador")
    @Expose
    private String indicador = "";
    @SerializedName("foto")
    @Expose
    private String image;
    private boolean enviado = false;
    private String usuario;
    @SerializedName("observacion")
    @Expose
    private String observacion;
    /**
     * Starts true, and both convenience constructors set it to true again, so every constructor
     * except the Parcel one leaves it true.
     */
    private boolean sync = true;
    @SerializedName("latitud")
    @Expose
    private String latitud = "";
    @SerializedName("longitud")
    @Expose
    private String longitud = "";
    public ImagePauta() {
    }

    /**
     * Reads enviado after longitud and usuario between the two flag bytes, following writeToParcel
     * rather than the field declaration order; both methods must change together.
     */
    protected ImagePauta(Parcel in) {
        id = in.readInt();
        id_pautat = in.readString();
        nro_ot = in.readInt();
        indicador = in.readString();
        image = in.readString();
        observacion = in.readString();
        latitud = in.readString();
        longitud = in.readString();
        enviado = in.readByte() != 0;
        usuario = in.readString();
        sync = in.readByte() != 0;
    }

    public ImagePauta(String id_pautat, int nro_ot, String image, String indicador) {
        this.id_pautat = id_pautat;
        this.nro_ot = nro_ot;
        this.image = image;
        this.indicador = indicador;
        this.sync =true;
    }

    /**
     * Leaves nro_ot at its int default 0, and a later Parcel round trip carries it as 0.
     */
    public ImagePauta(String id_pautat, String image, String indicador) {
        this.id_pautat = id_pautat;
        this.image = image;
        this.indicador = indicador;
        this.sync =true;
    }

    public String getId_pautat() {
        return id_pautat;
    }

    public void setId_pautat(String id_pautat) {
        this.id_pautat = id_pautat;
    }

    public int getNro_ot() {
        return nro_ot;
    }

    public void setNro_ot(int nro_ot) {
        this.nro_ot = nro_ot;
    }

    public String getIndicador() {
        return indicador;
    }

    public void setIndicador(String indicador) {
        this.indicador = indicador;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public String getLatitud() {
        return latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(id_pautat);
        dest.writeInt(nro_ot);
        dest.writeString(indicador);
        dest.writeString(image);
        dest.writeString(observacion);
        dest.writeString(latitud);
        dest.writeString(longitud);
        dest.writeByte((byte) (enviado ? 1 : 0));
        dest.writeString(usuario);
        // sync is the last value, matching the final readByte in the Parcel constructor.
        dest.writeByte((byte) (sync ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ImagePauta> CREATOR = new Parcelable.Creator<ImagePauta>() {
        @Override
        public ImagePauta createFromParcel(Parcel in) {
            return new ImagePauta(in);
        }

        @Override
        public ImagePauta[] newArray(int size) {
            return new ImagePauta[size];
        }
    };
}
