/*
 * Shows one pauta as two tabs, "Pauta" and "Imagenes", over a ViewPager, using nro_orden, estado
 * and id_pauta taken from the arguments. onCreateView opens a blocking progress dialog, builds
 * both child fragments and asks ServiceManager for image records. The pager adapter and the tab
 * listener are attached only when that load succeeds, and both outcomes close the dialog. The
 * floating button saves according to the current page and finishes the host activity on success.
 */
package com.brivemex.techdemo.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brivemex.techdemo.R;
import com.brivemex.techdemo.SamplingOne;
import com.brivemex.techdemo.model.ImagePauta;
import com.brivemex.techdemo.service.ServiceManager;

import fragments.DetallePautaTrabajoFragment;

import java.util.List;

public class ViewpagerTabFragment extends Fragment
{
    private FloatingActionButton fab;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private PagerAdapterCustom adapter;
    private Context context;
    private Activity activity;

    /**
     * Created once in each onCreateView. The adapter returns these same instances, so the button
     * handler checks the fragments that are actually shown.
     */
    private DetallePautaTrabajoFragment detallePautaTrabajoFragment;
    private FotosFragment fotosFragment;
    private SweetAlertDialog pDialog;

    private String nro_orden;
    private String estado;
    private String id_pauta;

    boolean check_1 = false;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
        activity = getActivity();


        // Each value is copied only when present, otherwise the field stays null. The no-argument
        // newInstance sets no bundle, so all three stay null.
        if(getArguments() != null)
        {
            if(getArguments().getString("nro_orden") != null)
            {
                nro_orden = getArguments().getString("nro_orden");
            }

            if(getArguments().getString("estado") != null)
            {
                estado = getArguments().getString("estado");
            }

            if(getArguments().getString("id_pauta") != null)
            {
                id_pauta = getArguments().getString("id_pauta");
            }
        }
    }

    /**
     * No arguments are set, so the fragment starts with nro_orden, estado and id_pauta all null.
     */
    public static ViewpagerTabFragment newInstance()
    {
        ViewpagerTabFragment fragment = new ViewpagerTabFragment();
        return fragment;
    }

    public static ViewpagerTabFragment newInstance(String nro_orden, String estado, String id_pauta)
    {
        ViewpagerTabFragment fragment = new ViewpagerTabFragment();
        Bundle bundle = new Bundle();

        bundle.putString("nro_orden", nro_orden);
        bundle.putString("estado", estado);
        bundle.putString("id_pauta", id_pauta);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_viewpager_tab, container, false);

        viewPager = (ViewPager)view.findViewById(R.id.pager);
        fab = (FloatingActionButton)view.findViewById(R.id.fab);

        // The dialog cannot be cancelled by the user and is closed only by the loaded or error
        // callback in loadData.
        pDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Cargando...");
        pDialog.setCancelable(false);
        pDialog.show();

        tabLayout = (TabLayout)view.findViewById(R.id.tab_layout);
        // The two tabs added here set the page count later passed to PagerAdapterCustom.
        tabLayout.addTab(tabLayout.newTab().setText("Pauta"));
        tabLayout.addTab(tabLayout.newTab().setText("Imagenes"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The two factories take their arguments in different orders. FotosFragment gets estado,
        // nro_orden, id_pauta and DetallePautaTrabajoFragment gets id_pauta, estado.
        fotosFragment = FotosFragment.newInstance(estado, nro_orden, id_pauta);
        detallePautaTrabajoFragment = DetallePautaTrabajoFragment.newInstance(id_pauta, estado);

        loadData();
        attachListener();

        return view;
    }

    public void attachListener()
    {
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Page 1 is the images tab, matching case 1 in getItem. Every other page goes
                // through the detail fragment's isCHECK.
                if(viewPager.getCurrentItem() == 1)
                {
                    // On a true result the host activity is finished before the toast. On false it
                    // stays open with an error toast.
                    if(fotosFragment.save())
                    {
                        activity.finish();
                        Toast.makeText(activity, "Datos Guardados!", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(activity, "Error al intentar guardar los datos", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    if(!detallePautaTrabajoFragment.isCHECK())
                    {
                        Toast.makeText(activity, "Complete los campos!", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        activity.finish();
                        Toast.makeText(activity, "Datos Guardados!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    public void loadData()
    {
        ServiceManager serviceManager = null;
        if(SamplingOne.USES_SINGLETON_INSTANCE)
        {
            serviceManager = ServiceManager.getInstance(activity);
        }
        else
        {
            serviceManager = new ServiceManager(activity);
        }

        // The returned image records are not used here. A successful load only triggers
        // loadFragment, so after an error the pager has no adapter and the tabs have no listener.
        serviceManager.getListImagePautaDataBase(new ServiceManager.ServiceManagerHandler<ImagePauta>()
        {
            @Override
            public void loaded(List<ImagePauta> items)
            {
                super.loaded(items);
                loadFragment();

                pDialog.cancel();
            }

            @Override
            public void error(String message)
            {
                super.error(message);
                pDialog.cancel();
            }
        }, id_pauta, estado, "");
    }

    public void loadFragment()
    {
        // Built after the tabs exist, so getTabCount() is 2 and the pager gets two pages.
        adapter = new PagerAdapterCustom(getChildFragmentManager(), tabLayout.getTabCount(), id_pauta);
        viewPager.setAdapter(adapter);
        // The page listener moves the tab strip when the user swipes, and the tab listener below
        // moves the pager when a tab is tapped, keeping both in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });
    }

    /**
     * Returns the prebuilt child fragments in place of creating new ones. Any position other than
     * 0 or 1 yields null, which is never asked for while the count is 2.
     */
    public class PagerAdapterCustom extends FragmentStatePagerAdapter
    {
        private int mNumOfTabs;
        private String id_pauta;

        public PagerAdapterCustom(FragmentManager fm, int NumOfTabs, String id_pauta)
        {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
            this.id_pauta = id_pauta;
        }

        @Override
        public Fragment getItem(int position)
        {
            switch (position)
            {
                case 0:
                    return detallePautaTrabajoFragment;

                case 1:
                    return fotosFragment;

                default:
                    return null;
            }
        }

        @Override
        public int getCount()
        {
            // The page count is the tab count given to the constructor.
            return mNumOfTabs;
        }
    }
}
