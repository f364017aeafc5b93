/*
 * Shows a server-rendered history page for one equipment id inside a WebView, with a search field
 * for loading another id. The id comes first from the arguments set by newInstance and read back
 * in onAttach, and later from the search box. loadData always requests URL followed by the current
 * id. onCreateView configures the WebView, shows the progress bar and loads the first page before
 * wiring the button.
 */
package com.brivemex.techdemo.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.view.ButtonCustom;
import com.brivemex.techdemo.view.EditTextCustom;

public class BusquedaHistoriaFragment extends Fragment {


    /**
     * The server base comes from the sampling.server system property when it is set, else from the
     * default. The query ends in P1_ID_EQUIPO: so the id is simply concatenated: an id of 42 loads
     * a URL ending in P1_ID_EQUIPO:42.
     */
    public static final String URL = System.getProperty("sampling.server", "http://203.0.113.10:8081") + "/ords/f?p=103:1:::::P1_ID_EQUIPO:";
    private Context context;
    private Activity activity;
    private WebView webView;
    private ProgressBar progressBar;
    private EditTextCustom searchView;
    private ButtonCustom button_buscar;
    /**
     * Starts empty, so a fragment created without arguments loads URL with nothing appended.
     */
    private String id = "";

    public static BusquedaHistoriaFragment newInstance(String id){
        BusquedaHistoriaFragment fragment = new BusquedaHistoriaFragment();
        Bundle arguments = new Bundle();
        arguments.putString("id", id);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
        if(getArguments() != null){
            id = getArguments().getString("id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v =  inflater.inflate(R.layout.fragment_busqueda_historial, container, false);

        this.webView = (WebView) v.findViewById(R.id.webview);
        this.progressBar = (ProgressBar) v.findViewById(R.id.progress);
        this.searchView = (EditTextCustom) v.findViewById(R.id.search);
        this.button_buscar = (ButtonCustom) v.findViewById(R.id.buscar);

        // JavaScript and DOM storage are turned on for the loaded page. The single-column layout,
        // wide viewport and hidden scroll bars control how the page fits the screen.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setScrollContainer(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setUseWideViewPort(true);

        // The bar is made visible only here. loadData hides it when a page finishes, and later
        // searches do not show it again.
        progressBar.setVisibility(View.VISIBLE);

        // loadData runs before attachListener, so the page for the argument id starts loading
        // before the search button can be used.
        this.loadData();
        attachListener();

        return v;
    }

    public void attachListener(){
        this.button_buscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces id with the search text and loads its page. Empty input shows a toast
                // and leaves through the return.
                id = searchView.getText().toString();
                if(id.isEmpty()){
                    Toast.makeText(activity, "Complete la información", Toast.LENGTH_SHORT).show();
                    return;
                }
                loadData();
            }
        });
    }

    public void loadData(){
        webView.loadUrl(URL + id);
        // A new WebViewClient replaces the previous one on each call, after loadUrl has been
        // issued. WebViewClient callbacks arrive on the UI thread, so onPageFinished may change
        // the progress bar directly.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
