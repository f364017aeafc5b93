/*
 * Builds the shared base list layout (list, empty-state wrapper, progress bar and floating button)
 * and requires its host to implement ListenerFragment. onAttach keeps the activity, the context
 * and the host as the listener. onCreateView looks up the views, then calls attachListener and
 * loadData in that order.
 */
package com.brivemex.techdemo.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.delegates.ListenerFragment;

public class FinalizadaFragment extends Fragment {

    private Activity activity;
    private Context context;
    private RelativeLayout wrapperNoContent;
    private ProgressBar progressBar;
    private FloatingActionButton fab;
    private RecyclerView recyclerView;
    private ListenerFragment escucha;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity=getActivity();
        this.context=context;

        // The check throws a RuntimeException during attach, so a host that does not implement
        // ListenerFragment crashes before any view is created.
        if(!(context instanceof ListenerFragment)){
            throw  new RuntimeException(context.toString()+" debes implementar EscuchaFragmento");
        }
        this.escucha=(ListenerFragment)context;

    }

    public static FinalizadaFragment newInstance(){
        return new FinalizadaFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With attachToRoot false, the container only supplies layout params. The fragment manager
        // adds the returned view itself.
        final View root=inflater.inflate(R.layout.fragment_base_list,container,false);

        recyclerView=(RecyclerView)root.findViewById(R.id.recyclerview);
        wrapperNoContent=(RelativeLayout)root.findViewById(R.id.wrapper_nocontent);
        progressBar=(ProgressBar)root.findViewById(R.id.progress);
        fab=(FloatingActionButton)root.findViewById(R.id.fab);

        // Both hooks run after every view field is assigned, so they can use those views.
        attachListener();
        loadData();

        return root;
    }

    public void attachListener() {
    }

    public void loadData(){

    }

}
