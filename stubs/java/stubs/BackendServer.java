/*
 * Reemplazo local del backend de la app: el servicio REST de ORDS (Oracle REST Data Services)
 * bajo /ords/sampling/hl/ (Login, CambioClave, OT, Pauta, DetPauta, Fotos, Canceladas) y la
 * pagina APEX de historial de equipos /ords/f?p=103:1:::::P1_ID_EQUIPO:<id>.
 * Sirve los caminos, headers y cuerpos de ../shared/ref/backend-protocol.md desde los datos de
 * stubs/seed.json y guarda lo que recibe, de modo que las respuestas siguientes lo muestran.
 * Solo para pruebas y ejecuciones locales; escucha en 127.0.0.1.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * In-process stand-in for the app's ORDS REST backend. Each instance loads its own state from the
 * seed file and keeps every change it is sent; request handling is synchronized because Volley
 * sends several requests in parallel.
 */
public class BackendServer {

    private static final String BASE = "/ords/sampling/hl/";
    private static final String HISTORIA = "/ords/f";

    private final HttpServer server;
    private final ExecutorService executor;

    // Estado cargado desde la semilla
    private final JsonArray usuarios;
    private final JsonArray ordenes;
    private final JsonArray pautas;
    private final JsonArray items;
    private final JsonArray fotos;
    private final Set<Integer> canceladas = new HashSet<Integer>();
    // OT que recibieron el envio final (codestado 5 con observaciones)
    private final Set<Integer> terminadas = new HashSet<Integer>();

