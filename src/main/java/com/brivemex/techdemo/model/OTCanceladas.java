/*
 * Gson holder pairing an id_ordent string with a nro_ordent number. The number is a boxed Integer,
 * so a missing key stays null, and unlike the other model classes this one is not Parcelable.
 */
package com.brivemex.techdemo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OTCanceladas {
    @SerializedName("id_ordent")
    @Expose
    private String idOrdent;
    @SerializedName("nro_ordent")
    @Expose
    private Integer nroOrdent;

    public String getIdOrdent() {
        return idOrdent;
    }

    public void setIdOrdent(String idOrdent) {
        this.idOrdent = idOrdent;
    }

    public Integer getNroOrdent() {
        return nroOrdent;
    }

    public void setNroOrdent(Integer nroOrdent) {
        this.nroOrdent = nroOrdent;
    }
}
