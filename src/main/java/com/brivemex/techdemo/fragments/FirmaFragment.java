/*
 * Captures a handwritten signature, uploads a screenshot of the signature area, and moves the work
 * order to state 5. newInstance stores id_ot and nro_ot, and onAttach parses nro_ot into an int
 * and requires the host to implement OnCompletionListenerFirma. onCreateView wires the undo, redo
 * and stroke-width controls to the DrawingView and tracks through ListenerSign whether any stroke
 * exists. On send it validates the input, takes the screenshot, encodes it as Base64 JPEG and
 * passes it to ServiceManager.sendSigned. On the loaded or sync outcome it sets the matching
 * OrdenTrabajo's codestado to 5 through updateOrdenTrabajoDataBase, starts ServiceDataBase when
 * that update syncs, and then notifies the host.
 */
package com.brivemex.techdemo.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.SamplingOne;
import com.brivemex.techdemo.database.OrdenTrabajoDataBase;
import com.brivemex.techdemo.delegates.OnCompletionListenerFirma;
import com.brivemex.techdemo.dialog.StrokeSelectorDialog;
import com.brivemex.techdemo.model.ImagePauta;
import com.brivemex.techdemo.model.OrdenTrabajo;
import com.brivemex.techdemo.service.ServiceDataBase;
import com.brivemex.techdemo.service.ServiceManager;
import com.brivemex.techdemo.utils.FileManager;
import com.brivemex.techdemo.utils.PermissionManager;
import com.brivemex.techdemo.utils.ScreenShot;
import com.brivemex.techdemo.utils.UserPreference;
import com.brivemex.techdemo.view.ButtonCustom;
import com.brivemex.techdemo.view.DrawingView;
import com.brivemex.techdemo.view.EditTextCustom;
import com.brivemex.techdemo.view.TextViewCustom;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FirmaFragment extends Fragment implements OnCompletionListenerFirma{

/**
 * The upper bound passed to StrokeSelectorDialog. The starting width set in initDrawingView is 6.
 */
private static final int MAX_STROKE_WIDTH = 15;

private ButtonCustom enviar_firma;
private EditTextCustom box_cliente;
private LinearLayout panel_control;
private ImageView mRedoImageView,mUndoImageView,mStrokeImageView;private DrawingView mDrawingView;


private OnCompletionListenerFirma escucha;
private TextViewCustom text_recibido;
private ServiceManager serviceManager;
/**
 * Parsed from nro_ot and sent inside ImagePauta. It becomes 1 when parsing fails, so "12" gives 12
 * while "OT-12" gives 1.
 */
private int nro_ot_number;
private Context context;
private Activity activity;
/**
 * Written only by the ListenerSign callback. It becomes true once the reported stroke count is at
 * least 1 and goes back to false whenever a count below 1 arrives. The send button requires it.
 */
private boolean signed=false;
/**
 * Formats the current date as day/month/four-digit year for the receipt text.
 */
private SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd/MM/yyyy");
private String nro_ot,id_ot;

    private ImageView logo_empresa;
    private ProgressBar progress;
    private RelativeLayout wrapper;
    /**
     * Set in initDrawingView. mCurrentStroke below is also changed by the stroke dialog.
     */
    private int mCurrentColor,mCurrentBackgroundColor;

    private int mCurrentStroke;

    public static FirmaFragment newInstance(String id_ot, String nro_ot){
        FirmaFragment firmaFragment=new FirmaFragment();
        Bundle bundle=new Bundle();
        bundle.putString("id_ot",id_ot);
        bundle.putString("nro_ot",nro_ot);
        firmaFragment.setArguments(bundle);
        return firmaFragment;
    }




    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
        activity=getActivity();
        // The host check sits inside this block. Without arguments, escucha stays null and
        // onCompletionFirma does nothing.
        if(getArguments()!=null){
            if(getArguments().getString("id_ot")!=null)
                id_ot=getArguments().getString("id_ot");
            if(getArguments().getString("nro_ot")!=null){
                nro_ot=getArguments().getString("nro_ot");
                try {
                    // Any parse failure, not only a number-format one, is caught and replaced by
                    // 1.
                    nro_ot_number=Integer.parseInt(nro_ot);
                }
                catch (Exception c){
                    c.printStackTrace();
                    nro_ot_number=1;
                }
            }
            if(!(context instanceof OnCompletionListenerFirma))
                throw  new RuntimeException(context.toString()+" debes implementar EscuchaFragmento");
            this.escucha=(OnCompletionListenerFirma)context;

        }




    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root=inflater.inflate(R.layout.fragment_firma,container,false);


        mDrawingView=(DrawingView)root.findViewById(R.id.main_drawing_view);
        mRedoImageView=(ImageView)root.findViewById(R.id.main_redo_iv);
        mUndoImageView=(ImageView)root.findViewById(R.id.main_undo_iv);
        mStrokeImageView=(ImageView)root.findViewById(R.id.main_stroke_iv);

        logo_empresa=(ImageView)root.findViewById(R.id.logo_empresa);
        enviar_firma=(ButtonCustom)root.findViewById(R.id.enviar_firma);
        box_cliente=(EditTextCustom)root.findViewById(R.id.box_cliente);
        text_recibido=(TextViewCustom)root.findViewById(R.id.text_recibido);
        panel_control=(LinearLayout)root.findViewById(R.id.panel_control);
        wrapper=(RelativeLayout)root.findViewById(R.id.wrapper);
        progress=(ProgressBar)root.findViewById(R.id.progress);

        // The acuso_de_recibo resource is filled with the stored user name and then today's date.
        // Html.fromHtml renders any markup it contains.
        String cadena_tecnico=String.format(getResources().getString(R.string.acuso_de_recibo),
                UserPreference.getName(activity), simpleDateFormat.format(new Date()));

        text_recibido.setText(Html.fromHtml(cadena_tecnico));

        mRedoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawingView.redo();
            }
        });


        mUndoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawingView.undo();
            }
        });


        mStrokeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startStrokeSelectorDialog();

            }
        });

        enviar_firma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: at least one stroke first, then a non-empty client
                // name. The upload starts only when both pass.
                if(!signed){
                    Toast.makeText(activity,"Debe Firmar antes de enviar",Toast.LENGTH_SHORT).show();
                }
                else {
                    if(box_cliente.getText().toString().isEmpty()){
                        Toast.makeText(activity,"Favor complete su nombre",Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // The keyboard is hidden only when some view holds focus. The token comes
                        // from the clicked button.
                        if(activity.getCurrentFocus()!=null)
                        {
                            InputMethodManager imm=(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }

                        // Just before capture, the logo is shown and the controls and send button
                        // are hidden. The screenshot of wrapper therefore contains the logo and
                        // the signature but not the editing controls. All of them are restored
                        // right after the capture call.
                        logo_empresa.setVisibility(View.VISIBLE);
                        panel_control.setVisibility(View.GONE);
                        enviar_firma.setVisibility(View.GONE);
                        Bitmap bitmap = ScreenShot.takeScreenshot(wrapper);



                        logo_empresa.setVisibility(View.GONE);
                        progress.setVisibility(View.VISIBLE);
                        panel_control.setVisibility(View.VISIBLE);
                        enviar_firma.setVisibility(View.VISIBLE);
                        // USES_SINGLETON_INSTANCE chooses between one shared ServiceManager and a
                        // new one for each send.
                        if(SamplingOne.USES_SINGLETON_INSTANCE)
                            serviceManager=ServiceManager.getInstance(activity);
                        else
                            serviceManager=new ServiceManager(activity);
                        // There are three outcomes. Both loaded and sync hide the progress bar,
                        // show the success dialog, set the order to state 5 and notify the host.
                        // Error only reports. The ImagePauta carries id_ot, the parsed number, the
                        // encoded screenshot and the type "F".
                        serviceManager.sendSigned(new ServiceManager.ServiceManagerHandler<String>() {
                            @Override
                            public void loaded(String s) {
                                super.loaded(s);
                                progress.setVisibility(View.GONE);
                                new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText("Tarea Completa")
                                        .setContentText("Firma Almacenada Correctamente")
                                        .setConfirmText("Aceptar")
                                        .show();

                                try {
                                    OrdenTrabajoDataBase ordenTrabajoDataBase=new OrdenTrabajoDataBase(activity);

                                    // The loaded path finds the order by id_ot. If the list is
                                    // empty, get(0) throws, and the catch below absorbs it.
                                    List<OrdenTrabajo> ordenTrabajos=ordenTrabajoDataBase.getAllOrdenTrabajo("orden_trabajo_id_ot = '"+id_ot+"'");
                                    OrdenTrabajo ordenTrabajo = ordenTrabajos.get(0);
                                    if(ordenTrabajo!=null) {
                                        ordenTrabajo.setCodestado(5);
                                        // Only error and sync are overridden here. A synced update
                                        // starts ServiceDataBase.
                                        serviceManager.updateOrdenTrabajoDataBase(new ServiceManager.ServiceManagerHandler<String>(){
                                            @Override
                                            public void error(String s) {
                                                super.error(s);
                                            }

                                            @Override
                                            public void sync() {
                                                super.sync();
                                                Intent i=new Intent(activity, ServiceDataBase.class);
                                                activity.startService(i);
                                            }
                                        }, ordenTrabajo);
                                    }

                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }


                                // Placed after the try/catch, so the host is notified even when
                                // the order lookup or update failed.
                                onCompletionFirma(nro_ot);

                            }

                            @Override
                            public void sync() {
                                super.sync();
                                progress.setVisibility(View.GONE);
                                new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText("Tarea Completa")
                                        .setContentText("Firma Almacenada Correctamente")
                                        .setConfirmText("Aceptar")
                                        .show();

                                try {
                                    OrdenTrabajoDataBase ordenTrabajoDataBase=new OrdenTrabajoDataBase(activity);

                                    // Unlike the loaded path, this one looks the order up by
                                    // nro_ot and not by id_ot.
                                    List<OrdenTrabajo> ordenTrabajos=ordenTrabajoDataBase.getAllOrdenTrabajo("orden_trabajo_nro_ot = '"+nro_ot+"'");
                                    OrdenTrabajo ordenTrabajo = ordenTrabajos.get(0);
                                    if(ordenTrabajo!=null) {
                                        ordenTrabajo.setCodestado(5);
                                        serviceManager.updateOrdenTrabajoDataBase(new ServiceManager.ServiceManagerHandler<String>(){
                                            @Override
                                            public void error(String s) {
                                                super.error(s);
                                            }

                                            @Override
                                            public void sync() {
                                                super.sync();
                                                Intent i=new Intent(activity, ServiceDataBase.class);
                                                activity.startService(i);
                                            }
                                        }, ordenTrabajo);
                                    }

                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                    Log.e("error 436",e.getMessage());
                                }


                                // As in the loaded path, the host is notified whatever happened in
                                // the order update above.
                                onCompletionFirma(nro_ot);


                            }

                            @Override
                            public void error(String errorMessage) {
                                super.error(errorMessage);
                                progress.setVisibility(View.GONE);
                                new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Error")
                                        .setContentText("Algo inesperado pas\u00f3, intente nuevamente")
                                        .setConfirmText("Aceptar")
                                        .show();

                            }
                        },new ImagePauta(id_ot,nro_ot_number,getEncoded64ImageStringFromBitmap(bitmap),"F"));

                    }



                }
            }
        });

        mDrawingView.setListenerSign(new DrawingView.ListenerSign() {
            @Override
            public void signed(int count) {
                // Any count of 1 or more marks the view as signed, and 0 or less clears it.
                if(count>=1)
                    signed=true;
                else
                    signed=false;

                Log.e("Signed","-> "+count);

            }

            @Override
            public void signed() {

            }

            @Override
            public void init() {

            }
        });
        // Runs after the listeners are set, so the first paint settings apply to an already wired
        // view.
        initDrawingView();
        return root;

    }

    /**
     * Sets a white background, black paint and a width of 6, and keeps the values in fields so the
     * stroke dialog can start from the current width.
     */
    private void initDrawingView() {

        mCurrentBackgroundColor = ContextCompat.getColor(activity, android.R.color.white);
        mCurrentColor = ContextCompat.getColor(context, android.R.color.black);
        mCurrentStroke = 6;

        mDrawingView.setBackgroundColor(mCurrentBackgroundColor);
        mDrawingView.setPaintColor(mCurrentColor);
        mDrawingView.setPaintStrokeWidth(mCurrentStroke);
    }


    /**
     * The dialog opens at the current width with a limit of 15. A selection updates both the field
     * and the view, so the next dialog opens at the chosen width.
     */
    private void startStrokeSelectorDialog() {

        StrokeSelectorDialog dialog = StrokeSelectorDialog.newInstance(mCurrentStroke,MAX_STROKE_WIDTH);

        dialog.setOnStrokeSelectedListener(new StrokeSelectorDialog.OnStrokeSelectedListener() {
            @Override
            public void onStrokeSelected(int stroke) {
                mCurrentStroke=stroke;
                mDrawingView.setPaintStrokeWidth(mCurrentStroke);
            }
        });

        dialog.show(getFragmentManager(), "StrokeSelectorDialog");

    }


    private void startShareDialog(Uri uri) {

        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.setType("image/*");
        i.putExtra(Intent.EXTRA_SUBJECT, "");
        i.putExtra(Intent.EXTRA_TEXT, "");
        i.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(i, "Share Image"));

    }


    private void requestPermissionsAndSaveBitmap() {

        boolean hasPermission = PermissionManager.checkWriteStoragePermissions(activity);

        if (hasPermission) {

            Uri uri = FileManager.saveBitmap(mDrawingView.getBitmap());
            startShareDialog(uri);

        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            // When REQUEST_WRITE_STORAGE is granted, the same save-and-share runs. A denial or an empty
            // result shows the long toast.
            case PermissionManager.REQUEST_WRITE_STORAGE: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Uri uri = FileManager.saveBitmap(mDrawingView.getBitmap());
                    startShareDialog(uri);

                } else {
                    // permission denied
                    Toast.makeText(activity, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
            }

        }

    }

    /**
     * Compresses to JPEG at quality 60 and encodes with NO_WRAP, so the result is one Base64
     * string with no line breaks.
     */
    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
        byte[] byteFormat = stream.toByteArray();
        // get the base 64 string
        String imgString = Base64.encodeToString(byteFormat, Base64.NO_WRAP);

        return imgString;
    }

    /**
     * Forwards to the host listener. The call is dropped when escucha is null, either after
     * onDetach or when the fragment had no arguments.
     */
    @Override
    public void onCompletionFirma(String nro_ot) {
        if(escucha!=null)
            escucha.onCompletionFirma(nro_ot);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a service callback that arrives after detach finds null and does not reach
        // the old host.
        this.escucha=null;
    }

}
