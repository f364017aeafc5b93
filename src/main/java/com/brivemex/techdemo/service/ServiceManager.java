/*
 * Moves OrdenTrabajo, PautaTrabajo, ItemPauta, ImagePauta and Observacion records between local
 * database helpers and a remote JSON service, using one shared Volley queue and reporting every
 * outcome to a ServiceManagerHandler callback. Most read methods check connectivity first. Offline
 * they answer from the local tables, queried with SQL WHERE fragments. Online they fetch from the
 * server, store what is new and then answer. getData drives the download chain: each kept order
 * calls getListPautaTrabajo, which in turn starts image and item downloads for every PautaTrabajo.
 * Local edits are saved with sync set to true; syncOT, syncPAUTA and syncImage later select rows
 * whose sync column equals estado_sync, post them as JSON and delete each row the server accepts.
 */
package com.brivemex.techdemo.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brivemex.techdemo.database.EnvaseDataBase;
import com.brivemex.techdemo.database.ImagePautaDataBase;
import com.brivemex.techdemo.database.ItemPautaTrabajoDataBase;
import com.brivemex.techdemo.database.ObservacionDataBase;
import com.brivemex.techdemo.database.OrdenTrabajoDataBase;
import com.brivemex.techdemo.database.PautaTrabajoDataBase;
import com.brivemex.techdemo.database.UserDataBase;
import com.brivemex.techdemo.model.Envase;
import com.brivemex.techdemo.model.ImagePauta;
import com.brivemex.techdemo.model.ItemPauta;
import com.brivemex.techdemo.model.OTCanceladas;
import com.brivemex.techdemo.model.Observacion;
import com.brivemex.techdemo.model.OrdenTrabajo;
import com.brivemex.techdemo.model.PautaTrabajo;
import com.brivemex.techdemo.model.Usuario;
import com.brivemex.techdemo.utils.SystemUtils;
import com.brivemex.techdemo.utils.UserPreference;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley singleton para consumir retroservicios
 */
public class ServiceManager {



    /**
     * Server root comes from the JVM system property "sampling.server" and falls back to a fixed
     * host when the property is unset. Every endpoint below appends its resource name to it, for
     * example base_url + "OT/" for orders and base_url + "Fotos/" for images.
     */
    public static final String base_url = System.getProperty("sampling.server", "http://203.0.113.10:8081") + "/ords/sampling/hl/";
    public static final String base_url_ecotermica = "http://203.0.113.20:8081/ords/cliente/Cliente/";
    public static final String base_url_itemone = "http://203.0.113.10:8081/ords/cliente/Cliente/";
    /**
     * syncOT, syncPAUTA, syncImage, createJsonOT and createJsonPAUTA compare this value with each
     * table's sync column to choose rows for upload. It is public and mutable, so changing it
     * changes which rows every later sync pass selects.
     */
    public  int estado_sync = 1 ;


    /**
     * Single Volley queue, created in the constructor; every request in this class is added here.
     * Volley delivers responses and errors on the main thread, so all onResponse and
     * onErrorResponse bodies below run there.
     */
    private RequestQueue queue;
    /**
     * getInstance assigns this only while it is null; later getInstance calls return the same
     * object whatever Activity or Context they pass.
     */
    public static ServiceManager instance;
    /**
     * Each constructor assigns only one of activity and context and leaves the other null.
     * Database helpers and preferences take whichever one is set, through the repeated activity !=
     * null ? activity : context expression.
     */
    private Activity activity;
    private Context context;
    /**
     * Shared Gson that maps each element of a response array onto the model classes.
     */
    private Gson gson;

    /**
     * Opened lazily by the two updatePautaTrabajoDataBase overloads and kept open for reuse. Every
     * other method opens and closes its own local helper of the same type instead of using this
     * field.
     */
    private PautaTrabajoDataBase pautaTrabajoDataBase;

    /**
     * Completion flags for the four image and item downloads that getListPautaTrabajo starts for
     * each PautaTrabajo. Each callback sets its own flag and closes imagePautaDataBase only when
     * the other three are already set.
     */
    private boolean load_image_1 = false;
    private boolean load_image_2 = false;

    private boolean load_item_1 = false;
    private boolean load_item_2 = false;

    private boolean send_data = true;



    /**
     * Constructor de mi clase Service
     *
     * @param activity Contexto donde se encuentra
     */
    public ServiceManager(Activity activity) {
        // Builds the Volley queue from the Activity, so the queue is tied to that Activity for the
        // life of this instance; context stays null.
        this.activity = activity;
        queue = Volley.newRequestQueue(activity);
        gson = new Gson();
    }

    /**
     * Constructor de mi clase Volley
     *
     * @param context Contexto Retornado de mi application
     */
    public ServiceManager(Context context) {
        // activity stays null on this path, so the helpers fall back to this context wherever the
        // conditional expression is used.
        this.context = context;
        queue = Volley.newRequestQueue(context);
        gson = new Gson();

    }


    /**
     * Para instanciar mi servicio
     *
     * @param activity de donde es llamado
     * @return la misma instancia
     */
    public static ServiceManager getInstance(Activity activity) {
        // Lazy creation: a later call that passes a different Activity still gets the object built
        // around the first one.
        if (instance == null) {
            instance = new ServiceManager(activity);
        }
        return instance;
    }

