/*
 * Holds the list screen at this position in the app. On attach it requires the hosting context to
 * implement ListenerFragment and keeps that listener. On view creation it inflates the shared list
 * layout and binds its recycler view, empty-state wrapper, progress bar and floating button. It
 * then calls attachListener followed by loadData, but both have empty bodies here, so the view is
 * returned exactly as inflated.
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

public class EnRevisionFragment extends Fragment {

    private ListenerFragment escucha;
    private Context context;
    private Activity activity;
    private RecyclerView recyclerView;
    private RelativeLayout wrapperNoContent;
    private ProgressBar progressBar;
    private FloatingActionButton fab;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        this.context = context;
        // A host that does not implement ListenerFragment fails at attach time with a
        // RuntimeException whose message starts with the host's toString(). No view is ever
        // created for it.
        if (context instanceof ListenerFragment) {
            escucha = (ListenerFragment) context;
        } else {
            throw new RuntimeException(context.toString() + " debes implementar EscuchaFragmento");
        }
    }

    public static EnRevisionFragment newInstance() {
        return new EnRevisionFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_base_list, container, false);
        this.recyclerView = (RecyclerView) v.findViewById(R.id.recyclerview);
        this.wrapperNoContent = (RelativeLayout) v.findViewById(R.id.wrapper_nocontent);
        this.progressBar = (ProgressBar) v.findViewById(R.id.progress);
        this.fab = (FloatingActionButton) v.findViewById(R.id.fab);
        this.attachListener();
        // Runs after attachListener, so any handlers it sets would already be in place when data
        // loads.
        this.loadData();
        return v;
    }

    public void attachListener() {

    }

    public void loadData() {

    }

}
