/*
 * Holds one container record (volume, material, preservative and the id_pauta it belongs to),
 * which Gson fills from the JSON keys named in @SerializedName and which Android can pass between
 * components as a Parcel. The Parcel constructor and writeToParcel move the same six fields in the
 * same order, with sync packed into one byte.
 */
package com.brivemex.techdemo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Envase implements Parcelable {

    private String id;
    @SerializedName("volumen")
    @Expose
    private String volumen;
    @SerializedName("material")
    @Expose
    private String material;
    @SerializedName("preservante")
    @Expose
    private String preservante;
    @SerializedName("id_pauta")
    @Expose
    private String id_pauta;
    /**
     * Defaults to false; Gson builds objects through the no-argument constructor when one exists,
     * so this initializer holds whenever the JSON gives no value.
     */
    private boolean sync = false;

    public Envase() {
    }

    /**
     * Must read id, volumen, material, preservante, id_pauta and then the sync byte, mirroring
     * writeToParcel; a reordered read shifts every later value into the wrong field.
     */
    protected Envase(Parcel in) {
        id = in.readString();
        volumen = in.readString();
        material = in.readString();
        preservante = in.readString();
        id_pauta = in.readString();
        sync = in.readByte() != 0;
    }

    public String getId_pauta() {
        return id_pauta;
    }

    public void setId_pauta(String id_pauta) {
        this.id_pauta = id_pauta;
    }

    public String getVolumen() {
        return volumen;
    }

    public void setVolumen(String volumen) {
        this.volumen = volumen;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getPreservante() {
        return preservante;
    }

    public void setPreservante(String preservante) {
        this.preservante = preservante;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(volumen);
        dest.writeString(material);
        dest.writeString(preservante);
        dest.writeString(id_pauta);
        // true is written as 1 and false as 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (sync ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Envase> CREATOR = new Parcelable.Creator<Envase>() {
        @Override
        public Envase createFromParcel(Parcel in) {
            return new Envase(in);
        }

        @Override
        public Envase[] newArray(int size) {
            return new Envase[size];
        }
    };
}