    /**
     * Para instanciar mi servicio desde el contexto de la aplicacion, limpiando la cache de la cola
     *
     * @param context Contexto de las aplication
     * @return la misma instancia
     */
    public static ServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceManager(context);
        }
        // Runs on every call, not just the first: the shared queue's response cache is emptied and
        // re-initialized. Any failure is only printed, so the instance is still returned.
        try {
            instance.queue.getCache().clear();
            instance.queue.getCache().initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }


    /**
     * SERIVICIO PARA EL LOGIN
     *
     * @param listener instancia generica para manejar la respuesta
     * @param user     de la persona
     * @param pass     de la persona
     */


    public void login(final ServiceManagerHandler<String> listener, final String user, final String pass) {

        // Opened before the branch and closed on every exit path below, including inside the
        // Volley callbacks that run after this method returns.
        final UserDataBase users = new UserDataBase(activity != null ? this.activity : this.context);

        // The local record keeps the lowercased user and only the hashPass digest, so the offline
        // check can compare digests instead of plain passwords.
        final Usuario usuario = new Usuario(user.toLowerCase(), hashPass(user, pass));

        if (!SystemUtils.isNetworkAvailable(this.activity != null ? this.activity : this.context)) {
            // Offline login matches both the lowercased user, with single quotes doubled, and the
            // digest. A null result gives "NOEXISTE", an empty one gives "NOOK", and any match
            // gives "OK".
            List<Usuario> userdata = users.getListUser("usuario= '" + user.toLowerCase().replace("'", "''") + "'" + " AND pass = '" + usuario.getPass() + "'");
            if (userdata != null) {
                if (!userdata.isEmpty()) {
                    listener.loaded("OK");
                } else {
                    listener.error("NOOK");
                }
            } else {
                listener.error("NOEXISTE");
            }

            users.close();
        } else {

            Map<String, String> params = new HashMap<String, String>();
            params.put("usuario", user);
            params.put("clave", pass);


            // Online login is a GET with no body. The credentials travel in the headers built by
            // getHeaders below, and the server's "status" field decides the outcome.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, base_url + "Login/", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Only the "status" text is checked, in any letter case; a missing key
                        // throws JSONException and ends in the catch with "Error2".
                        if (response.getString("status").equalsIgnoreCase("OK")) {
                            listener.loaded("OK");


                            // The name and the change-password flag are stored only when the
                            // response has "tecnico". A "cambio" of 1 sets the change-password
                            // preference and any other number clears it.
                            if(response.has("tecnico")) {
                                UserPreference.setName(activity, response.getString("tecnico"));
                                UserPreference.setChangePass(activity, response.getInt("cambio") == 1);
                            }
                            // Upsert of the local user, so a later offline login succeeds with the
                            // same password. It inserts when no row exists and updates otherwise;
                            // a null lookup result skips both.
                            List<Usuario> list = users.getListUser("usuario= '" + user.replace("'", "''") + "'");
                            if (list != null) {
                                if (list.isEmpty()) {
                                    users.addUsuario(usuario);
                                } else {
                                    users.update(usuario);
                                }
                            }
                            users.close();

                        } else {
                            listener.error("NOOK");
                            users.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        users.close();
                        listener.error("Error2");
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Every transport failure reaches the listener as an empty message, and the
                    // chain below only logs the Volley error class. NoConnectionError is tested
                    // before NetworkError because it is a subclass of it; in the reverse order it
                    // would be logged as NetworkError.
                    listener.error("");
                    users.close();
                    Log.e("login ", "ERROR");
                    NetworkResponse response = error.networkResponse;
                    if (response != null) {
                        Log.e("Volley", "Error. HTTP Status Code:" + response.statusCode);
                    }

                    if (error instanceof TimeoutError) {
                        Log.e("Volley", "TimeoutError");
                    } else if (error instanceof NoConnectionError) {
                        Log.e("Volley", "NoConnectionError");
                    } else if (error instanceof AuthFailureError) {
                        Log.e("Volley", "AuthFailureError");
                    } else if (error instanceof ServerError) {
                        Log.e("Volley", "ServerError");
                    } else if (error instanceof NetworkError) {
                        Log.e("Volley", "NetworkError");
                    } else if (error instanceof ParseError) {
                        Log.e("Volley", "ParseError");
                    }
                }
            }) {
                // The headers carry usuario and clave in plain form. Volley calls getHeaders when
                // it performs the request, so each retry sends them again.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    Map<String, String> params = new HashMap<>();
                    params.put("usuario", user);
                    params.put("clave", pass);

                    return params;
                }
            };

            // Caching is off, so each login reaches the server instead of being answered from a
            // stored response.
            jsonRequest.setShouldCache(false);
            queue.add(jsonRequest);
        }
    }

    /**
     * Metodo para cambioar el password del usuario
     *
     * @param listener       de las respuestas del servicio
     * @param usuario        del cliente
     * @param currentpass    del cliente
     * @param newpass        del cliente
     */
    public void updateLogin(final ServiceManagerHandler<String> listener, String usuario, String currentpass, String newpass) {

        // A password change needs the server. Without a network the method only reports "Sin
        // internet", and nothing local changes.
        if (!SystemUtils.isNetworkAvailable(activity)) {

            listener.error("Sin internet");
        } else {

            final UserDataBase users = new UserDataBase(activity != null ? this.activity : this.context);
            // Digest of the new password. It is written locally only after the server confirms, so
            // the old offline password keeps working if the change is refused.
            final Usuario user = new Usuario(usuario.toLowerCase(), hashPass(usuario, newpass));
            final String URL = base_url + "CambioClave/";

            Log.e("updateLogin itemone", URL);

            Map<String, String> params = new HashMap<String, String>();
            params.put("usuario", usuario);
            params.put("clave", currentpass);
            params.put("nclave", newpass);

            // The same three values go in the JSON body and again in the headers below.
            JSONObject jsonObject = new JSONObject(params);

            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // On "OK" the local user row and the stored preference get the new digest
                        // before loaded("ok"), so offline login accepts the new password from then
                        // on.
                        if (response.getString("status").equalsIgnoreCase("OK")) {

                            users.update(user);
                            users.close();
                            UserPreference.setPass(activity, user.getPass());
                            listener.loaded("ok");
                        } else {
                            // A refused change reports a fixed message and leaves the local digest
                            // untouched.
                            listener.error("usuario o password no coinciden");
                            users.close();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.error("lala");
                        users.close();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.error("");
                    users.close();
                    Log.e("update ", "ERROR");
                    NetworkResponse response = error.networkResponse;
                    if (response != null) {
                        Log.e("Volley", "Error. HTTP Status Code:" + response.statusCode);
                    }

                    if (error instanceof TimeoutError) {
                        Log.e("Volley", "TimeoutError");
                    } else if (error instanceof NoConnectionError) {
                        Log.e("Volley", "NoConnectionError");
                    } else if (error instanceof AuthFailureError) {
                        Log.e("Volley", "AuthFailureError");
                    } else if (error instanceof ServerError) {
                        Log.e("Volley", "ServerError");
                    } else if (error instanceof NetworkError) {
                        Log.e("Volley", "NetworkError");
                    } else if (error instanceof ParseError) {
                        Log.e("Volley", "ParseError");
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("usuario", usuario);
                    params.put("clave", currentpass);
                    params.put("nclave", newpass);

                    return params;
                }
            };

            jsonRequest.setShouldCache(false);
            queue.add(jsonRequest);

        }


    }

    /**
     * servicio de la oredenes de trabajo
     *
     * @param listener para saber que sucedio
     * @param user     lo usuarios
     */

    @SuppressLint("StaticFieldLeak")
    public void getData(final ServiceManagerHandler<String> listener, final String user) {

        // Both helpers are shared by the offline task and the online callbacks, and whichever
        // branch ends the call closes them.
        final OrdenTrabajoDataBase ordenTrabajoDataBase = new OrdenTrabajoDataBase(this.activity != null ? this.activity : this.context);
        final PautaTrabajoDataBase pautaTrabajoDataBase = new PautaTrabajoDataBase(this.activity != null ? this.activity : this.context);

        // Offline path: nothing is downloaded. A background task only checks that the local query
        // for this user's orders with codestado other than 5 succeeds.
        if (!SystemUtils.isNetworkAvailable(this.activity != null ? this.activity : this.context)) {
            try {
                @SuppressLint("StaticFieldLeak")
                AsyncTask<Void, Boolean, Void> asyncTask = new AsyncTask<Void, Boolean, Void>() {

                    @Override
                    protected void onProgressUpdate(Boolean... values) {
                        super.onProgressUpdate(values);
                        // This runs on the main thread. true means the local query returned a list
                        // and is reported as sync(); false means it returned null.
                        if (values[0]) {
                            listener.sync();
                        } else {
                            listener.error("error 3");
                        }
                        // Both helpers are closed after the listener has been told, whichever
                        // answer it got.
                        ordenTrabajoDataBase.close();
                        pautaTrabajoDataBase.close();
                    }

                    @Override
                    protected Void doInBackground(Void... voids) {
                        // Runs on a worker thread, and publishProgress hands the result to
                        // onProgressUpdate on the main thread. Any non-null list, empty or not, is
                        // reported as sync(); only a null list is an error.
                        List<OrdenTrabajo> list_ot = ordenTrabajoDataBase.getAllOrdenTrabajo("usuario='" + UserPreference.getMail(activity != null ? activity : context).toUpperCase() + "' AND orden_trabajo_codestado != 5");
                        if (list_ot != null) {
                            if (!list_ot.isEmpty()) {
                                publishProgress(true);
                            } else {
                                publishProgress(true);
                            }
                        } else {
                            publishProgress(false);
                        }
                        return null;
                    }
                };
                // THREAD_POOL_EXECUTOR lets this local query run alongside other tasks instead of
                // waiting behind them.
                asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } catch (Exception e) {
                e.printStackTrace();
                ordenTrabajoDataBase.close();
                pautaTrabajoDataBase.close();
                listener.error("error 4");
            }
        } else {

            final String URL = base_url + "OT/";
            Log.e("URL OT", URL);

            // Online path: the background task only builds and enqueues the request. Parsing and
            // storage happen in onResponse on the main thread, where Volley delivers results.
            @SuppressLint("StaticFieldLeak")
            AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {

                    JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, URL, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (response != null) {
                                try {
                                    // Orders come in the "items" array. list_bool holds one
                                    // completion slot per array element, and "ok1" is sent by the
                                    // pauta callback that finds every slot true.
                                    JSONArray array = response.getJSONArray("items");
                                    final List<OrdenTrabajo> list = new ArrayList<>();
                                    final int limit = array.length();
                                    if (limit > 0) {
                                        final boolean[] list_bool = new boolean[limit];
                                        for (int i = 0; i < limit; i++) {
                                            list_bool[i] = false;
                                        }
                                        // Example with three elements: the first has codestado 99,
                                        // so its slot is set at once and it is deleted locally.
                                        // The other two are stored, and each starts a
                                        // getListPautaTrabajo request; "ok1" goes out when the
                                        // second of those callbacks finds all three slots true.
                                        for (int i = 0; i < limit; i++) {

                                            final OrdenTrabajo m = gson.fromJson(array.get(i).toString(), OrdenTrabajo.class);

                                            // A non-null lookup result, even an empty one, takes
                                            // this branch. Only orders kept here fetch their
                                            // PautaTrabajo list; the null branch below stores or
                                            // deletes the order without fetching.
                                            if (ordenTrabajoDataBase.getAllOrdenTrabajo("_id = '" + escapeSql(m.getNroOrdent()) + "' ") != null) {
                                                // Orders with codestado 99 are removed from the
                                                // local table instead of being stored, and their
                                                // slots count as finished immediately.
                                                if (m.getCodestado() != 99) {
                                                    list.add(m);
                                                    ordenTrabajoDataBase.addOrdenTrabajo(m);

                                                    // finalI captures the loop index, so each
                                                    // asynchronous callback marks the slot of its own
                                                    // order.
                                                    final int finalI = i;
                                                    getListPautaTrabajo(new ServiceManagerHandler<PautaTrabajo>() {
                                                        @Override
                                                        public void loaded(List<PautaTrabajo> pautas) {
                                                            super.loaded(pautas);
                                                            // The slot is marked before the pautas are stored,
                                                            // so the completion check below already counts this
                                                            // order.
                                                            list_bool[finalI] = true;
                                                            m.setListPauta(pautas);

                                                            // Stores each returned PautaTrabajo whose id is not
                                                            // yet in the local table, so repeated downloads do
                                                            // not duplicate rows.
                                                            for (int j = 0; j < pautas.size(); j++) {
                                                                List<PautaTrabajo> pautaTrabajo = pautaTrabajoDataBase.getAllPautaTrabajo("pauta_trabajo_id_pauta = '" + escapeSql(pautas.get(j).getId_pautat()) + "'");
                                                                if (pautaTrabajo.isEmpty()) {
                                                                    pautaTrabajoDataBase.addPautaTrabajo(pautas.get(j));
                                                                }
                                                            }

                                                            boolean send_ordent = true;

                                                            for (int j = 0; j < limit; j++) {
                                                                if (!list_bool[j]) {
                                                                    send_ordent = false;
                                                                }
                                                            }

                                                            // Se responde una vez, cuando todas las OT abiertas tienen sus pautas
                                                            if (send_ordent) {
                                                                listener.loaded("ok1");
                                                                ordenTrabajoDataBase.close();
                                                                pautaTrabajoDataBase.close();
                                                            }

                                                        }

                                                        // A failed pauta download is turned into an empty
                                                        // list, so its slot is still marked and the final
                                                        // "ok1" is not held back.
                                                        @Override
                                                        public void error(String message) {
                                                            super.error(message);
                                                            loaded(new ArrayList<PautaTrabajo>());
                                                        }
                                                    }, m.getNroOrdent() + "");

                                                } else {
                                                    list_bool[i] = true;
                                                    ordenTrabajoDataBase.delete(m, activity != null ? activity : context);
                                                }
                                            } else {
                                                // An order whose lookup returned null is finished at
                                                // once: it is stored, or deleted when its codestado
                                                // is 99, without a pauta request.
                                                list_bool[i] = true;
                                                if (m.getCodestado() != 99) {

                                                    list.add(m);
                                                    ordenTrabajoDataBase.addOrdenTrabajo(m);
                                                } else {
                                                    ordenTrabajoDataBase.delete(m, activity != null ? activity : context);
                                                }
                                            }
                                        }

                                        // list is empty only when every element had codestado 99.
                                        // In that case no pauta request was started, so "ok4"
                                        // answers at once and closes both helpers.
                                        if (list.isEmpty()) {
                                            listener.loaded("ok4");
                                            ordenTrabajoDataBase.close();
                                            pautaTrabajoDataBase.close();
                                        }
                                    } else {
                                        // An empty "items" array answers "ok5" without touching
                                        // the local table.
                                        listener.loaded("ok5");
                                        ordenTrabajoDataBase.close();
                                        pautaTrabajoDataBase.close();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A parse failure part-way through answers "Error 2" and
                                    // closes both helpers; orders already stored before the
                                    // failure stay in the table.
                                    listener.error("Error 2");
                                    ordenTrabajoDataBase.close();
                                    pautaTrabajoDataBase.close();
                                }
                            } else {
                                listener.error("Error 3");
                                ordenTrabajoDataBase.close();
                                pautaTrabajoDataBase.close();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A transport failure reports an empty message and closes both
                            // helpers, so no later callback of this call uses them.
                            listener.error("");
                            ordenTrabajoDataBase.close();
                            pautaTrabajoDataBase.close();
                            Log.e("get Data ", "ERROR");
                            NetworkResponse response = error.networkResponse;
                            if (response != null) {
                                Log.e("Volley", "Error. HTTP Status Code:" + response.statusCode);
                            }

                            if (error instanceof TimeoutError) {
                                Log.e("Volley", "TimeoutError");
                            } else if (error instanceof NoConnectionError) {
                                Log.e("Volley", "NoConnectionError");
                            } else if (error instanceof AuthFailureError) {
                                Log.e("Volley", "AuthFailureError");
                            } else if (error instanceof ServerError) {
                                Log.e("Volley", "ServerError");
                            } else if (error instanceof NetworkError) {
                                Log.e("Volley", "NetworkError");
                            } else if (error instanceof ParseError) {
                                Log.e("Volley", "ParseError");
                            }
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {

                            Map<String, String> params = new HashMap<>();
                            // The order list is requested per user through the "usuario" header,
                            // because the GET carries no body.
                            params.put("usuario", user);

                            return params;
                        }
                    };

                    jsonRequest.setShouldCache(false);
                    queue.add(jsonRequest);
                    return null;
                }

            };
            // SERIAL_EXECUTOR runs these tasks one after another, so two getData calls enqueue
            // their requests in call order. The responses can still arrive in either order.
            asyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }

    }

    /**
     * Loads this user's orders from the local table on a worker thread and delivers them on the
     * main thread. advanceWhere follows a literal " AND ", so it must be a complete condition such
     * as syncOT's "sync = 1 AND orden_trabajo_codestado =  5"; an empty string would leave the
     * clause ending in AND.
     */
    @SuppressLint("StaticFieldLeak")
    public void getListOrdenTrabajoDataBase(final ServiceManagerHandler<OrdenTrabajo> listener, final String advanceWhere) {

        final OrdenTrabajoDataBase ordenTrabajoDataBase = new OrdenTrabajoDataBase(this.activity != null ? this.activity : this.context);

        try {

            @SuppressLint("StaticFieldLeak")
            AsyncTask<Void, List<OrdenTrabajo>, Void> asyncTask = new AsyncTask<Void, List<OrdenTrabajo>, Void>() {
                @Override
                protected void onProgressUpdate(List<OrdenTrabajo>... values) {
                    super.onProgressUpdate(values);
                    // values is empty only if publishProgress were called with no argument. A null
                    // list means the query failed and is reported as "error 2".
                    if (values.length > 0) {
                        if (values[0] != null) {
                            listener.loaded(values[0]);
                        } else {
                            listener.error("error 2");
                        }
                    } else {
                        listener.error("error 1");
                    }

                }

                @Override
                protected Void doInBackground(Void... voids) {
                    List<OrdenTrabajo> list = ordenTrabajoDataBase.getAllOrdenTrabajo("usuario='" + UserPreference.getMail(activity != null ? activity : context).toUpperCase() + "' AND " + advanceWhere);
                    publishProgress(list);
                    // Closed right after publishProgress. The list is already built, so delivering
                    // it on the main thread later does not need the helper.
                    ordenTrabajoDataBase.close();
                    return null;
                }
            };
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
            listener.error("");
            ordenTrabajoDataBase.close();
        }
    }

    /**
     * servicios para actualiza la orden de trabajo
     *
     * @param listener      para manejar la respuesta
     * @param ordenTrabajo  que vamos desear guardar
     * @param sync valor de sync que se guarda en la orden
     */

    public void updateOrdenTrabajo(final ServiceManagerHandler<String> listener, final OrdenTrabajo ordenTrabajo, final boolean sync) {
        // Opened here and closed on every branch, including the Volley callbacks that run after
        // this method returns.
        final OrdenTrabajoDataBase ordenTrabajoDataBase = new OrdenTrabajoDataBase(this.activity != null ? this.activity : this.context);

        if (!SystemUtils.isNetworkAvailable(this.activity != null ? this.activity : this.context)) {
            // Offline, the change is only stored locally. The text estado is first refreshed from
            // the numeric code, for example codestado 3 stores "PENDIENTE LABORATORIO"; codes
            // outside 1 to 6 keep their current estado.
            switch (ordenTrabajo.getCodestado()) {
                case 1:
                    ordenTrabajo.setEstado("ASIGNADA");
                    ordenTrabajo.setCodestado(1);
                    break;
                case 2:
                    ordenTrabajo.setEstado("EN PROCESO");
                    ordenTrabajo.setCodestado(2);
                    break;
                case 3:
                    ordenTrabajo.setEstado("PENDIENTE LABORATORIO");
                    ordenTrabajo.setCodestado(3);
                    break;
                case 4:
                    ordenTrabajo.setEstado("PENDIENTE CLIENTE");
                    ordenTrabajo.setCodestado(4);
                    break;
                case 5:
                    ordenTrabajo.setEstado("TERMINADA");
                    ordenTrabajo.setCodestado(5);
                    break;
                case 6:
                    ordenTrabajo.setEstado("POR FIRMAR");
                    ordenTrabajo.setCodestado(6);
                    break;
            }
            // The caller's sync value decides whether syncOT later picks this row up, since syncOT
            // filters on sync = estado_sync.
            ordenTrabajo.setSync(sync);
            ordenTrabajoDataBase.updateOrdenTrabajo(ordenTrabajo);
            ordenTrabajoDataBase.close();
            // Offline success is reported through sync(), not loaded, so callers can tell a local
            // save from a server confirmation.
            listener.sync();
        } else {
            // Payload shape: {"ordent":{"nro_ordent","codestado","latitud","longitud"}}, with
            // every value turned into text by + "". A null object value is therefore sent as the
            // text "null".
            JSONObject jsonObjectSend = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("nro_ordent", ordenTrabajo.getNroOrdent() + "");
                jsonObject.put("codestado", ordenTrabajo.getCodestado() + "");
                jsonObject.put("latitud", ordenTrabajo.getLatitud() + "");
                jsonObject.put("longitud", ordenTrabajo.getLongitud() + "");

                jsonObjectSend.put("ordent", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Posted to the same OT/ endpoint that sendOTJson uses for finished orders, but with
            // the coordinates instead of observations.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, base_url + "OT/", jsonObjectSend, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getString("status").equalsIgnoreCase("OK")) {
                            // The local row is updated with the caller's sync value only after the
                            // server accepts; the estado text is not recomputed on this path.
                            listener.loaded("ok");

                            ordenTrabajo.setSync(sync);

                            ordenTrabajoDataBase.updateOrdenTrabajo(ordenTrabajo);
                            ordenTrabajoDataBase.close();


                        } else {
                            // A refusal leaves the local row as it was, so nothing of this change
                            // is kept locally.
                            listener.error("error");
                            ordenTrabajoDataBase.close();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.error("error 2");
                        ordenTrabajoDataBase.close();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.error("");
                    Log.e("update orden ", "ERROR");
                    NetworkResponse response = error.networkResponse;
                    if (response != null) {
                        Log.e("Volley", "Error. HTTP Status Code:" + response.statusCode);
                    }

                    if (error instanceof TimeoutError) {
                        Log.e("Volley", "TimeoutError");
                    } else if (error instanceof NoConnectionError) {
                        Log.e("Volley", "NoConnectionError");
                    } else if (error instanceof AuthFailureError) {
                        Log.e("Volley", "AuthFailureError");
                    } else if (error instanceof ServerError) {
                        Log.e("Volley", "ServerError");
                    } else if (error instanceof NetworkError) {
                        Log.e("Volley", "NetworkError");
                    } else if (error instanceof ParseError) {
                        Log.e("Volley", "ParseError");
                    }
                    ordenTrabajoDataBase.close();
                }
            }) {
                // Delegates to JsonObjectRequest, so the body is the JSON object built above.
                @Override
                public byte[] getBody() {
                    return super.getBody();
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // Explicit JSON content-type and accept headers; getBodyContentType below
                    // declares the same type for the body.
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("Accept", "application/json");
                    return headers;
                }


                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };


            // 12000 ms initial timeout, with Volley's default retry count and backoff multiplier.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(12000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            jsonRequest.setShouldCache(false);
            queue.add(jsonRequest);
        }

    }

    /**
     * servicios para actualiza la orden de trabajo
     *
     * @param listener     para manejar la respuesta
     * @param ordenTrabajo que vamos desear guardar
     */
    public void updateOrdenTrabajoDataBase(final ServiceManagerHandler<String> listener, OrdenTrabajo ordenTrabajo) {
        // Always saves with sync true. Both ways of storing the order, a server "OK" (loaded) and
        // an offline save (sync), reach the caller as sync(); any error becomes one fixed message.
        updateOrdenTrabajo(new ServiceManagerHandler<String>() {
            @Override
            public void loaded(String object) {
                super.loaded(object);
                listener.sync();
            }

            @Override
            public void error(String message) {
                super.error(message);
                listener.error("Error en guardar los datos en el servidor");
            }

            @Override
            public void sync() {
                super.sync();
                listener.sync();
            }
        }, ordenTrabajo, true);
    }

    /**
     * servicio de las pauta de trabajo
     *
     * @param listener para saber que sucedio
     * @param id       id de la orden de trabajo
     */
    private void getListPautaTrabajo(final ServiceManagerHandler<PautaTrabajo> listener, String id) {
        // pautaTrabajoDataBase is closed once this call has parsed the response.
        // imagePautaDataBase is left for the image and item callbacks to close, and
        // itemPautaTrabajoDataBase is used by the item callbacks.
        final PautaTrabajoDataBase pautaTrabajoDataBase = new PautaTrabajoDataBase(this.activity != null ? this.activity : this.context);
        final ImagePautaDataBase imagePautaDataBase = new ImagePautaDataBase(this.activity != null ? this.activity : this.context);
        final ItemPautaTrabajoDataBase itemPautaTrabajoDataBase = new ItemPautaTrabajoDataBase(this.activity != null ? this.activity : this.context);

        // Offline: returns the PautaTrabajo rows stored for this user and order number, without
        // starting any image or item lookup.
        if (!SystemUtils.isNetworkAvailable(this.activity != null ? this.activity : this.context)) {
            try {
                List<PautaTrabajo> list = pautaTrabajoDataBase.getAllPautaTrabajo("usuario='" + UserPreference.getMail(activity != null ? activity : context).toUpperCase() + "' AND pauta_trabajo_nro_ot = '" + escapeSql(id) + "'");
                listener.loaded(list);
                pautaTrabajoDataBase.close();
            } catch (Exception e) {
                e.printStackTrace();
                listener.error("");
                pautaTrabajoDataBase.close();
            }
        } else {

            String URL = base_url + "Pauta/";
            Log.e("url pauta  ", URL);
            // Online: GET Pauta/ with the order number in the "nro_ordent" header.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, URL, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response != null) {
                            Log.e("object pauta", response.toString());

                            JSONArray array;

                            // The array is read from "pautas" when that key is present, and
                            // otherwise from "items"; if neither exists, getJSONArray throws and
                            // the catch reports "Error 2".
                            if (response.has("pautas")) {
                                 array = response.getJSONArray("pautas");
                            }else {
                                 array = response.getJSONArray("items");
                            }

                            List<PautaTrabajo> list = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                final PautaTrabajo m = gson.fromJson(array.get(i).toString(), PautaTrabajo.class);
                                if (m != null) {
                                    // Each PautaTrabajo is tagged with the uppercased user mail,
                                    // so the per-user local queries find it later.
                                    m.setUsuario(UserPreference.getMail(activity != null ? activity : context).toUpperCase());

                                    // The PautaTrabajo is inserted together with its Envase rows
                                    // only when no local row has its id. An existing row is left
                                    // unchanged, and a null lookup result skips the insert.
                                    List<PautaTrabajo> listPauta = pautaTrabajoDataBase.getAllPautaTrabajo("_id = '" + escapeSql(m.getId_pautat()) + "' ");
                                    if (listPauta != null) {
                                        if (listPauta.isEmpty()) {
                                            pautaTrabajoDataBase.addPautaTrabajo(m);

                                            if (m.getEnvases() != null) {
                                                if (!m.getEnvases().isEmpty()) {
                                                    EnvaseDataBase envaseDataBase = new EnvaseDataBase(activity != null ? activity : context);
                                                    for (Envase envase : m.getEnvases()) {
                                                        // Each Envase gets the id of its PautaTrabajo before
                                                        // insertion, since the server nests them inside the
                                                        // pauta object.
                                                        envase.setId_pauta(m.getId_pautat());
                                                        envaseDataBase.addEnvase(envase);
                                                    }
                                                    envaseDataBase.close();
                                                }
                                            }
                                        }
                                    }


                                    // Four independent downloads start for each PautaTrabajo:
                                    // images with indicador "A", images with "D", items with "A"
                                    // and items with "D". Online they finish in any order, after
                                    // this method has already answered.
                                    getListImagePauta(new ServiceManagerHandler<ImagePauta>() {
                                        @Override
                                        public void loaded(List<ImagePauta> list) {
                                            super.loaded(list);

                                            for (int j = 0; j < list.size(); j++) {
                                                List<ImagePauta> image = imagePautaDataBase.getListImagePauta("_id = '" + escapeSql(list.get(j).getImage()) + " '");
                                                if (!image.isEmpty()) {
                                                    list.get(j).setSync(false);
                                                    imagePautaDataBase.addImagePauta(list.get(j));
                                                }
                                            }

                                            // Each of the four callbacks sets its own flag and
                                            // then checks the other three, so whichever finishes
                                            // last closes the image helper, on success or error.
                                            load_image_1 = true;
                                            if (load_image_2 && load_item_1 && load_item_2) {
                                                imagePautaDataBase.close();
                                            }
                                        }

                                        @Override
                                        public void error(String message) {
                                            super.error(message);
                                            load_image_1 = true;
                                            if (load_image_2 && load_item_1 && load_item_2) {
                                                imagePautaDataBase.close();
                                            }

                                        }
                                    }, m.getId_pautat() + "", "A");

                                    getListImagePauta(new ServiceManagerHandler<ImagePauta>() {
                                        @Override
                                        public void loaded(List<ImagePauta> list) {
                                            super.loaded(list);

                                            for (int j = 0; j < list.size(); j++) {
                                                List<ImagePauta> image = imagePautaDataBase.getListImagePauta("_id = '" + escapeSql(list.get(j).getImage()) + " '");
                                                if (!image.isEmpty()) {
                                                    list.get(j).setSync(false);
                                                    imagePautaDataBase.addImagePauta(list.get(j));
                                                }
                                            }

                                            load_image_2 = true;
                                            if (load_image_1 && load_item_1 && load_item_2) {
                                                imagePautaDataBase.close();
                                            }

                                        }

                                        @Override
                                        public void error(String message) {
                                            super.error(message);
                                            load_image_2 = true;
                                            if (load_image_1 && load_item_1 && load_item_2) {
                                                imagePautaDataBase.close();
                                            }

                                        }
                                    }, m.getId_pautat() + "", "D");

                                    getListItemPautaTrabajo(new ServiceManagerHandler<ItemPauta>() {
                                        @Override
                                        public void loaded(List<ItemPauta> list) {
                                            super.loaded(list);
                                            Log.e("item antes ", "111");

                                            if (list != null) {
                                                Log.e("item antes tamaño", list.size() + "");
                                                for (int j = 0; j < list.size(); j++) {
                                                    List<ItemPauta> item = itemPautaTrabajoDataBase.getAllItemPautaTrabajo("item_pauta_trabajo_param_pauta = '" + escapeSql(list.get(j).getIdParampauta()) + " '");
                                                    if (!item.isEmpty()) {
                                                        itemPautaTrabajoDataBase.addItemPautaTrabajo(list.get(j));
                                                    }
                                                }
                                                // The "A" item download counts as finished here; the
                                                // close check mirrors the image callbacks.
                                                load_item_2 = true;
                                                if (load_item_1 && load_image_1 && load_image_2) {
                                                    imagePautaDataBase.close();
                                                }

                                            } else {
                                                // A null list sets the flag without checking the
                                                // other three, so the close is left to the remaining
                                                // callbacks.
                                                load_item_2 = true;
                                            }


                                        }

                                        @Override
                                        public void error(String message) {
                                            super.error(message);
                                            load_item_2 = true;
                                            Log.e("item antes ", "error");

                                            if (load_item_1 && load_image_1 && load_image_2) {
                                                imagePautaDataBase.close();
                                            }

                                        }
                                    }, m.getId_pautat() + "", "A");

                                    getListItemPautaTrabajo(new ServiceManagerHandler<ItemPauta>() {
                                        @Override
                                        public void loaded(List<ItemPauta> list) {
                                            super.loaded(list);

                                            Log.e("item despues ", "1111");

                                            if (list != null) {
                                                Log.e("item despues tamaño", list.size() + "");
                                                for (int j = 0; j < list.size(); j++) {
                                                    List<ItemPauta> item = itemPautaTrabajoDataBase.getAllItemPautaTrabajo("item_pauta_trabajo_param_pauta = '" + escapeSql(list.get(j).getIdParampauta()) + " '");
                                                    if (!item.isEmpty()) {
                                                        itemPautaTrabajoDataBase.addItemPautaTrabajo(list.get(j));
                                                    }
                                                }

                                                load_item_1 = true;

                                                if (load_item_2 && load_image_1 && load_image_2) {
                                                    imagePautaDataBase.close();
                                                }
                                            } else {
                                                load_item_1 = true;
                                            }


                                        }

                                        @Override
                                        public void error(String message) {
                                            super.error(message);
                                            Log.e("item despues ", "error");
                                            load_item_1 = true;

                                            if (load_item_2 && load_image_1 && load_image_2) {
                                                imagePautaDataBase.close();
                                            }

                                        }
                                    }, m.getId_pautat() + "", "D");

                                    // Added to the answer list whether or not it was stored just
                                    // now, so the caller gets every PautaTrabajo in the response.
                                    list.add(m);


                                } else {
                                    // A null element reports error("error"), but the loop
                                    // continues, so the same listener can also receive loaded for
                                    // the rest.
                                    listener.error("error");
                                }
                            }
                            // The local pauta helper closes here and the list is delivered at
                            // once, while the image and item downloads started above are still
                            // running.
                            pautaTrabajoDataBase.close();
                            listener.loaded(list);
                        } else {
                            listener.error("Error 1");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.error("Error 2");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.error("");
                    NetworkResponse response = error.networkResponse;
                    Log.e("lista pauta trabajo ", "ERROR");
                    if (response != null) {
                        Log.e("Volley", "Error. HTTP Status Code:" + response.statusCode);
                    }

                    if (error instanceof TimeoutError) {
                        Log.e("Volley", "TimeoutError");
                    } else if (error instanceof NoConnectionError) {
                        Log.e("Volley", "NoConnectionError");
                    } else if (error instanceof AuthFailureError) {
                        Log.e("Volley", "AuthFailureError");
                    } else if (error instanceof ServerError) {
                        Log.e("Volley", "ServerError");
                    } else if (error instanceof NetworkError) {
                        Log.e("Volley", "NetworkError");
                    } else if (error instanceof ParseError) {
                        Log.e("Volley", "ParseError");
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    // The order number goes in the "nro_ordent" header, because the GET carries no
                    // body.
                    map.put("nro_ordent", id);
                    return map;
                }
            };
            jsonRequest.setShouldCache(false);
            queue.add(jsonRequest);

        }
    }

    /**
     * Local-only read on a worker thread. With an empty id only the user filter applies.
     * stringWhere is appended straight after the closing quote, so it must begin with its own
     * connector, as in syncPAUTA's " AND sync = 1 AND pauta_trabajo_codestado =  3" when
     * estado_sync is 1.
     */
    @SuppressLint("StaticFieldLeak")
    public void getListPautaTrabajoDataBase(final ServiceManagerHandler<PautaTrabajo> listener, final String id, final String stringWhere) {

        final PautaTrabajoDataBase pautaTrabajoDataBase = new PautaTrabajoDataBase(this.activity != null ? this.activity : this.context);

        try {
            @SuppressLint("StaticFieldLeak")
            AsyncTask<Void, List<PautaTrabajo>, Void> asyncTask = new AsyncTask<Void, List<PautaTrabajo>, Void>() {
                @Override
                protected void onProgressUpdate(List<PautaTrabajo>... values) {
                    super.onProgressUpdate(values);
                    if (values.length > 0) {
                        if (values[0] != null) {
                            listener.loaded(values[0]);
                        } else {
                            listener.error("get Listapauta error 2");
                        }
                    } else {
                        listener.error("get ListaPauta error 1");
                    }
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    List<PautaTrabajo> list;
                    if (id.isEmpty()) {
                        list = pautaTrabajoDataBase.getAllPautaTrabajo("usuario='" + UserPreference.getMail(activity != null ? activity : context).toUpperCase() + "'" + stringWhere);
                    } else {
                        list = pautaTrabajoDataBase.getAllPautaTrabajo("usuario='" + UserPreference.getMail(activity != null ? activity : context).toUpperCase() + "' AND pauta_trabajo_nro_ot = '" + id + "' " + stringWhere);
                    }

                    // publishProgress passes the list, or null on failure, to onProgressUpdate on
                    // the main thread, which chooses loaded or error.
                    publishProgress(list);
                    pautaTrabajoDataBase.close();
                    return null;
                }
            };
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
            listener.error("");
            pautaTrabajoDataBase.close();
        }


    }

    /**
     * Local-only save: sets sync true, the flag syncPAUTA filters on, updates the row through the
     * shared field helper and reports sync(). The helper stays open for the next call.
     */
    public void updatePautaTrabajoDataBase(final ServiceManagerHandler<String> listener, PautaTrabajo pautaTrabajo) {
        if (this.pautaTrabajoDataBase == null) {
            this.pautaTrabajoDataBase = new PautaTrabajoDataBase(this.activity != null ? this.activity : this.context);
        }
        pautaTrabajo.setSync(true);
        this.pautaTrabajoDataBase.update(pautaTrabajo);
        listener.sync();

    }

    /**
     * Online, the three text fields are posted through updatePautaTrabajo and the listener hears
     * the server's loaded or error. The local row is updated in every case, and sync() is reported
     * only when the device is offline.
     */
    public void updatePautaTrabajoDataBase(final ServiceManagerHandler<String> listener, PautaTrabajo pautaTrabajo, String puntoCliente, String direccion, String lugarMuestreo) {
        if (SystemUtils.isNetworkAvailable(this.activity != null ? this.activity : this.context))
            updatePautaTrabajo(listener, pautaTrabajo.getId_pautat(), puntoCliente, direccion, lugarMuestreo);

        if (this.pautaTrabajoDataBase == null) {
            this.pautaTrabajoDataBase = new PautaTrabajoDataBase(this.activity != null ? this.activity : this.context);
        }
        pautaTrabajo.setSync(true);
        this.pautaTrabajoDataBase.update(pautaTrabajo);
        if (!SystemUtils.isNetworkAvailable(this.activity != null ? this.activity : this.context))
            listener.sync();
    }

    /**
     * Posts only the three editable text fields of one PautaTrabajo, as
     * {"pauta":{"id_pautat","puntocliente","direccion","lugarmuestreo"}}, to Pauta/. sendPautaJson
     * uses the same endpoint for whole completed pautas. Nothing local is changed here.
     */
    public void updatePautaTrabajo(final ServiceManagerHandler<String> listener, String id, String puntoCliente, String direccion, String lugarMuestreo) {
        JSONObject jsonObjectSend = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id_pautat", id);
            jsonObject.put("puntocliente", puntoCliente);
            jsonObject.put("direccion", direccion);
            jsonObject.put("lugarmuestreo", lugarMuestreo);
            jsonObjectSend.put("pauta", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, base_url + "Pauta/", jsonObjectSend, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only the "status" field is read; "OK" in any letter case means the server
                    // accepted the change.
                    if (response.getString("status").equalsIgnoreCase("OK")) {
                        listener.loaded("ok");

                    } else {
                        listener.error("error");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.error("error 2");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.error("");
                Log.e("update orden ", "ERROR");
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    Log.e("Volley", "Error. HTTP Status Code:" + response.statusCode);
                }

                if (error instanceof TimeoutError) {
                    Log.e("Volley", "TimeoutError");
                } else if (error instanceof NoConnectionError) {
                    Log.e("Volley", "NoConnectionError");
                } else if (error instanceof AuthFailureError) {
                    Log.e("Volley", "AuthFailureError");
                } else if (error instanceof ServerError) {
                    Log.e("Volley", "ServerError");
                } else if (error instanceof NetworkError) {
                    Log.e("Volley", "NetworkError");
                } else if (error instanceof ParseError) {
                    Log.e("Volley", "ParseError");
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Accept", "application/json");
                return headers;
            }
        };


        // 12000 ms initial timeout, with Volley's default retries and backoff.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(12000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        jsonRequest.setShouldCache(false);
        queue.add(jsonRequest);
    }

    /**
     * servicios de los item de paut de trabajo
     *
     * @param listener para manejar la respuesta
     * @param id_pauta id de la pauta de trabajo
     * @param estado   (ANTES o DESPUES)
     */

    private void getListItemPautaTrabajo(final ServiceManagerHandler<ItemPauta> listener, final String id_pauta, final String estado) {

        // Closed on each answer path of the offline branch and on the two loaded paths of the
        // online branch.
        final ItemPautaTrabajoDataBase itemPautaTrabajoDataBase = new ItemPautaTrabajoDataBase(this.activity != null ? this.activity : this.context);
        if (!SystemUtils.isNetworkAvailable(this.activity != null ? this.activity : this.context)) {
            try {
                // estado is reduced to its uppercased first letter, so "ANTES", "antes" and "A"
                // all select indicador 'A'. An empty estado throws in substring and ends in
                // error("").
                List<ItemPauta> list = itemPautaTrabajoDataBase.getAllItemPautaTrabajo("usuario='" + UserPreference.getMail(activity != null ? activity : context).toUpperCase() + "' AND item_pauta_trabajo_indicador='" + estado.substring(0, 1).toUpperCase() + "' AND item_pauta_trabajo_id_pauta = '" + escapeSql(id_pauta) + "'");
                if (list != null) {
                    listener.loaded(list);
                } else {
                    listener.error("");
                }
                itemPautaTrabajoDataBase.close();
            } catch (Exception e) {
                e.printStackTrace();
                listener.error("");
                itemPautaTrabajoDataBase.close();
            }
        } else {

            String URL = base_url + "DetPauta/";
            Log.e("detalle pauta",URL);

            // Online: GET DetPauta/ with the id in the "id_pautat" header. The server returns
            // items of both indicators, and only those matching estado's first letter are kept.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, URL, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                            Log.e("response 33 ", response.toString());
                            JSONArray array = response.getJSONArray("items");
                            List<ItemPauta> list = new ArrayList<>();

                            // An empty array answers with an empty list right away, and nothing is
                            // stored.
                            if(array.length() == 0){
                                Log.e("Punto de Muestreo VACIA",id_pauta + "");
                                listener.loaded(list);
                                itemPautaTrabajoDataBase.close();
                            }else{
                                Log.e("DETALLE PAUTA OK","------------------> OK");
                                for (int i = 0; i < array.length(); i++) {
                                    final ItemPauta m = gson.fromJson(array.get(i).toString(), ItemPauta.class);
                                    m.setUsuario(UserPreference.getMail(activity != null ? activity : context).toUpperCase());
                                    // Matching is case-insensitive against the item's indicador. A
                                    // null indicador never matches, because equalsIgnoreCase(null)
                                    // returns false.
                                    if (estado.substring(0, 1).toUpperCase().equalsIgnoreCase(m.getIndicador())) {
                                        list.add(m);

                                        // Inserted only when no row has this id, so items already
                                        // edited locally are not overwritten by the server copy.
                                        List<ItemPauta> item = itemPautaTrabajoDataBase.getAllItemPautaTrabajo("_id = '" + escapeSql(m.getIdParampauta()) + "' ");
                                        if (item != null) {
                                            if (item.isEmpty()) {
                                                itemPautaTrabajoDataBase.addItemPautaTrabajo(m);
                                            }
                                        }

                                    }
                                }
                                // The answer holds only the items whose indicador matched, whether
                                // they were newly stored or already present.
                                listener.loaded(list);
                                itemPautaTrabajoDataBase.close();
                            }


                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.error("error ");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    NetworkResponse response = error.networkResponse;
                    if (response != null) {
                        Log.e("Volley", "Error. HTTP Status Code:" + response.statusCode);
                    }

                    // Here each error class gets its own listener call. NoConnectionError must be
                    // checked before its superclass NetworkError; otherwise it would report "nada"
                    // instead of an empty message. ParseError and any unlisted class report
                    // "error-fatal".
                    if (error instanceof TimeoutError) {
                        Log.e("Volley", "TimeoutError");
                        listener.error("");
                    } else if (error instanceof NoConnectionError) {
                        Log.e("Volley", "NoConnectionError");
                        listener.error("");
                    } else if (error instanceof AuthFailureError) {
                        Log.e("Volley", "AuthFailureError");
                        listener.error("");
                    } else if (error instanceof ServerError) {
                        Log.e("Volley", "ServerError");
                        listener.error("");

                        try {
                            String responseBody = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                            JSONObject data = new JSONObject(responseBody);
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    } else if (error instanceof NetworkError) {
                        Log.e("Volley", "NetworkError");
                        listener.error("nada");
                    } else {
                        listener.error("error-fatal");
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("id_pautat", id_pauta);

                    return map;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // 10000 ms initial timeout, with Volley's default retries and backoff.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsonRequest.setShouldCache(false);
            queue.add(jsonRequest);


        }
    }

    /**
     * servicios de los item de paut de trabajo
     *
     * @param listener para manejar la respuesta
     * @param id_pauta id de la pauta de trabajo
     * @param estado   (ANTES o DESPUES)
     */

    public void getListItemPautaTrabajoDataBase(final ServiceManagerHandler<ItemPauta> listener, final String id_pauta, final String estado, final String extraWhere) {

        // Unlike the other local getters, this runs synchronously on the caller's thread, so
        // loaded or error fires before the method returns.
        final ItemPautaTrabajoDataBase itemPautaTrabajoDataBase = new ItemPautaTrabajoDataBase(this.activity != null ? this.activity : this.context);

        try {
            String queryStatement = "";

            // An empty estado drops the indicador filter and returns both "A" and "D" items.
            // extraWhere follows a space and must carry its own AND, as in createJsonPAUTA's " AND
            // sync = 1".
            if (!estado.isEmpty()) {
                queryStatement = "usuario='" + UserPreference.getMail(activity != null ? activity : context).toUpperCase() + "' AND item_pauta_trabajo_indicador='" + estado.substring(0, 1).toUpperCase() + "' AND item_pauta_trabajo_id_pauta = '" + id_pauta + "' " + extraWhere;
            } else {
                queryStatement = "usuario='" + UserPreference.getMail(activity != null ? activity : context).toUpperCase() + "' AND item_pauta_trabajo_id_pauta = '" + id_pauta + "' " + extraWhere;
            }


            ArrayList<ItemPauta> list = itemPautaTrabajoDataBase.getAllItemPautaTrabajo(queryStatement);
            if (list != null) {
                // A null list from the helper means the query failed; an empty list is still
                // delivered through loaded.
                listener.loaded(list);
            } else {
                listener.error("error 1");
            }

            itemPautaTrabajoDataBase.close();
        } catch (Exception e) {
            e.printStackTrace();
            listener.error("exception");
            itemPautaTrabajoDataBase.close();
        }
    }

    /**
     * Saves an edited item with sync true, the flag createJsonPAUTA's item query filters on. It
     * reports sync() before closing the helper.
     */
    public void updateItemPautaTrabajoDataBase(final ServiceManagerHandler<String> listener, ItemPauta itemPauta) {
        ItemPautaTrabajoDataBase itemPautaTrabajoDataBase = new ItemPautaTrabajoDataBase(this.activity != null ? this.activity : this.context);
        itemPauta.setSync(true);
        itemPautaTrabajoDataBase.update(itemPauta);
        listener.sync();
        itemPautaTrabajoDataBase.close();
    }

    /**
     * para la lista de las imagenes de las pautas
     *
     * @param listener para extraer la respeusta del server
     * @param id       id de la pauta de trabajo
     * @param estado   para saber si los buscamos ANTES O DESPUES
     */

    private void getListImagePauta(final ServiceManagerHandler<ImagePauta> listener, String id, final String estado) {
        // Follows the same offline and online split as getListItemPautaTrabajo, but for images;
        // estado is again reduced to its uppercased first letter.
        final ImagePautaDataBase imagePautaDataBase = new ImagePautaDataBase(this.activity != null ? this.activity : this.context);
        if (!SystemUtils.isNetworkAvailable(this.activity != null ? this.activity : this.context)) {
            try {
                ArrayList<ImagePauta> list = imagePautaDataBase.getListImagePauta("usuario='" + UserPreference.getMail(activity != null ? activity : context).toUpperCase() + "' AND image_pauta_indicador='" + estado.substring(0, 1).toUpperCase() + "' AND image_pauta_id_pauta = '" + escapeSql(id) + "'");
                if (list != null) {
                    listener.loaded(list);
                } else {
                    listener.error("");
                }

                imagePautaDataBase.close();
            } catch (Exception e) {
                e.printStackTrace();
                listener.error("");
                imagePautaDataBase.close();
            }
        } else {
            // Online: GET Fotos/ with the id in "id_pautat". Images whose indicador matches
            // estado's first letter are kept and stored.
            String URL = base_url + "Fotos/";
            Log.e("fotos ", URL);
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, URL, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        try {
                            JSONArray array = response.getJSONArray("items");
                            List<ImagePauta> list = new ArrayList<>();

                            for (int i = 0; i < array.length(); i++) {

                                final ImagePauta m = gson.fromJson(array.get(i).toString(), ImagePauta.class);
                                m.setUsuario(UserPreference.getMail(activity != null ? activity : context).toUpperCase());
                                if (estado.substring(0, 1).toUpperCase().equalsIgnoreCase(m.getIndicador())) {
                                    list.add(m);


                                    List<ImagePauta> item = imagePautaDataBase.getListImagePauta("db_image_pauta._id = '" +
                                            escapeSql(m.getImage()) + "' ");

                                    // Server images are saved with sync false, inserted when new
                                    // and updated otherwise. postImagenPautaRecursive posts only
                                    // images whose isSync() is true, so it never sends these back.
                                    if (item != null && item.isEmpty()) {
                                        m.setSync(false);
                                        imagePautaDataBase.addImagePauta(m);
                                    } else {

                                        m.setSync(false);
                                        imagePautaDataBase.update(m);
                                    }
                                }
                            }
                            // The answer lists only the matching images, and the helper closes
                            // after the listener returns.
                            listener.loaded(list);
                            imagePautaDataBase.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            imagePautaDataBase.close();
                            listener.error("Error 2");
                        }
                    } else {
                        imagePautaDataBase.close();
                        listener.error("Error 3");
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.error("");
                    Log.e("imagen pauta ", "ERROR");
                    NetworkResponse response = error.networkResponse;
                    if (response != null) {
                        Log.e("Volley", "Error. HTTP Status Code:" + response.statusCode);
                    }

                    if (error instanceof TimeoutError) {
                        Log.e("Volley", "TimeoutError");
                    } else if (error instanceof NoConnectionError) {
                        Log.e("Volley", "NoConnectionError");
                    } else if (error instanceof AuthFailureError) {
                        Log.e("Volley", "AuthFailureError");
                    } else if (error instanceof ServerError) {
                        Log.e("Volley", "ServerError");
                    } else if (error instanceof NetworkError) {
                        Log.e("Volley", "NetworkError");
                    } else if (error instanceof ParseError) {
                        Log.e("Volley", "ParseError");
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("id_pautat", id);

                    return map;
                }
            };
            jsonRequest.setShouldCache(false);
            queue.add(jsonRequest);

        }
    }

    /**
     * Para obtener las imagenes de una pauta desde la base de datos
     *
     * @param listener para saber si existen
     * @param id       id de la pauta de trabajo
     * @param estado   q indica si queremos antes o despues
     */


    public void getListImagePautaDataBase(final ServiceManagerHandler<ImagePauta> listener, final String id, final String estado, final String extraWhere) {

        // Builds one of four WHERE shapes. Example from syncImage: id "" and estado "" with
        // extraWhere " AND sync = 1" give the user filter followed directly by " AND sync = 1".
        final ImagePautaDataBase imagePautaDataBase = new ImagePautaDataBase(this.activity != null ? this.activity : this.context);
        try {

            String queryStatement = "";

                 if (id.isEmpty()) {
                    // With an empty id but a non-empty estado, extraWhere comes after " AND " and
                    // must not start with AND; estado itself adds no filter in this case.
                    if (!estado.isEmpty()) {

                        queryStatement = "usuario='" + UserPreference.getMail(activity != null ? activity : context).toUpperCase() + "' AND " + extraWhere;

                    } else {

                        queryStatement = "usuario = '" + UserPreference.getMail(activity != null ? activity : context).toUpperCase() + "' " + extraWhere;

                    }

                } else {

                    // With an id, estado's first letter filters image_pauta_indicador; without
                    // estado, images of both indicators for that id are returned.
                    if (!estado.isEmpty()) {

                        queryStatement = "usuario='" + UserPreference.getMail(activity != null ? activity : context).toUpperCase() + "' AND image_pauta_indicador = '" + estado.substring(0, 1).toUpperCase() + "' AND image_pauta_id_pauta = '" + id + "' " + extraWhere;

                    } else {
                        queryStatement = "usuario = '" + UserPreference.getMail(activity != null ? activity : context).toUpperCase() + "' AND image_pauta_id_pauta = '" + id + "' " + extraWhere;
                    }
                }

            Log.e("Query image", queryStatement);
            // Synchronous read, so the listener is called before this method returns.
            ArrayList<ImagePauta> list = imagePautaDataBase.getListImagePauta(queryStatement);
            if (list != null) {
                listener.loaded(list);
            } else {
                listener.error("error");
            }
            imagePautaDataBase.close();
        } catch (Exception e) {
            e.printStackTrace();
            listener.error("");
        }
    }

    /**
     * Para las imagenes en la lista de la pauta de trabajo
     *
     * @param listener  para saber si fue guardad
     * @param imagePauta en si
     */

    public void addImagenPautaDataBase(final ServiceManagerHandler<String> listener, ImagePauta imagePauta) {
        // Stores a new image for the current user with sync true, which is what
        // postImagenPautaRecursive requires before posting, and reports sync() right away. Nothing
        // is sent to the server here.
        final ImagePautaDataBase imagePautaDataBase = new ImagePautaDataBase(this.activity != null ? this.activity : this.context);
        imagePauta.setSync(true);
        imagePauta.setUsuario(UserPreference.getMail(activity != null ? activity : context).toUpperCase());
        imagePautaDataBase.addImagePauta(imagePauta);
        listener.sync();
        imagePautaDataBase.close();
    }
    public void sendSigned(final ServiceManagerHandler<String> listener, final ImagePauta imagePauta) {

        // Same steps as addImagenPautaDataBase: the image is stored locally with sync true and is
        // sent later by syncImage, not by this method.
        final ImagePautaDataBase imagePautaDataBase = new ImagePautaDataBase(this.activity != null ? this.activity : this.context);
        imagePauta.setSync(true);
        imagePauta.setUsuario(UserPreference.getMail(activity != null ? activity : context).toUpperCase());
        imagePautaDataBase.addImagePauta(imagePauta);
        listener.sync();
        imagePautaDataBase.close();
    }


    /**
     * Obtener la observaciones de la OT
     * @param listener para saber si existen
     * @param clave id de la OT
     * @param nivel nos indica si es obs de la OT
     * @param extraWhere query refinada
     */

    private void getListObservacionesDataBase(final ServiceManagerHandler<Observacion> listener, final String clave, final String nivel, final String extraWhere) {

        // Synchronous read of this user's observations for one clave and nivel. createJsonOT
        // passes the order's id with nivel "OT" and createJsonPAUTA passes the pauta id with
        // "PAUTA", each followed by a sync filter in extraWhere.
        final ObservacionDataBase observacionDataBase = new ObservacionDataBase(this.activity != null ? this.activity : this.context);

        try {

            // clave and nivel are escaped here, while extraWhere is appended as given and must
            // start with its own AND.
            String queryStatement = "usuario= '" + UserPreference.getMail(activity != null ? activity : context).toUpperCase() + "' AND observacion_clave ='" + escapeSql(clave) + "' AND observacion_nivel = '" + escapeSql(nivel) + "' " + extraWhere;

            List<Observacion> list = observacionDataBase.getAllObservaciones(queryStatement);

            if (list != null) {
                listener.loaded(list);
            } else {
                listener.error("error");
            }

            Log.e("Observacion where  ", queryStatement);
            Log.e("Observacion lista ", "-> " + list.size());
            observacionDataBase.close();
        } catch (Exception e) {
            e.printStackTrace();
            listener.error("");
        }
    }


    /**
     * Agregar la observacion a la base data
     * @param listener para saber si fue guardada
     * @param observacion a guardar
     */

    public void addObservacionesDataBase(final ServiceManagerHandler<String> listener, final Observacion observacion) {
        // Sets sync true before saving; the upload builders later select observations by sync =
        // estado_sync. It reports sync() before closing the helper.
        final ObservacionDataBase observacionDataBase = new ObservacionDataBase(this.activity != null ? this.activity : this.context);
        observacion.setSync(true);
        observacionDataBase.addObservacion(observacion);
        listener.sync();
        observacionDataBase.close();
    }

    /**
     * servicio de las ordenes de trabajo canceladas
     *
     * @param listener para saber que sucedio
     * @param usuario  usuario de la app
     */


    public void getOtCanceladas(final ServiceManagerHandler<String> listener, final String usuario) {

        // Offline: only reports whether this user has any local order, "ok" for at least one and
        // an empty error otherwise.
        final OrdenTrabajoDataBase ordenTrabajoDataBase = new OrdenTrabajoDataBase(this.activity != null ? this.activity : this.context);
        if (!SystemUtils.isNetworkAvailable(this.activity != null ? this.activity : this.context)) {
            try {
                List<OrdenTrabajo> list = ordenTrabajoDataBase.getAllOrdenTrabajo("usuario='" + UserPreference.getMail(activity != null ? activity : context).toUpperCase() + "'");
                if (list != null) {
                    if (!list.isEmpty()) {
                        listener.loaded("ok");
                    } else {
                        listener.error("");
                    }
                } else {
                    listener.error("");
                }
                ordenTrabajoDataBase.close();
            } catch (Exception e) {
                e.printStackTrace();
                listener.error("");
                ordenTrabajoDataBase.close();
            }
        } else {
            // Online: GET Canceladas/ for the user in the "usuario" header, then deletes each
            // listed order locally.
            String URL = base_url + "Canceladas/";
            Log.e("Canceladas ", URL);
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, URL, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        try {
                            JSONArray array = response.getJSONArray("items");
                            for (int i = 0; i < array.length(); i++) {
                                OTCanceladas m = gson.fromJson(array.get(i).toString(), OTCanceladas.class);
                                Log.e("OT Cancelada", m.getNroOrdent() + "");
                                // Entries that failed to parse or lack an order number are skipped
                                // instead of deleting anything.
                                if (m != null && m.getNroOrdent() != null) {
                                    // A bare OrdenTrabajo with only its id and number is passed to
                                    // delete; its other fields stay at their defaults.
                                    OrdenTrabajo ordenTrabajoCancelada = new OrdenTrabajo();
                                    ordenTrabajoCancelada.setId_ordent("" + m.getIdOrdent());
                                    ordenTrabajoCancelada.setNroOrdent(m.getNroOrdent());
                                    ordenTrabajoDataBase.delete(ordenTrabajoCancelada, activity != null ? activity : context);
                                }
                            }
                            // Answers "ok" after the whole array is processed, even when it was
                            // empty.
                            listener.loaded("ok");
                            ordenTrabajoDataBase.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ordenTrabajoDataBase.close();
                            listener.error("Error 2");
                        }
                    } else {
                        ordenTrabajoDataBase.close();
                        listener.error("Error 3");
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.error("");
                    Log.e("imagen pauta ", "ERROR");
                    NetworkResponse response = error.networkResponse;
                    if (response != null) {
                        Log.e("Volley", "Error. HTTP Status Code:" + response.statusCode);
                    }

                    if (error instanceof TimeoutError) {
                        Log.e("Volley", "TimeoutError");
                    } else if (error instanceof NoConnectionError) {
                        Log.e("Volley", "NoConnectionError");
                    } else if (error instanceof AuthFailureError) {
                        Log.e("Volley", "AuthFailureError");
                    } else if (error instanceof ServerError) {
                        Log.e("Volley", "ServerError");
                    } else if (error instanceof NetworkError) {
                        Log.e("Volley", "NetworkError");
                    } else if (error instanceof ParseError) {
                        Log.e("Volley", "ParseError");
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("usuario", usuario);

                    return map;
                }
            };
            jsonRequest.setShouldCache(false);
            queue.add(jsonRequest);


        }
    }

    @SuppressLint("StaticFieldLeak")
    public void syncOT() {

        // Only runs with a network. It picks local orders with codestado 5 whose sync column
        // equals estado_sync and hands each one to createJsonOT. There is no overall result; each
        // order is posted and deleted on its own.
        if (SystemUtils.isNetworkAvailable(this.activity != null ? this.activity : this.context)) {

            final String whereCondition = "sync = " + estado_sync + " AND orden_trabajo_codestado =  5";
            getListOrdenTrabajoDataBase(new ServiceManagerHandler<OrdenTrabajo>() {
                @Override
                public void loaded(List<OrdenTrabajo> object) {
                    super.loaded(object);
                    if (object != null) {
                        for (int i = 0; i < object.size(); i++) {
                            createJsonOT(object.get(i));
                        }
                    }
                }

                @Override
                public void error(String message) {
                    super.error(message);
                }
            }, whereCondition);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void syncPAUTA() {

        // Has no network check of its own. Rows with codestado 3 and sync = estado_sync go to
        // createJsonPAUTA, and a failed post only logs, which leaves the row for the next pass.
        String whereCondition = " AND sync = " + estado_sync + " AND pauta_trabajo_codestado =  3";
        getListPautaTrabajoDataBase(new ServiceManagerHandler<PautaTrabajo>() {
            @Override
            public void loaded(List<PautaTrabajo> object) {
                super.loaded(object);
                if (object != null) {
                    Log.e("PAUTAS SOLITARIOS ", " -> " + object.size());
                    for (int i = 0; i < object.size(); i++) {
                        createJsonPAUTA(object.get(i));
                    }
                }
            }

            @Override
            public void error(String message) {
                super.error(message);
            }
        }, "", whereCondition);
    }

    public void syncImage() {

        // This helper is passed down to postImagenPautaRecursive, which deletes uploaded rows
        // through it and closes it when the list is exhausted.
        final ImagePautaDataBase imagePautaDataBase = new ImagePautaDataBase(this.activity != null ? this.activity : this.context);

        String whereCondition =  " AND sync = " + estado_sync;
        getListImagePautaDataBase(new ServiceManagerHandler<ImagePauta>() {
            @Override
            public void loaded(List<ImagePauta> object) {
                super.loaded(object);
                if (object != null) {
                    Log.e("SYNC image", " -> " + object.size());
                    // Uploads run one after another. The handler only calls the empty defaults, so
                    // nothing reports back when the pass finishes.
                    postImagenPautaRecursive(new ServiceManagerHandler<String>() {
                        @Override
                        public void loaded(String object) {
                            super.loaded(object);
                        }

                        @Override
                        public void error(String message) {
                            super.error(message);
                        }

                        @Override
                        public void sync() {
                            super.sync();
                        }
                    }, object, imagePautaDataBase);
                }
            }

            @Override
            public void error(String message) {
                super.error(message);
            }
        }, "", "", whereCondition);
    }


    /**
     * Doubles single quotes so a value can sit inside a quoted SQL literal; for example d'agua
     * becomes d''agua. A null value becomes the text "null".
     */
    private static String escapeSql(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * La contraseña se guarda en el equipo solo como hash PBKDF2, con el usuario como sal
     */
    private static String hashPass(String user, String pass) {
        // PBKDF2 with HMAC-SHA1, 10000 iterations and a 256-bit output, encoded as Base64 without
        // line breaks. The salt is "usuario:" plus the lowercased user, so TECNICO1 and tecnico1
        // give the same digest for the same password. The result is the same on every call, which
        // the offline comparison in login relies on.
        try {
            PBEKeySpec spec = new PBEKeySpec(pass.toCharArray(), ("usuario:" + user.toLowerCase()).getBytes("UTF-8"), 10000, 256);
            return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), Base64.NO_WRAP);
        } catch (Exception e) {
            // A missing algorithm or charset becomes an unchecked exception, so login and
            // updateLogin fail on the spot instead of storing a digest.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Callback base with empty defaults, so callers override only what they need. loaded(T)
     * carries one value such as a status string, loaded(List<T>) a list of records, error a
     * message, and sync() a local-only save. Which ones fire depends on the method and on
     * connectivity.
     */
    public abstract static class ServiceManagerHandler<T> {
        public void loaded(T object) {

        }

        public void loaded(List<T> object) {

        }

        public void error(String message) {

        }

        public void sync() {

        }
    }

    public void createJsonOT(final OrdenTrabajo object) {
        JSONObject jObjectOt = new JSONObject();

        // This switch only refreshes the in-memory estado text of the order. The payload always
        // carries codestado "5" and "TERMINADA", whatever the order's own code is.
        switch (object.getCodestado()) {
            case 1:
                object.setEstado("ASIGNADA");
                break;
            case 2:
                object.setEstado("EN PROCESO");
                break;
            case 3:
                object.setEstado("PENDIENTE LABORATORIO");
                break;
            case 4:
                object.setEstado("PENDIENTE CLIENTE");
                break;
            case 5:
                object.setEstado("TERMINADA");
                break;
            case 6:
                object.setEstado("POR FIRMAR");
                break;
        }


        try {
            jObjectOt.put("nro_ordent", object.getNroOrdent());
            jObjectOt.put("codestado", "5");//Codigo de terminado
            jObjectOt.put("estado", "TERMINADA");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final JSONArray json_item_observacion = new JSONArray();

        // Observations are looked up by the order's id_ordent with nivel "OT", and the read is
        // synchronous, so the order is posted before createJsonOT returns. If that read reports
        // error, the override does nothing and this order is not posted on this pass.
        getListObservacionesDataBase(new ServiceManagerHandler<Observacion>() {
            @Override
            public void loaded(List<Observacion> listObservacion) {
                super.loaded(listObservacion);
                if (listObservacion != null) {
                    Log.e("SYNC OBSERVACION OT", " -> " + listObservacion.size());

                    for (int i = 0; i < listObservacion.size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("tipo", listObservacion.get(i).getTipo());
                            jsonObject.put("observacion", listObservacion.get(i).getObservacion());
                            jsonObject.put("fecha", listObservacion.get(i).getFecha());
                            jsonObject.put("usuario", listObservacion.get(i).getUsuario());
                            json_item_observacion.put(jsonObject);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // The "observaciones" key is added only when at least one observation was
                        // converted. Final shape:
                        // {"ordent":{"nro_ordent","codestado","estado","observaciones":[{tipo,observacion,fecha,usuario}]}}.
                        if (json_item_observacion.length() > 0) {
                            jObjectOt.put("observaciones", json_item_observacion);
                        }
                        try {
                            JSONObject jObjectTot = new JSONObject();
                            jObjectTot.put("ordent", jObjectOt);
                            Log.e("JSON OT", jObjectTot.toString());
                            // Handing off to sendOTJson is the last step; the order is deleted
                            // locally only if the server answers "OK".
                            sendOTJson(jObjectTot, object);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONObject jObjectTot = new JSONObject();
                        jObjectTot.put("ordent", jObjectOt);
                        Log.e("JSON OT", jObjectTot.toString());
                        sendOTJson(jObjectTot, object);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void error(String message) {
                super.error(message);
            }
        }, object.getId_ordent(), "OT", " AND sync = " + estado_sync);
    }

    public void createJsonPAUTA(final PautaTrabajo object) {
        JSONObject jObjectPauta = new JSONObject();
        try {
            // Builds and posts the payload for one completed PautaTrabajo: its order number and
            // id, start and end dates, codestado "3" with "COMPLETADA", its items and its
            // observations.
            jObjectPauta.put("nro_ordent", object.getNro_ot());
            jObjectPauta.put("id_pautat", object.getId_pautat());


            // A missing date, or the literal text "null", is replaced by the device's current
            // time, formatted with the pattern dd/MM/yyyy HH:mm in the default time zone.
            if (object.getFecha_inicio() != null && !object.getFecha_inicio().equalsIgnoreCase("null")) {
                jObjectPauta.put("fecha_inicio", object.getFecha_inicio());
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                jObjectPauta.put("fecha_inicio", dateFormat.format(new Date()));
            }

            if (object.getFecha_termino() != null && !object.getFecha_termino().equalsIgnoreCase("null")) {
                jObjectPauta.put("fecha_termino", object.getFecha_termino());
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                jObjectPauta.put("fecha_termino", dateFormat.format(new Date()));
            }

            jObjectPauta.put("codestado", "3");//completada de acuerdo a la base data
            jObjectPauta.put("estado", "COMPLETADA");

        } catch (Exception e) {
            e.printStackTrace();
        }

        final JSONArray json_items = new JSONArray();
        final JSONArray json_item_observacion = new JSONArray();


        // Items of both indicators (estado "") with sync = estado_sync are read synchronously. If
        // there are none, nothing is posted and the pauta stays in the table for the next pass.
        getListItemPautaTrabajoDataBase(new ServiceManagerHandler<ItemPauta>() {
            @Override
            public void loaded(List<ItemPauta> listItem) {
                super.loaded(listItem);

                if (listItem != null) {
                    Log.e("SYNC ITEM ", " -> " + listItem.size());
                    if (!listItem.isEmpty()) {

                        for (int i = 0; i < listItem.size(); i++) {

                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("id_parampauta", listItem.get(i).getIdParampauta());

                                // Every item is reported as executed with "S"; what comes next
                                // depends on tipo_medida.
                                jsonObject.put("ejecutado", "S");

                                // F, H and T send getOpciones under "opcion"; L sends getValor
                                // under "opcion"; N sends getValor under "valor"; any other type
                                // sends getEjecutado under "valor" when it is non-null. A null
                                // tipo_medida makes the String switch throw, and the catch keeps
                                // the item with only id_parampauta and ejecutado.
                                switch (listItem.get(i).getTipo_medida()) {
                                    case "F":
                                    case "H":
                                    case "T":
                                        jsonObject.put("opcion", listItem.get(i).getOpciones());
                                        break;
                                    case "L":
                                        jsonObject.put("opcion", listItem.get(i).getValor());
                                        break;
                                    case "N":
                                        jsonObject.put("valor", listItem.get(i).getValor());
                                        break;
                                    default:
                                        if (listItem.get(i).getEjecutado() != null) {
                                            jsonObject.put("valor", listItem.get(i).getEjecutado());
                                        }
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            json_items.put(jsonObject);
                        }

                        try {
                            jObjectPauta.put("items", json_items);

                            // Observations for this pauta id with nivel "PAUTA". The post happens
                            // only inside this callback, so a failed observation read leaves the
                            // pauta unsent.
                            getListObservacionesDataBase(new ServiceManagerHandler<Observacion>() {
                                @Override
                                public void loaded(List<Observacion> listObservacion) {
                                    super.loaded(listObservacion);

                                    if (listObservacion != null) {
                                        Log.e("GET OBSERVACION PAUTA", " -> " + listObservacion.size());

                                        for (int j = 0; j < listObservacion.size(); j++) {
                                            JSONObject jsonObjectObservacion = new JSONObject();
                                            try {
                                                jsonObjectObservacion.put("tipo", listObservacion.get(j).getTipo());
                                                jsonObjectObservacion.put("observacion", listObservacion.get(j).getObservacion());
                                                jsonObjectObservacion.put("fecha", listObservacion.get(j).getFecha());
                                                jsonObjectObservacion.put("usuario", listObservacion.get(j).getUsuario());
                                                json_item_observacion.put(jsonObjectObservacion);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        try {
                                            if (json_item_observacion.length() > 0) {
                                                jObjectPauta.put("observaciones", json_item_observacion);
                                            }
                                            JSONObject jObjectTot = new JSONObject();
                                            jObjectTot.put("pauta", jObjectPauta);

                                            Log.e("json pauta ", jObjectTot.toString());

                                            // Final shape:
                                            // {"pauta":{"nro_ordent","id_pautat","fecha_inicio","fecha_termino","codestado","estado","items":[...],"observaciones":[...]}},
                                            // where "observaciones" appears only when non-empty.
                                            sendPautaJson(jObjectTot, object);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }

                                @Override
                                public void error(String message) {
                                    super.error(message);
                                }
                            }, object.getId_pautat(), "PAUTA", " AND sync = " + estado_sync);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            @Override
            public void error(String message) {
                super.error(message);
            }
        }, object.getId_pautat(), "", " AND sync = " + estado_sync);

    }

    private void sendPautaJson(final JSONObject jsonObject, final PautaTrabajo pautaTrabajo) {

        // Posts a completed PautaTrabajo. On "OK" the local row is deleted, so the next syncPAUTA
        // pass does not send it again; on any other answer or error the row stays for a retry.
        // Items and observations are not deleted here.
        final PautaTrabajoDataBase pautaTrabajoDataBase = new PautaTrabajoDataBase(this.activity != null ? this.activity : this.context);

                JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, base_url + "Pauta/", jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e("response  pauta json", response.toString());
                            if (response.getString("status").equalsIgnoreCase("OK")) {

                                pautaTrabajoDataBase.delete(pautaTrabajo);
                                pautaTrabajoDataBase.close();
                            } else {
                                pautaTrabajoDataBase.close();
                                Log.e(" Volley Pauta json", "error 1");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            pautaTrabajoDataBase.close();
                            Log.e(" Volley Pauta json", "error 2");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetworkResponse response = error.networkResponse;
                        if (response != null) {
                            Log.e("Volley", "Error. HTTP Status Code:" + response.statusCode);
                        }

                        if (error instanceof TimeoutError) {
                            Log.e("Volley", "TimeoutError");
                        } else if (error instanceof NoConnectionError) {
                            Log.e("Volley", "NoConnectionError");
                        } else if (error instanceof AuthFailureError) {
                            Log.e("Volley", "AuthFailureError");
                        } else if (error instanceof ServerError) {
                            Log.e("Volley", "ServerError");
                        } else if (error instanceof NetworkError) {
                            Log.e("Volley", "NetworkError");
                        } else if (error instanceof ParseError) {
                            Log.e("Volley", "ParseError");
                        }
                        pautaTrabajoDataBase.close();
                        Log.e("Volley Pauta json", "error " + error.getMessage());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> params2 = new HashMap<String, String>();
                        params2.put("Content-Type", "application/json");
                        return params2;
                    }
                };
                jsonRequest.setShouldCache(false);
                // 25000 ms initial timeout, with Volley's default retries and backoff.
                jsonRequest.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(jsonRequest);

    }

    private void sendOTJson(final JSONObject jsonObject, final OrdenTrabajo ordenTrabajo) {

        // Posts one finished order to OT/ and deletes it locally only on "OK". Errors just close
        // the helper, which leaves the order for the next syncOT.
        final OrdenTrabajoDataBase ordenTrabajoDataBase = new OrdenTrabajoDataBase(this.activity != null ? this.activity : this.context);

                JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, base_url + "OT/", jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            Log.e("response ot json", response.toString());
                            if (response.getString("status").equalsIgnoreCase("OK")) {
                                ordenTrabajoDataBase.delete(ordenTrabajo, activity != null ? activity : context);
                                ordenTrabajoDataBase.close();
                            } else {
                                ordenTrabajoDataBase.close();
                                Log.e("OT json total", "error 1");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            ordenTrabajoDataBase.close();
                            Log.e("OT json total", "error 2");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ordenTrabajoDataBase.close();
                        Log.e("OT json", "error 3");
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        headers.put("Accept", "application/json");
                        return headers;
                    }
                };

                jsonRequest.setShouldCache(false);
                // 35000 ms initial timeout, with Volley's default retries and backoff.
                jsonRequest.setRetryPolicy(new DefaultRetryPolicy(35000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(jsonRequest);

    }

    private void postImagenPauta(final ServiceManagerHandler<String> listener, final ImagePauta imagePauta) {

        // Posts one image as {"id_pautat","indicador","foto"}, plus coordinates when present. The
        // listener hears loaded or error from the server's "status", but a transport error only
        // logs and calls neither; nothing local changes.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id_pautat", "" + imagePauta.getId_pautat());
            // indicador is cut to its uppercased first letter, as in the download queries. An
            // empty indicador throws here, and the request still goes out with only id_pautat.
            jsonObject.put("indicador", imagePauta.getIndicador().substring(0, 1).toUpperCase());
            jsonObject.put("foto", imagePauta.getImage());

            // Coordinates are sent only when non-empty, so a photo without a location omits the
            // keys instead of sending blanks.
            if(!imagePauta.getLatitud().isEmpty()){
                jsonObject.put("latitud", imagePauta.getLatitud());
            }
            if(!imagePauta.getLongitud().isEmpty()){
                jsonObject.put("longitud", imagePauta.getLongitud());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, base_url + "Fotos/", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.e("response image", "" + response.toString());
                    if (response.getString("status").equalsIgnoreCase("OK")) {
                        listener.loaded("ok");
                    } else {
                        listener.error("error");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.error("error 2");
                }
            }
        },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    Log.e("Volley", "Error. HTTP Status Code:" + response.statusCode);
                }


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("id_pautat", "" + imagePauta.getId_pautat());
                params.put("indicador", imagePauta.getIndicador().substring(0, 1).toUpperCase());
                params.put("foto", imagePauta.getImage());

                return params;
            }

            @Override
            public byte[] getBody() {
                // Delegates to JsonObjectRequest, so the JSON object built above is the body.
                return super.getBody();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Accept", "application/json");
                return headers;
            }


        };
        jsonRequest.setShouldCache(false);
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(35000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(jsonRequest);
    }

    private void postImagenPautaRecursive(final ServiceManagerHandler<String> listener, List<ImagePauta> listImage, final ImagePautaDataBase imagePautaDataBase) {
        if (!listImage.isEmpty()) {
            // Takes the head of the list and removes it from the caller's list. It is posted only
            // when isSync() is true, and every outcome, whether success, refusal or error,
            // recurses on the rest, so uploads go strictly one at a time.
            final ImagePauta imagePauta = listImage.get(0);
            listImage.remove(0);
            // Example: with [first sync true, second sync false, third sync true], the first is
            // posted; its response skips the second in the same call chain and posts the third;
            // that response finds the list empty, closes the helper and answers loaded("ok").
            if (imagePauta.isSync()) {

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id_pautat", "" + imagePauta.getId_pautat());
                    jsonObject.put("indicador", imagePauta.getIndicador().substring(0, 1).toUpperCase());
                    jsonObject.put("foto", imagePauta.getImage());
                    if(!imagePauta.getLatitud().isEmpty()){
                        jsonObject.put("latitud", imagePauta.getLatitud());
                    }
                    if(!imagePauta.getLongitud().isEmpty()){
                        jsonObject.put("longitud", imagePauta.getLongitud());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, base_url + "Fotos/", jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e("response image recsv", "" + response.toString());
                            if (response.getString("status").equalsIgnoreCase("OK")) {
                                // Only an accepted image is deleted locally. A refused one keeps
                                // sync true and is picked up by the next syncImage pass.
                                imagePautaDataBase.delete(imagePauta);
                            }
                            postImagenPautaRecursive(listener, listImage, imagePautaDataBase);

                        } catch (Exception e) {
                            e.printStackTrace();
                            postImagenPautaRecursive(listener, listImage, imagePautaDataBase);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetworkResponse response = error.networkResponse;
                        if (response != null) {
                            Log.e("Volley 131", "Error. HTTP Status Code:" + response.statusCode);
                        }


                        // A transport error still moves on to the next image instead of stopping
                        // the pass.
                        postImagenPautaRecursive(listener, listImage, imagePautaDataBase);


                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("id_pautat", "" + imagePauta.getId_pautat());
                        params.put("indicador", imagePauta.getIndicador().substring(0, 1).toUpperCase());
                        params.put("foto", imagePauta.getImage());

                        return params;
                    }

                    @Override
                    public byte[] getBody() {
                        return super.getBody();
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        headers.put("Accept", "application/json");
                        return headers;
                    }


                };
                jsonRequest.setShouldCache(false);
                jsonRequest.setRetryPolicy(new DefaultRetryPolicy(35000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                queue.add(jsonRequest);
            } else {
                // A skipped image recurses immediately on the same thread, with no request in
                // between.
                postImagenPautaRecursive(listener, listImage, imagePautaDataBase);
            }
        } else {
            Log.e("Fin Recursividad", "--- FIN---");
            // End of the chain: the helper handed in by syncImage is closed here, after the last
            // response, and only then is "ok" reported.
            imagePautaDataBase.close();
            listener.loaded("ok");
        }
    }
}
