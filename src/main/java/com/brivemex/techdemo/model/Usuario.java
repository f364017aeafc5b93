/*
 * Plain holder of one user name and password pair, with no checks; either constructor or the
 * setters fill it.
 */
package com.brivemex.techdemo.model;

/**
 * Local login cache row of bdo_usuario, used for the offline login.
 */
public class Usuario {

    private String usuario;
    private String pass;

    /**
     * Leaves both fields null until the setters are called.
     */
    public Usuario() {
    }

    public Usuario(String usuario, String pass) {
        this.usuario = usuario;
        this.pass = pass;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }
}
