package com.brivemex.techdemo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.brivemex.techdemo.utils.SystemUtils;
import com.brivemex.techdemo.utils.UserPreference;

/**
 * Uploads what is still pending (sync = 1): images, finished sampling points and finished orders,
 * and deletes the orders the server has cancelled. Started with no extras after a local save.
 */
public class ServiceDataBase extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (SystemUtils.isNetworkAvailable(this)) {
            // A Service is no Activity, so this is the Context constructor. Never the shared
            // instance: an Activity-less singleton would break login for the screens.
            ServiceManager serviceManager = new ServiceManager(this);
            // Images first: a finished order sent by syncOT is deleted with everything under it.
            serviceManager.syncImage();
            serviceManager.syncPAUTA();
            serviceManager.syncOT();
            serviceManager.getOtCanceladas(new ServiceManager.ServiceManagerHandler<String>() {
                @Override
                public void loaded(String object) {
                    super.loaded(object);
                    Log.e("ServiceDataBase", "Canceladas OK");
                }

                @Override
                public void error(String message) {
                    super.error(message);
                    Log.e("ServiceDataBase", "Canceladas ERROR " + message);
                }
            }, UserPreference.getMail(this));
        } else {
            Log.e("ServiceDataBase", "Sin conexión, se sincroniza después");
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
