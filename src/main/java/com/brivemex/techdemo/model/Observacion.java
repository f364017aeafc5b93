package com.brivemex.techdemo.model;

/**
 * Comment on an order (nivel "OT", clave = id_ordent) or on a sampling point (nivel "PAUTA",
 * clave = id_pautat). Stored in db_observacion; tipo, observacion, fecha and usuario are sent
 * inside the "observaciones" array of the upload.
 */
public class Observacion {

    private String observacion;
    private String clave;
    private String nivel;
    private String nombre;
    /**
     * Formatted "dd/MM/yyyy HH:mm".
     */
    private String fecha;
    /**
     * "I", "W" or "C", from the spinner of DialogComentario.
     */
    private String tipo;
    private String usuario;
    /**
     * true means waiting to be uploaded.
     */
    private boolean sync = false;

    public Observacion() {
    }

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public String getNivel() {
        return nivel;
    }

    public void setNivel(String nivel) {
        this.nivel = nivel;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }
}
