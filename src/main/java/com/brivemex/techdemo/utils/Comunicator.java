package com.brivemex.techdemo.utils;

/**
 * Singleton que pasa un objeto en memoria de una pantalla a otra.
 */
public class Comunicator {

    private static Comunicator comunicator;
    private Object object;

    private Comunicator() {
    }

    public static Comunicator getComunicator() {
        if (comunicator == null) {
            comunicator = new Comunicator();
        }
        return comunicator;
    }

    /**
     * null while nothing has been set.
     */
    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
