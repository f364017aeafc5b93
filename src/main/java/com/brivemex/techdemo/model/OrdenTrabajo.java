package com.brivemex.techdemo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson-only model with no Parcelable support, parsed from the "items" array of GET OT/ and stored
 * in db_orden_trabajo. Fields without annotations are local only.
 */
public class OrdenTrabajo {

    @SerializedName("nro_ordent")
    @Expose
    private int nroOrdent;
    @SerializedName("id_ordent")
    @Expose
    private String id_ordent;
    /**
     * A plain int, so a missing key reads 0 instead of a null that would break the comparisons.
     * 99 is what the server sends for a cancelled order.
     */
    @SerializedName("codestado")
    @Expose
    private int codestado;
    @SerializedName("estado")
    @Expose
    private String estado;
    @SerializedName("cliente")
    @Expose
    private String cliente;
    /**
     * Stored in the orden_trabajo_rut_cliente column.
     */
    @SerializedName("rut")
    @Expose
    private String rut;
    @SerializedName("descripcion")
    @Expose
    private String descripcion;
    @SerializedName("fecha")
    @Expose
    private String fecha;
    @SerializedName("contacto")
    @Expose
    private String contacto;
    @SerializedName("contacto_fono")
    @Expose
    private String contacto_fono;
    @SerializedName("tipo")
    @Expose
    private String tipo;
    @SerializedName("urgencia")
    @Expose
    private String urgencia;
    /**
     * Stored in the orden_trabajo_nro_solicitud column.
     */
    @SerializedName("equipos")
    @Expose
    private int equipos;
    /**
     * The server sends the owner of each order, so addOrdenTrabajo can store it upper-cased.
     */
    @SerializedName("usuario")
    @Expose
    private String usuario;
    @SerializedName("nombre")
    @Expose
    private String nombre;
    /**
     * Boxed so that a missing coordinate in JSON stays null. No column holds them, so rows read
     * from the database have null here.
     */
    @SerializedName("latitud")
    @Expose
    private Double latitud;
    @SerializedName("longitud")
    @Expose
    private Double longitud;

    /**
     * Local only: sync true means waiting to be uploaded. listPauta is set by getData and not
     * persisted.
     */
    private boolean enviado = false;
    private boolean sync = false;
    private List<PautaTrabajo> listPauta;

    public OrdenTrabajo() {
    }

    public int getNroOrdent() {
        return nroOrdent;
    }

    public void setNroOrdent(int nroOrdent) {
        this.nroOrdent = nroOrdent;
    }

    public String getId_ordent() {
        return id_ordent;
    }

    public void setId_ordent(String id_ordent) {
        this.id_ordent = id_ordent;
    }

    public int getCodestado() {
        return codestado;
    }

    public void setCodestado(int codestado) {
        this.codestado = codestado;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public String getRut() {
        return rut;
    }

    public void setRut(String rut) {
        this.rut = rut;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getContacto() {
        return contacto;
    }

    public void setContacto(String contacto) {
        this.contacto = contacto;
    }

    public String getContacto_fono() {
        return contacto_fono;
    }

    public void setContacto_fono(String contacto_fono) {
        this.contacto_fono = contacto_fono;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getUrgencia() {
        return urgencia;
    }

    public void setUrgencia(String urgencia) {
        this.urgencia = urgencia;
    }

    public int getEquipos() {
        return equipos;
    }

    public void setEquipos(int equipos) {
        this.equipos = equipos;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getNombre() {
        return nombre;
    }

    public Double getLatitud() {
        return latitud;
    }

    public Double getLongitud() {
        return longitud;
    }

    public boolean isEnviado() {
        return enviado;
    }

    public void setEnviado(boolean enviado) {
        this.enviado = enviado;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public void setListPauta(List<PautaTrabajo> listPauta) {
        this.listPauta = listPauta;
    }
}
