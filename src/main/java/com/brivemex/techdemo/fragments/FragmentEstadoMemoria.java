/*
 * Shows the app's heap figures and lets the user clear its cache files or open the system settings
 * page for the app. onAttach creates a MemoryUtils helper, and onCreateView uses it to fill labels
 * with the heap limit, one eighth of that limit and the heap in use, all in megabytes. The clear
 * button asks for confirmation, then deletes the internal and external cache directories through
 * the recursive deleteDir. On success it stores a new memory-used value in UserPreference and
 * shows it. The configuration button opens the app details screen.
 */
package com.brivemex.techdemo.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bratedor.objectcache.CacheManager;
import com.bratedor.objectcache.DiskCache;
import com.brivemex.techdemo.R;
import com.brivemex.techdemo.utils.UserPreference;
import com.brivemex.techdemo.view.ButtonCustom;
import com.brivemex.techdemo.view.TextViewCustom;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FragmentEstadoMemoria extends Fragment {

    private Activity activity;
    private TextViewCustom memory_cache, memory_max, memory_cache_utilizada, memory_cache_utilizada_free;

    /**
     * Created in onAttach, which runs before onCreateView, so the heap labels can always read from
     * it.
     */
    private MemoryUtils memoryUtils;
    
    private ButtonCustom configuracion;
    private ButtonCustom clear;

    private CacheManager cacheManager;
    private DiskCache diskCache;


    /**
     * Attaches an empty argument bundle; the fragment never reads it back.
     */
    public static FragmentEstadoMemoria newInstance() {

        Bundle args = new Bundle();

        FragmentEstadoMemoria fragment = new FragmentEstadoMemoria();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the dialogs, preference calls and file operations below, which all need a
        // Context.
        activity = getActivity();
        memoryUtils = new MemoryUtils();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_estado_memoria, container, false);

        clear = (ButtonCustom) view.findViewById(R.id.clear);
        configuracion = (ButtonCustom) view.findViewById(R.id.configuracion);

        memory_max = (TextViewCustom) view.findViewById(R.id.memory_max);
        memory_cache = (TextViewCustom) view.findViewById(R.id.memory_cache_);
        memory_cache_utilizada = (TextViewCustom) view.findViewById(R.id.memory_cache_utilizada);
        memory_cache_utilizada_free = (TextViewCustom) view.findViewById(R.id.memory_cache_utilizada_free);

        memory_max.setText(memoryUtils.maxMemory()+" mb");
        // One eighth of the heap limit, kept as a double: a 256.0 mb limit shows 32.0 mb here.
        memory_cache.setText((memoryUtils.maxMemory() / 8) + " mb");
        // A snapshot taken when the view is built; later the label changes only after a successful
        // clear.
        memory_cache_utilizada.setText(memoryUtils.usedMemory()+" mb");

        getTempFile(activity);


        configuracion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSettings();
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The confirmation dialog opens only while the stored memory-used value is above
                // -1; at -1 or below, the tap does nothing.
                if (UserPreference.getMemoryUsed(activity) > -1){

                    new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Borrar memoria caché")
                            .setContentText("¿Desea borrar la memoria caché de la aplicación?")
                            .setConfirmText("Sí,borrar")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {

                                    // Both deletions must succeed. Because && short-circuits, the
                                    // external cache is left alone when the internal one fails,
                                    // and either failure leads to the error state.
                                    if (deleteCache(activity) && deleteCacheExternal(activity)) {
                                        clearCache();
                                        sDialog
                                                .setTitleText("Memoria borrada!")
                                                .setConfirmText("OK")
                                                .setConfirmClickListener(null)
                                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                                        // Stores 1024 as the new used value; the label divides it
                                        // by 1024, so it reads 1 kb.
                                        UserPreference.setMemoryUsed(activity, 1024);
                                        memory_cache_utilizada.setText((UserPreference.getMemoryUsed(activity) / 1024)+ " kb");
                                    }else{
                                        sDialog
                                                .setTitleText("Error")
                                                .setContentText("No pudo ser borrada la memoria, intente nuevamente")
                                                .setConfirmClickListener(null)
                                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    }
                                }
                            })
                            .setCancelText("No")
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // Closing with No deletes nothing.
                                    sDialog.cancel();
                                }
                            })
                            .show();
                }

            }
        });

        return view;
    }

    private void goToSettings() {

        // Targets the system app-details page of this package; FLAG_ACTIVITY_NEW_TASK starts it in
        // its own task.
        Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                , Uri.parse("package:" + activity.getPackageName()));

        myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
        myAppSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(myAppSettings);

    }

    /**
     * Deletes each top-level entry of the internal cache directory and returns false at the first
     * that will not go. File.delete removes only files and empty directories. Any exception,
     * including the loop over a null listing, also yields false.
     */
    public boolean clearCache() {
        try {
            File dir = activity.getBaseContext().getCacheDir();
            File[] files = dir.listFiles();
            for(File f : files) {
                if(!f.delete()) return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Returns the app's external cache folder after creating its missing parents, or null when
     * there is none.
     */
    private static File getTempFile(Context context){
        File folder = context.getExternalCacheDir();
        // Null while shared storage is unavailable, and then there is nothing to measure.
        if (folder == null) {
            return null;
        }
        folder.getParentFile().mkdirs();

        getFolderSize(folder);

        return folder;
    }

    /**
     * Sums file lengths in bytes, depth first: a plain file gives its own length, and a directory
     * gives the total of its entries. Example: a folder with files of 100 and 200 bytes and a
     * subfolder holding a 50-byte file yields 350.
     */
    public static long getFolderSize(File dir) {
        long size = 0;
        if (dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                size += getFolderSize(file);
            }
        } else {
            size=dir.length();
        }
        return size;
    }



    /**
     * Removes the internal cache directory and everything in it via deleteDir; any exception gives
     * false.
     */
    public boolean deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            return deleteDir(dir);
        } catch (Exception e) {}
        return false;
    }

    /**
     * When there is no external cache directory, deleteDir receives null and returns false.
     */
    public boolean deleteCacheExternal(Context context) {
        try {
            File dir = context.getExternalCacheDir();
            return deleteDir(dir);
        } catch (Exception e) {}
        return false;
    }

    /**
     * Children are removed before their directory, since File.delete fails on a non-empty one. The
     * first child that fails ends the walk with false and leaves later children in place. A null
     * path or one that is neither file nor directory returns false.
     */
    public boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        }else if(dir!= null && dir.isFile())
            return dir.delete();
        else
            return false;
    }




    /**
     * Reads heap figures from the Java Runtime and turns bytes into megabytes by dividing by
     * 1048576.0 (1024 × 1024).
     */
    public class MemoryUtils {

        private final Log logger = LogFactory.getLog(MemoryUtils.class);

        /**
         * Memory used by the current runtime, in megabytes
         */
        public double usedMemory() {
            return usedMemory(Runtime.getRuntime());
        }

        /**
         * Max heap available in the JVM, in megabytes
         */
        public double maxMemory() {
            return maxMemory(Runtime.getRuntime());
        }

        /**
         * Memory used by a certain runtime, in megabytes
         */
        public double usedMemory(Runtime runtime) {
            // Used heap is allocated minus free: 64 MB allocated with 16 MB free gives 50331648
            // bytes, that is 48.0 MB.
            long usedMem = runtime.totalMemory() - runtime.freeMemory();
            // convert to megabytes
            return usedMem / 1048576.0;

        }

        /**
         * The maximum amount of memory that the Java virtual machine will
         * attempt to use, in megabytes
         */
        double maxMemory(Runtime runtime) {
            // convert to megabytes
            return runtime.maxMemory() / 1048576.0;
        }

        /**
         * Free memory of the current runtime, in megabytes
         */
        double getFreeMemory() {
            return Runtime.getRuntime().freeMemory() / 1048576.0;
        }

        public void printMemoryInfo() {
            StringBuffer memoryBuffer = getMemoryInfo();
            logger.info(memoryBuffer.toString());
        }

        public StringBuffer getMemoryInfo() {
            StringBuffer memoryBuffer = new StringBuffer();
            // Asks for garbage collection and finalization first, so the used figure is taken
            // after reclaimable objects have had a chance to be freed.
            freeMemory();
            Runtime runtime = Runtime.getRuntime();
            double usedMem = usedMemory(runtime);
            double maxMem = maxMemory(runtime);

            // Uses grouping and one decimal with half-even rounding: 1234.56 becomes 1,234.6.
            NumberFormat formatter = new DecimalFormat("###,##0.0");

            // Every line ends with the platform separator, the last one included.
            String lineSeparator = System.getProperty("line.separator");

            memoryBuffer.append("Used memory: " + formatter.format(usedMem) + "MB");
            memoryBuffer.append(lineSeparator);
            memoryBuffer.append("Max available memory: " + formatter.format(maxMem) + "MB");
            memoryBuffer.append(lineSeparator);
            return memoryBuffer;
        }

        public void freeMemory() {
            System.gc();
            System.runFinalization();
        }
    }
}
