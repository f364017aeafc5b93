/*
 * Holds one work-order task record that moves between a JSON payload, the app's screens and
 * Android parcels. Gson fills the annotated fields from the server's keys, while the unannotated
 * flags, the step counter and the two photo lists hold progress recorded on the device. To pass a
 * record between components, writeToParcel writes every field in a fixed sequence and the
 * protected Parcel constructor, reached through CREATOR, reads them back in that same sequence.
 * The getters and setters read and write the fields directly, and the list getters hand out the
 * stored list itself.
 */
package com.brivemex.techdemo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PautaTrabajo implements Parcelable{

    /**
     * Step values 0 to 5 for estado_pauta; nothing in this class compares or advances them, so
     * callers decide which step follows which.
     */
    public static final int INICIO = 0;
    public static final int ANTES = 1;
    public static final int ANTES_LISTO = 2;
    public static final int DESPUES = 3;
    public static final int DESPUES_LISTO = 4;
    public static final int ENVIADO = 5;
    /**
     * Text states and numeric codes, matched by name; the class stores estado_final as text and
     * codestado as an int, and checks neither against these constants.
     */
    public static final String ESTADO_GENERADA = "GENERADA";
    public static final String ESTADO_EN_PROCESO = "EN PROCESO";
    public static final String ESTADO_COMPLETADA = "COMPLETADA";
    public static final int COD_ESTADO_GENERADA = 1;
    public static final int COD_ESTADO_EN_PROCESO = 2;
    public static final int COD_ESTADO_COMPLETADA = 3;

    private boolean fotos_check = false;
    private boolean pauta_check = false;
    private boolean fotos_check_post = false;
    private boolean pauta_check_post = false;
    private boolean enviado = false;
    /**
     * Starts at INICIO (0) for records made with a constructor; a record read from a parcel takes
     * whatever int was written.
     */
    private int estado_pauta = PautaTrabajo.INICIO;
    /**
     * Defaults to the GENERADA text for records made with a constructor; a parcel read replaces it
     * with the written value, which can be null.
     */
    private String estado_final = PautaTrabajo.ESTADO_GENERADA;
    private boolean complete_envase = false;
    private String usuario;

    @Expose
    @SerializedName(value = "nro_ordent")
    private int nro_ot;

    @Expose
    @SerializedName(value = "id_equipo")
    private String id_equipo;

    @Expose
    @SerializedName(value = "id_pautat")
    private String id_pautat;

    @Expose
    @SerializedName(value = "valor")
    private int valor;

    @Expose
    @SerializedName(value = "codestado")
    private int codestado;

    @Expose
    @SerializedName(value = "p_antes")
    private int p_antes;

    @Expose
    @SerializedName(value = "p_despues")
    private int p_despues;

    @Expose
    @SerializedName(value = "id_parametro")
    private int id_parametro;

    @Expose
    @SerializedName(value = "serie")
    private String serie_equipo;

    @Expose
    @SerializedName(value = "fecha_inicio")
    private String fecha_inicio;

    @Expose
    @SerializedName(value = "fecha_termino")
    private String fecha_termino;

    @Expose
    @SerializedName(value = "estado")
    private String estado;

    @Expose
    @SerializedName(value = "descripcion")
    private String descripcion;

    @Expose
    @SerializedName(value = "medible")
    private String medible;

    @Expose
    @SerializedName(value = "unidad_medida")
    private String unidad_medida;

    @Expose
    @SerializedName(value = "tipo_obs")
    private String tipo_obs;

    @Expose
    @SerializedName(value = "observaciones")
    private String observaciones;

    @Expose
    @SerializedName(value = "marca")
    private String marca;

    @Expose
    @SerializedName(value = "modelo")
    private String modelo;

    @Expose
    @SerializedName(value = "tipo")
    private String tipo;

    @Expose
    @SerializedName(value = "puntocliente")
    private String puntocliente;

    @Expose
    @SerializedName(value = "puntohidrolab")
    private String puntohidrolab;

    @Expose
    @SerializedName(value = "lugarmuestreo")
    private String lugarmuestreo;

    @Expose
    @SerializedName(value = "actividad")
    private String actividad;

    @Expose
    @SerializedName(value = "direccion")
    private String direccion;

    @Expose
    @SerializedName(value = "region")
    private String region;

    @Expose
    @SerializedName(value = "ubicacion")
    private String ubicacion;

    @Expose
    @SerializedName(value = "provincia")
    private String provincia;

    @Expose
    @SerializedName(value = "comuna")
    private String comuna;

    @Expose
    @SerializedName(value = "cod_envase")
    private String cod_envase;

    @Expose
    @SerializedName(value = "termino_muestreo")
    private String termino_muestreo;

    @Expose
    @SerializedName(value = "inicio_muestreo")
    private String inicio_muestreo;

    @Expose
    @SerializedName(value = "c_custodia")
    private String c_custodia;

    /**
     * Boxed Double so that a key missing from the JSON leaves null instead of 0.0; the parcel code
     * writes a presence byte before each coordinate for the same reason.
     */
    @Expose
    @SerializedName(value = "latitud")
    private Double latitud;

    @Expose
    @SerializedName(value = "longitud")
    private Double longitud;

    /**
     * Photo lists for the two capture phases; both constructors set them, but neither setter
     * blocks null.
     */
    private List<ImagePauta> preImagenes;
    private List<ImagePauta> postImagenes;
    private boolean sync = false;

    //ENVASES
    @Expose
    @SerializedName(value = "envases")
    private List<Envase> envases;

    /**
     * Starts both photo lists empty so callers can add to them at once; envases is left null.
     */
    public PautaTrabajo() {
        preImagenes = new ArrayList<>();
        postImagenes = new ArrayList<>();
    }

    /**
     * Sets fields that have JSON keys apart from the location and envase fields, which keep their
     * defaults.
     */
    public PautaTrabajo(int nro_ot, String id_pautat, int valor, int id_parametro, String serie_equipo, String fecha_inicio, String fecha_termino, String estado, String descripcion, String medible, String unidad_medida, String marca, String observaciones, String modelo, List<ImagePauta> preImagenes, List<ImagePauta> postImagenes) {
        this.preImagenes = new ArrayList<ImagePauta>();
        this.postImagenes = new ArrayList<ImagePauta>();
        this.nro_ot = nro_ot;
        this.id_pautat = id_pautat;
        this.valor = valor;
        this.id_parametro = id_parametro;
        this.serie_equipo = serie_equipo;
        this.fecha_inicio = fecha_inicio;
        this.fecha_termino = fecha_termino;
        this.estado = estado;
        this.descripcion = descripcion;
        this.medible = medible;
        this.unidad_medida = unidad_medida;
        this.marca = marca;
        this.observaciones = observaciones;
        this.modelo = modelo;
        // The caller's lists are stored as the same references, so a null argument leaves the
        // field null and later changes to the caller's list show up here.
        this.preImagenes = preImagenes;
        this.postImagenes = postImagenes;
    }

    public int getNro_ot() {
        return nro_ot;
    }

    public void setNro_ot(int nro_ot) {
        this.nro_ot = nro_ot;
    }

    /**
     * Calls trim on every read, so a null id_pautat throws NullPointerException, and a value with
     * spaces, such as " 12 ", comes back as "12".
     */
    public String getId_pautat() {
        return id_pautat.trim();
    }

    /**
     * Trims on write as well, so null throws here too; Gson and the parcel constructor set the
     * field directly and skip this trim.
     */
    public void setId_pautat(String id_pautat) {
        this.id_pautat = id_pautat.trim();
    }

    public int getValor() {
        return valor;
    }

    public void setValor(int valor) {
        this.valor = valor;
    }

    public String getSerie_equipo() {
        return serie_equipo;
    }

    public void setSerie_equipo(String serie_equipo) {
        this.serie_equipo = serie_equipo;
    }

    public String getFecha_inicio() {
        return fecha_inicio;
    }

    public void setFecha_inicio(String fecha_inicio) {
        this.fecha_inicio = fecha_inicio;
    }

    public String getFecha_termino() {
        return fecha_termino;
    }

    public void setFecha_termino(String fecha_termino) {
        this.fecha_termino = fecha_termino;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getMedible() {
        return medible;
    }

    public void setMedible(String medible) {
        this.medible = medible;
    }

    public String getUnidad_medida() {
        return unidad_medida;
    }

    public void setUnidad_medida(String unidad_medida) {
        this.unidad_medida = unidad_medida;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    /**
     * Returns the stored list itself, so adding or removing photos through it changes this record.
     */
    public List<ImagePauta> getPreImagenes() {
        return preImagenes;
    }

    public void setPreImagenes(List<ImagePauta> preImagenes) {
        this.preImagenes = preImagenes;
    }

    public List<ImagePauta> getPostImagenes() {
        return postImagenes;
    }

    public void setPostImagenes(List<ImagePauta> postImagenes) {
        this.postImagenes = postImagenes;
    }

    public int getId_parametro() {
        return id_parametro;
    }

    public void setId_parametro(int id_parametro) {
        this.id_parametro = id_parametro;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getProvincia() {
        return provincia;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public String getComuna() {
        return comuna;
    }

    public void setComuna(String comuna) {
        this.comuna = comuna;
    }

    public Double getLatitud() {
        return latitud;
    }

    public void setLatitud(Double latitud) {
        this.latitud = latitud;
    }

    public Double getLongitud() {
        return longitud;
    }

    public void setLongitud(Double longitud) {
        this.longitud = longitud;
    }

    public int getEstado_pauta() {
        return estado_pauta;
    }

    public void setEstado_pauta(int estado_pauta) {
        this.estado_pauta = estado_pauta;
    }

    public String getTipo_obs() {
        return tipo_obs;
    }

    public void setTipo_obs(String tipo_obs) {
        this.tipo_obs = tipo_obs;
    }

    public boolean isFotos_check() {
        return fotos_check;
    }

    public void setFotos_check(boolean fotos_check) {
        this.fotos_check = fotos_check;
    }

    public boolean isPauta_check() {
        return pauta_check;
    }

    public void setPauta_check(boolean pauta_check) {
        this.pauta_check = pauta_check;
    }

    public boolean isFotos_check_post() {
        return fotos_check_post;
    }

    public void setFotos_check_post(boolean fotos_check_post) {
        this.fotos_check_post = fotos_check_post;
    }

    public boolean isPauta_check_post() {
        return pauta_check_post;
    }

    public void setPauta_check_post(boolean pauta_check_post) {
        this.pauta_check_post = pauta_check_post;
    }

    public String getEstado_final() {
        return estado_final;
    }

    public void setEstado_final(String estado_final) {
        this.estado_final = estado_final;
    }

    public boolean isEnviado() {
        return enviado;
    }

    public void setEnviado(boolean enviado) {
        this.enviado = enviado;
    }

    public int getCodestado() {
        return codestado;
    }

    public void setCodestado(int codestado) {
        this.codestado = codestado;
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

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getId_equipo() {
        return id_equipo;
    }

    public void setId_equipo(String id_equipo) {
        this.id_equipo = id_equipo;
    }

    public String getUbicacion() {
        return ubicacion;
    }

    public void setUbicacion(String ubicacion) {
        this.ubicacion = ubicacion;
    }

    public int getP_antes() {
        return p_antes;
    }

    public void setP_antes(int p_antes) {
        this.p_antes = p_antes;
    }

    public int getP_despues() {
        return p_despues;
    }

    public void setP_despues(int p_despues) {
        this.p_despues = p_despues;
    }

    public String getPuntocliente() {
        return puntocliente;
    }

    public void setPuntocliente(String puntocliente) {
        this.puntocliente = puntocliente;
    }

    public String getPuntohidrolab() {
        return puntohidrolab;
    }

    public void setPuntohidrolab(String puntohidrolab) {
        this.puntohidrolab = puntohidrolab;
    }

    public String getLugarmuestreo() {
        return lugarmuestreo;
    }

    public void setLugarmuestreo(String lugarmuestreo) {
        this.lugarmuestreo = lugarmuestreo;
    }

    public String getActividad() {
        return actividad;
    }

    public void setActividad(String actividad) {
        this.actividad = actividad;
    }

    public String getC_custodia() {
        return c_custodia;
    }

    public void setC_custodia(String c_custodia) {
        this.c_custodia = c_custodia;
    }

    public String getInicio_muestreo() {
        return inicio_muestreo;
    }

    public void setInicio_muestreo(String inicio_muestreo) {
        this.inicio_muestreo = inicio_muestreo;
    }

    public String getTermino_muestreo() {
        return termino_muestreo;
    }

    public void setTermino_muestreo(String termino_muestreo) {
        this.termino_muestreo = termino_muestreo;
    }

    public String getCod_envase() {
        return cod_envase;
    }

    public void setCod_envase(String cod_envase) {
        this.cod_envase = cod_envase;
    }

    public boolean isComplete_envase() {
        return complete_envase;
    }

    public void setComplete_envase(boolean complete_envase) {
        this.complete_envase = complete_envase;
    }

    public List<Envase> getEnvases() {
        return envases;
    }

    public void setEnvases(List<Envase> envases) {
        this.envases = envases;
    }

    /**
     * Reads the layout that writeToParcel writes; adding, dropping or moving one read without the
     * matching write shifts every later value onto the wrong field.
     */
    protected PautaTrabajo(Parcel in) {
        // Each boolean is one byte, and any nonzero byte reads as true.
        fotos_check = in.readByte() != 0;
        pauta_check = in.readByte() != 0;
        fotos_check_post = in.readByte() != 0;
        pauta_check_post = in.readByte() != 0;
        complete_envase = in.readByte() != 0;
        usuario = in.readString();
        nro_ot = in.readInt();
        id_equipo = in.readString();
        id_pautat = in.readString();
        valor = in.readInt();
        codestado = in.readInt();
        p_antes = in.readInt();
        p_despues = in.readInt();
        id_parametro = in.readInt();
        serie_equipo = in.readString();
        fecha_inicio = in.readString();
        fecha_termino = in.readString();
        estado = in.readString();
        descripcion = in.readString();
        medible = in.readString();
        unidad_medida = in.readString();
        tipo_obs = in.readString();
        observaciones = in.readString();
        marca = in.readString();
        modelo = in.readString();
        tipo = in.readString();
        puntocliente = in.readString();
        puntohidrolab = in.readString();
        lugarmuestreo = in.readString();
        actividad = in.readString();
        direccion = in.readString();
        region = in.readString();
        ubicacion = in.readString();
        provincia = in.readString();
        // Same order as writeToParcel
        cod_envase = in.readString();
        c_custodia = in.readString();
        inicio_muestreo = in.readString();
        termino_muestreo = in.readString();
        comuna = in.readString();
        // A zero flag byte means no double follows; for latitude -33.45 the stream has byte 1 and
        // then the double, while null leaves just byte 0.
        if (in.readByte() == 0) {
            latitud = null;
        } else {
            latitud = in.readDouble();
        }
        if (in.readByte() == 0) {
            longitud = null;
        } else {
            longitud = in.readDouble();
        }
        enviado = in.readByte() != 0;
        estado_pauta = in.readInt();
        // estado is read a second time at this point because writeToParcel writes it twice; both
        // slots must stay so the following bytes line up.
        estado = in.readString();
        sync = in.readByte() != 0;
        // A flag of 0x01 means a list follows; readList needs ImagePauta's class loader to rebuild
        // its elements, and a list written empty comes back as a new empty list.
        if (in.readByte() == 0x01) {
            preImagenes = new ArrayList<ImagePauta>();
            in.readList(preImagenes, ImagePauta.class.getClassLoader());
        } else {
            preImagenes = null;
        }
        if (in.readByte() == 0x01) {
            postImagenes = new ArrayList<ImagePauta>();
            in.readList(postImagenes, ImagePauta.class.getClassLoader());
        } else {
            postImagenes = null;
        }
        // estado_final sits between the photo lists and envases, so a change here must be made in
        // both methods.
        estado_final = in.readString();
        if (in.readByte() == 0x01) {
            envases = new ArrayList<Envase>();
            in.readList(envases, Envase.class.getClassLoader());
        } else {
            envases = null;
        }
    }

    /**
     * Writes every field of the class, booleans as 0/1 bytes, nullable values behind a 0/1 flag,
     * and lists through writeList, in the exact sequence the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (fotos_check ? 1 : 0));
        dest.writeByte((byte) (pauta_check ? 1 : 0));
        dest.writeByte((byte) (fotos_check_post ? 1 : 0));
        dest.writeByte((byte) (pauta_check_post ? 1 : 0));
        dest.writeByte((byte) (complete_envase ? 1 : 0));
        dest.writeString(usuario);
        dest.writeInt(nro_ot);
        dest.writeString(id_equipo);
        dest.writeString(id_pautat);
        dest.writeInt(valor);
        dest.writeInt(codestado);
        dest.writeInt(p_antes);
        dest.writeInt(p_despues);
        dest.writeInt(id_parametro);
        dest.writeString(serie_equipo);
        dest.writeString(fecha_inicio);
        dest.writeString(fecha_termino);
        dest.writeString(estado);
        dest.writeString(descripcion);
        dest.writeString(medible);
        dest.writeString(unidad_medida);
        dest.writeString(tipo_obs);
        dest.writeString(observaciones);
        dest.writeString(marca);
        dest.writeString(modelo);
        dest.writeString(tipo);
        dest.writeString(puntocliente);
        dest.writeString(puntohidrolab);
        dest.writeString(lugarmuestreo);
        dest.writeString(actividad);
        dest.writeString(direccion);
        dest.writeString(region);
        dest.writeString(ubicacion);
        dest.writeString(provincia);
        dest.writeString(cod_envase);
        dest.writeString(c_custodia);
        dest.writeString(inicio_muestreo);
        dest.writeString(termino_muestreo);
        dest.writeString(comuna);
        // The flag byte lets a null coordinate survive the round trip; writeDouble on its own
        // would unbox null and throw.
        if (latitud == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeDouble(latitud);
        }
        if (longitud == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeDouble(longitud);
        }
        dest.writeByte((byte) (enviado ? 1 : 0));
        dest.writeInt(estado_pauta);
        // Second write of estado, kept to match the second read in the Parcel constructor.
        dest.writeString(estado);
        dest.writeByte((byte) (sync ? 1 : 0));
        // Writing 0x00 for a null list brings the field back as null, not as an empty list;
        // writeList can only write elements Parcel knows how to write, such as a Parcelable
        // ImagePauta.
        if (preImagenes == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(preImagenes);
        }
        if (postImagenes == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(postImagenes);
        }
        dest.writeString(estado_final);
        // Same flag scheme as the photo lists; envases is null by default, so this 0x00 branch
        // runs for records made with either constructor and never filled.
        if (envases == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(envases);
        }
    }

    /**
     * Returns 0 because the record writes no file descriptors into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field by name when reading a PautaTrabajo from a
     * parcel, so it must keep this name and modifiers.
     */
    public static final Parcelable.Creator<PautaTrabajo> CREATOR = new Parcelable.Creator<PautaTrabajo>() {
        @Override
        public PautaTrabajo createFromParcel(Parcel in) {
            return new PautaTrabajo(in);
        }

        @Override
        public PautaTrabajo[] newArray(int size) {
            // Returns an array of the given size with every slot null; the parcel framework fills
            // it when reading arrays of records.
            return new PautaTrabajo[size];
        }
    };
}
