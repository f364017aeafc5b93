package com.brivemex.techdemo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

/**
 * Helpers shared by the screens and ServiceManager.
 */
public class SystemUtils {

    /**
     * True only when the active network is connected. A null context gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null)
            return false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return false;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Puts the fragment in the container, replacing what it held.
     *
     * @param activity       pantalla que recibe el fragmento
     * @param containerId    contenedor, R.id.wrapper en las pantallas con flecha
     * @param tag            tag del fragmento, para buscarlo luego con findFragmentByTag
     * @param addToBackStack true to add the transaction to the back stack
     * @param backStackName  name of the back stack entry, may be null
     * @param fragment       fragmento a mostrar
     */
    public static void addFragment(AppCompatActivity activity, int containerId, String tag, boolean addToBackStack, String backStackName, Fragment fragment) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack)
            transaction.addToBackStack(backStackName);
        // Also called from network callbacks, after the state may have been saved.
        transaction.commitAllowingStateLoss();
    }
}