    /** Error of a request: HTTP status plus message. */
    private static class Fallo extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fallo(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * State lives only in these in-memory arrays and sets, so every change is lost on stop and
     * each start reloads the seed, whereas ORDS reads and writes an Oracle database.
     */
    private BackendServer(int port, JsonObject seed) throws IOException {
        usuarios = seed.getAsJsonArray("usuarios");
        ordenes = seed.getAsJsonArray("ordenes");
        pautas = seed.getAsJsonArray("pautas");
        items = seed.getAsJsonArray("items");
        fotos = seed.has("fotos") ? seed.getAsJsonArray("fotos") : new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("canceladas")) {
            canceladas.add(e.getAsInt());
        }
        // p_antes / p_despues deben coincidir con los items A / D de cada pauta
        for (JsonElement e : pautas) {
            JsonObject p = e.getAsJsonObject();
            String id = p.get("id_pautat").getAsString();
            if (contar(id, "A") != p.get("p_antes").getAsInt() || contar(id, "D") != p.get("p_despues").getAsInt()) {
                throw new IllegalStateException("Semilla: p_antes/p_despues no cuadran con los items de " + id);
            }
        }

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stub");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                atender(ex);
            }
        });
        server.start();
    }

    /**
     * Starts a server on 127.0.0.1 with fresh state from the seed file (system property
     * {@code stubs.seed}, or {@code stubs/seed.json} relative to the working directory).
     *
     * @param port the port, or 0 for any free port
     */
    public static BackendServer start(int port) {
        String ruta = System.getProperty("stubs.seed", "stubs/seed.json");
        try {
            String texto = new String(Files.readAllBytes(Paths.get(ruta)), StandardCharsets.UTF_8);
            return new BackendServer(port, new JsonParser().parse(texto).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("No se pudo iniciar el backend con " + ruta, e);
        }
    }

    /** Base address, e.g. {@code http://127.0.0.1:8081}; the app's REST base is url() + "/ords/sampling/hl/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Stops the server at once. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Runs the server on port args[0] (default 8081) until the process is killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        BackendServer s = start(port);
        System.out.println("Backend de prueba en " + s.url() + BASE);
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------------------------------
    // Despacho

    private synchronized void atender(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String metodo = ex.getRequestMethod();
        try {
            if (path.equals(HISTORIA)) {
                soloMetodo(metodo, "GET");
                responder(ex, 200, "text/html; charset=utf-8", historia(ex.getRequestURI().getRawQuery()));
                return;
            }
            if (!path.startsWith(BASE)) {
                throw new Fallo(404, "Recurso no encontrado: " + path);
            }
            if (!metodo.equals("GET") && !metodo.equals("POST")) {
                throw new Fallo(405, "Metodo no permitido: " + metodo);
            }
            String nombre = path.substring(BASE.length()).replace("/", "");
            JsonObject r;
            if (nombre.equals("Login")) {
                soloMetodo(metodo, "GET");
                r = login(header(ex, "usuario"), header(ex, "clave"));
            } else if (nombre.equals("CambioClave")) {
                soloMetodo(metodo, "POST");
                r = cambioClave(ex, cuerpo(ex));
            } else if (nombre.equals("OT")) {
                r = metodo.equals("POST") ? postOT(objeto(cuerpo(ex), "ordent")) : getOT(header(ex, "usuario"));
            } else if (nombre.equals("Pauta")) {
                r = metodo.equals("POST") ? postPauta(objeto(cuerpo(ex), "pauta")) : getPautas(header(ex, "nro_ordent"));
            } else if (nombre.equals("DetPauta")) {
                soloMetodo(metodo, "GET");
                r = getItems(header(ex, "id_pautat"));
            } else if (nombre.equals("Fotos")) {
                r = metodo.equals("POST") ? postFoto(cuerpo(ex)) : getFotos(header(ex, "id_pautat"));
            } else if (nombre.equals("Canceladas")) {
                soloMetodo(metodo, "GET");
                r = getCanceladas(header(ex, "usuario"));
            } else {
                throw new Fallo(404, "Recurso no encontrado: " + path);
            }
            responder(ex, 200, "application/json; charset=utf-8", r.toString());
        } catch (Fallo f) {
            JsonObject err = new JsonObject();
            err.addProperty("status", "ERROR");
            err.addProperty("mensaje", f.getMessage());
            responder(ex, f.code, "application/json; charset=utf-8", err.toString());
        } catch (RuntimeException e) {
            // Tipos JSON inesperados (un objeto donde va un texto, etc.)
            JsonObject err = new JsonObject();
            err.addProperty("status", "ERROR");
            err.addProperty("mensaje", "Solicitud invalida: " + e);
            responder(ex, 400, "application/json; charset=utf-8", err.toString());
        }
    }

    // ---------------------------------------------------------------------------------------
    // Usuarios

    private JsonObject login(String usuario, String clave) {
        JsonObject u = usuario(usuario);
        if (u == null || !u.get("clave").getAsString().equals(clave)) {
            return status("NOOK");
        }
        JsonObject r = status("OK");
        r.addProperty("tecnico", u.get("tecnico").getAsString());
        r.addProperty("cambio", u.get("cambio").getAsInt());
        return r;
    }

    private JsonObject cambioClave(HttpExchange ex, JsonObject body) {
        String usuario = texto(body, "usuario", ex.getRequestHeaders().getFirst("usuario"));
        String clave = texto(body, "clave", ex.getRequestHeaders().getFirst("clave"));
        String nclave = texto(body, "nclave", ex.getRequestHeaders().getFirst("nclave"));
        if (usuario == null || clave == null || nclave == null || nclave.isEmpty()) {
            throw new Fallo(400, "Faltan usuario, clave o nclave");
        }
        JsonObject u = usuario(usuario);
        if (u == null) {
            return status("NOOK");
        }
        String actual = u.get("clave").getAsString();
        // Un reintento de Volley llega con la clave anterior y la nueva ya vigente
        boolean repetido = u.has("clave_anterior") && clave.equals(u.get("clave_anterior").getAsString())
                && nclave.equals(actual);
        if (!clave.equals(actual) && !repetido) {
            return status("NOOK");
        }
        if (!repetido) {
            u.addProperty("clave_anterior", actual);
            u.addProperty("clave", nclave);
        }
        u.addProperty("cambio", 0);
        return status("OK");
    }

    // ---------------------------------------------------------------------------------------
    // Ordenes de trabajo

    private JsonObject getOT(String usuario) {
        JsonArray lista = new JsonArray();
        for (JsonElement e : ordenes) {
            JsonObject o = e.getAsJsonObject();
            if (!o.get("usuario").getAsString().equalsIgnoreCase(usuario)) {
                continue;
            }
            int nro = o.get("nro_ordent").getAsInt();
            JsonObject out = o.deepCopy();
            out.remove("observaciones");
            if (canceladas.contains(nro) || terminadas.contains(nro)) {
                // 99: el equipo borra la OT
                out.addProperty("codestado", 99);
                out.addProperty("estado", canceladas.contains(nro) ? "ANULADA" : "TERMINADA");
                if (o.has("observaciones")) {
                    out.add("observaciones", o.get("observaciones"));
                }
            }
            lista.add(out);
        }
        return lista("items", lista);
    }

    private JsonObject postOT(JsonObject ot) {
        int nro = entero(requerido(ot, "nro_ordent"), "nro_ordent");
        JsonObject o = orden(nro);
        int cod = entero(requerido(ot, "codestado"), "codestado");
        if (ot.has("estado") || ot.has("observaciones")) {
            // Envio final de la OT firmada
            if (cod != 5) {
                throw new Fallo(400, "El envio final requiere codestado 5");
            }
            if (canceladas.contains(nro)) {
                throw new Fallo(409, "La OT " + nro + " esta anulada");
            }
            o.addProperty("codestado", 5);
            o.addProperty("estado", "TERMINADA");
            agregarObservaciones(o, ot);
            terminadas.add(nro);
            return status("OK");
        }
        if (cod < 1 || cod > 6) {
            throw new Fallo(400, "codestado invalido: " + cod);
        }
        if (canceladas.contains(nro) || (terminadas.contains(nro) && cod != 5)) {
            throw new Fallo(409, "La OT " + nro + " ya no admite cambios");
        }
        o.addProperty("codestado", cod);
        o.addProperty("estado", new String[]{"", "ASIGNADA", "EN PROCESO", "PENDIENTE HIDROLAB",
                "PENDIENTE CLIENTE", "TERMINADA", "POR FIRMAR"}[cod]);
        // La app manda "0.0" o "null"; solo se guardan coordenadas numericas
        for (String k : new String[]{"latitud", "longitud"}) {
            try {
                if (ot.has(k)) {
                    o.addProperty(k, Double.parseDouble(ot.get(k).getAsString()));
                }
            } catch (NumberFormatException ignorada) {
                // se conserva la coordenada anterior
            }
        }
        return status("OK");
    }

    private JsonObject getCanceladas(String usuario) {
        JsonArray lista = new JsonArray();
        for (JsonElement e : ordenes) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("usuario").getAsString().equalsIgnoreCase(usuario)
                    && canceladas.contains(o.get("nro_ordent").getAsInt())) {
                JsonObject c = new JsonObject();
                c.add("id_ordent", o.get("id_ordent"));
                c.add("nro_ordent", o.get("nro_ordent"));
                lista.add(c);
            }
        }
        return lista("items", lista);
    }

    // ---------------------------------------------------------------------------------------
    // Pautas e items

    private JsonObject getPautas(String nroOrdent) {
        int nro = entero(nroOrdent, "nro_ordent");
        orden(nro);
        JsonArray lista = new JsonArray();
        for (JsonElement e : pautas) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("nro_ordent").getAsInt() == nro) {
                JsonObject out = p.deepCopy();
                out.remove("observaciones");
                // En el modelo de la app "observaciones" es un texto
                if (p.has("observaciones")) {
                    StringBuilder sb = new StringBuilder();
                    for (JsonElement ob : p.getAsJsonArray("observaciones")) {
                        JsonObject obs = ob.getAsJsonObject();
                        sb.append(sb.length() > 0 ? " | " : "").append(texto(obs, "tipo", "")).append(" ")
                                .append(texto(obs, "fecha", "")).append(": ").append(texto(obs, "observacion", ""));
                        out.addProperty("tipo_obs", texto(obs, "tipo", ""));
                    }
                    out.addProperty("observaciones", sb.toString());
                }
                lista.add(out);
            }
        }
        return lista("items", lista);
    }

    private JsonObject postPauta(JsonObject body) {
        JsonObject p = pauta(texto(body, "id_pautat", null));
        if (!body.has("codestado") && !body.has("items")) {
            // Edicion del punto de muestreo: los tres campos son obligatorios
            String punto = textoRequerido(body, "puntocliente");
            String direccion = textoRequerido(body, "direccion");
            String lugar = textoRequerido(body, "lugarmuestreo");
            p.addProperty("puntocliente", punto);
            p.addProperty("direccion", direccion);
            p.addProperty("lugarmuestreo", lugar);
            return status("OK");
        }
        // Pauta completada
        if (body.has("nro_ordent") && entero(body.get("nro_ordent"), "nro_ordent") != p.get("nro_ordent").getAsInt()) {
            throw new Fallo(400, "nro_ordent no corresponde a la pauta");
        }
        if (entero(requerido(body, "codestado"), "codestado") != 3) {
            throw new Fallo(400, "Una pauta enviada debe traer codestado 3");
        }
        JsonArray enviados = body.has("items") ? body.getAsJsonArray("items") : new JsonArray();
        String id = p.get("id_pautat").getAsString();
        // Se valida todo antes de guardar nada
        for (JsonElement e : enviados) {
            JsonObject it = item(textoRequerido(e.getAsJsonObject(), "id_parampauta"));
            if (!it.get("id_pautat").getAsString().equals(id)) {
                throw new Fallo(400, "El item " + it.get("id_parampauta").getAsString() + " no es de la pauta " + id);
            }
        }
        for (JsonElement e : enviados) {
            JsonObject env = e.getAsJsonObject();
            JsonObject it = item(env.get("id_parampauta").getAsString());
            it.addProperty("ejecutado", texto(env, "ejecutado", "S"));
            String tipo = texto(it, "tipo_medida", "");
            String opcion = valorEnviado(env, "opcion");
            String valor = valorEnviado(env, "valor");
            if (tipo.equals("F") || tipo.equals("H") || tipo.equals("T")) {
                guardar(it, "opciones", opcion);
            } else if (tipo.equals("L")) {
                guardar(it, "valor", opcion);
            } else if (tipo.equals("N")) {
                guardar(it, "valor", valor);
            } else if (valor != null) {
                // Filas de checkbox: "valor" trae ejecutado S/N
                it.addProperty("ejecutado", valor);
            }
        }
        p.addProperty("codestado", 3);
        p.addProperty("estado", "COMPLETADA");
        guardar(p, "fecha_inicio", valorEnviado(body, "fecha_inicio"));
        guardar(p, "fecha_termino", valorEnviado(body, "fecha_termino"));
        agregarObservaciones(p, body);
        return status("OK");
    }

    private JsonObject getItems(String idPautat) {
        String id = pauta(idPautat).get("id_pautat").getAsString();
        JsonArray lista = new JsonArray();
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("id_pautat").getAsString().equals(id)) {
                lista.add(e.deepCopy());
            }
        }
        return lista("items", lista);
    }

    // ---------------------------------------------------------------------------------------
    // Fotos y firmas

    private JsonObject getFotos(String idPautat) {
        String id = idPautat.trim();
        int nro = nroDe(id);
        JsonArray lista = new JsonArray();
        for (JsonElement e : fotos) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("id_pautat").getAsString().equals(id)) {
                JsonObject out = f.deepCopy();
                out.addProperty("nro_OT", nro);
                lista.add(out);
            }
        }
        return lista("items", lista);
    }

    private JsonObject postFoto(JsonObject body) {
        String id = textoRequerido(body, "id_pautat").trim();
        String indicador = textoRequerido(body, "indicador");
        String foto = textoRequerido(body, "foto");
        if (!indicador.equals("A") && !indicador.equals("D") && !indicador.equals("F")) {
            throw new Fallo(400, "indicador debe ser A, D o F");
        }
        // Las fotos A/D son de una pauta; la firma F es de la OT (id_ordent)
        if (indicador.equals("F")) {
            ordenPorId(id);
        } else {
            pauta(id);
        }
        for (JsonElement e : fotos) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("id_pautat").getAsString().equals(id) && f.get("indicador").getAsString().equals(indicador)
                    && f.get("foto").getAsString().equals(foto)) {
                return status("OK");
            }
        }
        JsonObject f = new JsonObject();
        f.addProperty("id_pautat", id);
        f.addProperty("indicador", indicador);
        f.addProperty("foto", foto);
        f.addProperty("observacion", texto(body, "observacion", ""));
        f.addProperty("latitud", texto(body, "latitud", ""));
        f.addProperty("longitud", texto(body, "longitud", ""));
        fotos.add(f);
        return status("OK");
    }

    // ---------------------------------------------------------------------------------------
    // Historial de equipo (pagina APEX)

    private String historia(String query) {
        String prefijo = "p=103:1:::::P1_ID_EQUIPO:";
        if (query == null || !query.startsWith(prefijo)) {
            throw new Fallo(404, "Pagina no encontrada");
        }
        String equipo;
        try {
            equipo = URLDecoder.decode(query.substring(prefijo.length()), "UTF-8");
        } catch (IOException e) {
            throw new Fallo(400, "Equipo invalido");
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Historial ").append(html(equipo))
                .append("</title></head><body><h1>Historial del equipo ").append(html(equipo)).append("</h1>");
        int n = 0;
        for (JsonElement e : pautas) {
            JsonObject p = e.getAsJsonObject();
            if (!texto(p, "actividad", "").equals(equipo)) {
                continue;
            }
            if (n++ == 0) {
                sb.append("<table border=\"1\"><tr><th>OT</th><th>Pauta</th><th>Punto</th><th>Lugar</th>"
                        + "<th>Estado</th><th>Inicio</th><th>T&eacute;rmino</th><th>Mediciones</th></tr>");
            }
            String id = p.get("id_pautat").getAsString();
            StringBuilder med = new StringBuilder();
            for (JsonElement ie : items) {
                JsonObject it = ie.getAsJsonObject();
                String valor = texto(it, "tipo_medida", "").equals("N") || texto(it, "tipo_medida", "").equals("L")
                        ? texto(it, "valor", null) : null;
                if (it.get("id_pautat").getAsString().equals(id) && valor != null) {
                    med.append(med.length() > 0 ? "; " : "").append(texto(it, "descripcion", "")).append(": ")
                            .append((valor + " " + texto(it, "u_medida", "")).trim());
                }
            }
            sb.append("<tr><td>").append(p.get("nro_ordent").getAsInt()).append("</td><td>").append(html(id))
                    .append("</td><td>").append(html(texto(p, "puntocliente", ""))).append("</td><td>")
                    .append(html(texto(p, "lugarmuestreo", ""))).append("</td><td>").append(html(texto(p, "estado", "")))
                    .append("</td><td>").append(html(texto(p, "fecha_inicio", ""))).append("</td><td>")
                    .append(html(texto(p, "fecha_termino", ""))).append("</td><td>").append(html(med.toString()))
                    .append("</td></tr>");
        }
        sb.append(n == 0 ? "<p>Sin registros para este equipo.</p>" : "</table>").append("</body></html>");
        return sb.toString();
    }

    // ---------------------------------------------------------------------------------------
    // Busquedas en el estado

    private JsonObject usuario(String usuario) {
        for (JsonElement e : usuarios) {
            if (e.getAsJsonObject().get("usuario").getAsString().equalsIgnoreCase(usuario.trim())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject orden(int nro) {
        for (JsonElement e : ordenes) {
            if (e.getAsJsonObject().get("nro_ordent").getAsInt() == nro) {
                return e.getAsJsonObject();
            }
        }
        throw new Fallo(404, "OT no encontrada: " + nro);
    }

    private JsonObject ordenPorId(String idOrdent) {
        for (JsonElement e : ordenes) {
            if (e.getAsJsonObject().get("id_ordent").getAsString().equals(idOrdent)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fallo(404, "OT no encontrada: " + idOrdent);
    }

    private JsonObject pauta(String id) {
        if (id == null) {
            throw new Fallo(400, "Falta id_pautat");
        }
        for (JsonElement e : pautas) {
            if (e.getAsJsonObject().get("id_pautat").getAsString().equals(id.trim())) {
                return e.getAsJsonObject();
            }
        }
        throw new Fallo(404, "Pauta no encontrada: " + id);
    }

    private JsonObject item(String id) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("id_parampauta").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fallo(400, "Item no encontrado: " + id);
    }

    /** Order number of a pauta id or of an order's id_ordent (for signatures). */
    private int nroDe(String id) {
        for (JsonElement e : pautas) {
            if (e.getAsJsonObject().get("id_pautat").getAsString().equals(id)) {
                return e.getAsJsonObject().get("nro_ordent").getAsInt();
            }
        }
        for (JsonElement e : ordenes) {
            if (e.getAsJsonObject().get("id_ordent").getAsString().equals(id)) {
                return e.getAsJsonObject().get("nro_ordent").getAsInt();
            }
        }
        throw new Fallo(404, "Pauta u OT no encontrada: " + id);
    }

    private int contar(String idPautat, String indicador) {
        int n = 0;
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            if (it.get("id_pautat").getAsString().equals(idPautat) && it.get("indicador").getAsString().equals(indicador)) {
                n++;
            }
        }
        return n;
    }

    /** Appends the sent comments to the target, skipping ones already stored (resends). */
    private void agregarObservaciones(JsonObject destino, JsonObject body) {
        if (!body.has("observaciones")) {
            return;
        }
        if (!destino.has("observaciones")) {
            destino.add("observaciones", new JsonArray());
        }
        JsonArray guardadas = destino.getAsJsonArray("observaciones");
        for (JsonElement e : body.getAsJsonArray("observaciones")) {
            JsonObject obs = e.getAsJsonObject();
            textoRequerido(obs, "observacion");
            if (!guardadas.contains(obs)) {
                guardadas.add(obs);
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Utilidades HTTP / JSON

    private static void soloMetodo(String metodo, String esperado) {
        if (!metodo.equals(esperado)) {
            throw new Fallo(405, "Metodo no permitido: " + metodo);
        }
    }

    private static String header(HttpExchange ex, String nombre) {
        String v = ex.getRequestHeaders().getFirst(nombre);
        if (v == null || v.trim().isEmpty()) {
            throw new Fallo(400, "Falta el header " + nombre);
        }
        return v.trim();
    }

    private static JsonObject cuerpo(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        try {
            JsonElement e = new JsonParser().parse(new String(buf.toByteArray(), StandardCharsets.UTF_8));
            if (!e.isJsonObject()) {
                throw new Fallo(400, "El cuerpo debe ser un objeto JSON");
            }
            return e.getAsJsonObject();
        } catch (com.google.gson.JsonParseException e) {
            throw new Fallo(400, "JSON invalido");
        }
    }

    private static JsonObject objeto(JsonObject body, String clave) {
        if (!body.has(clave) || !body.get(clave).isJsonObject()) {
            throw new Fallo(400, "Falta el objeto " + clave);
        }
        return body.getAsJsonObject(clave);
    }

    private static JsonElement requerido(JsonObject o, String clave) {
        if (!o.has(clave) || o.get(clave).isJsonNull()) {
            throw new Fallo(400, "Falta " + clave);
        }
        return o.get(clave);
    }

    private static String textoRequerido(JsonObject o, String clave) {
        String v = texto(o, clave, null);
        if (v == null || v.isEmpty()) {
            throw new Fallo(400, "Falta " + clave);
        }
        return v;
    }

    private static String texto(JsonObject o, String clave, String porDefecto) {
        return o.has(clave) && !o.get(clave).isJsonNull() ? o.get(clave).getAsString() : porDefecto;
    }

    /** A sent value; the app writes an unset one as the text "null". */
    private static String valorEnviado(JsonObject o, String clave) {
        String v = texto(o, clave, null);
        return v == null || v.equalsIgnoreCase("null") ? null : v;
    }

    private static void guardar(JsonObject o, String clave, String valor) {
        if (valor != null) {
            o.addProperty(clave, valor);
        }
    }

    private static int entero(JsonElement e, String clave) {
        return entero(e.isJsonPrimitive() ? e.getAsString() : "", clave);
    }

    private static int entero(String v, String clave) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException ex) {
            throw new Fallo(400, clave + " debe ser un numero entero");
        }
    }

    private static JsonObject status(String s) {
        JsonObject r = new JsonObject();
        r.addProperty("status", s);
        return r;
    }

    private static JsonObject lista(String clave, JsonArray a) {
        JsonObject r = new JsonObject();
        r.add(clave, a);
        return r;
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void responder(HttpExchange ex, int code, String tipo, String texto) throws IOException {
        byte[] bytes = texto.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
