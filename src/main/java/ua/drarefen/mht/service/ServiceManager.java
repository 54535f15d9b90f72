/*
 * Wraps a Context to start, bind, unbind and stop MhtService, acting as its own ServiceConnection.
 * bind first starts the service and then binds without auto-create. The connection arrives later:
 * onServiceConnected stores the service, notifies the listener and calls onServiceStarted.
 * getService stays null until then and again after a disconnect or unbind.
 */
package ua.drarefen.mht.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import ua.drarefen.mht.log.DebugLog;

/**
 * Класс для управления запуском/остановкой сервиса
 */
public class ServiceManager implements ServiceConnection {
    private static final String TAG = ServiceManager.class.getSimpleName();

    private final Context context;
    private MhtService service;
    private ServiceBindingListener sbl;
    /**
     * Set once bindService succeeds, whether or not the connection has arrived yet.
     */
    private boolean bound;

    public ServiceManager(Context context) {
        this.context = context;
    }

    /**
     * Биндит сервис.
     */
    public void bind(ServiceBindingListener sbl) throws ServiceManagerException {
        DebugLog.debugMsg(TAG, "bind service");
        this.sbl = sbl;
        // A started service outlives its bindings, so tracking keeps running after unbind until
        // stopService.
        startService();
        Intent intent = createIntent();
        // Flags 0 mean no BIND_AUTO_CREATE; the binding relies on the startService call above to
        // create the service.
        boolean res = context.bindService(intent, this, 0);
        if (!res) {
            // bound stays false here, although the listener is already stored.
            throw new ServiceManagerException("Cannot bind service");
        }
        bound = true;
    }

    /**
     * Отбиндивает сервис.
     */
    public void unbind() {
        DebugLog.debugMsg(TAG, "unbind service");
        // Nothing to do if neither bound nor connected; a bind not yet connected, or
        // disconnected, is still unbound.
        if (!bound && null == service)
            return;
        bound = false;

        try {
            // Failures such as an unregistered connection are logged and swallowed so the state
            // below is still cleared.
            context.unbindService(this);
        } catch (Exception ex) {
            DebugLog.debugMsg(TAG, "Can not unbind service", ex);
        }
        service = null;
    }

    /***
     * Called after bindService() to fill service variable.
     */
    public void onServiceConnected(ComponentName className, IBinder service) {
        DebugLog.debugMsg(TAG, "on service connected");
        // The cast only succeeds for MhtService's in-process LocalBinder.
        this.service = ((MhtService.LocalBinder) service).getService();
        if (null != sbl) {
            sbl.serviceBound();
        }
        // The listener is told before onServiceStarted runs, which returns early if tracking
        // already holds its wake lock.
        getService().onServiceStarted();
    }

    public void onServiceDisconnected(ComponentName className) {
        DebugLog.debugMsg(TAG, "on service disconnected");
        // Only clears the reference; the binding stays until unbind.
        service = null;
    }

    public void startService() throws ServiceManagerException {
        Intent intent = createIntent();
        // startService returns null when the service cannot be found.
        ComponentName service = context.startService(intent);
        if (null == service) {
            throw new ServiceManagerException("Cannot start service");
        }
    }

    public void stopService() {
        // With no auto-create bindings, stopping lets the system destroy the service, whose
        // onDestroy stops tracking.
        context.stopService(createIntent());
    }

    public MhtService getService() {
        return service;
    }

    /**
     * Replaces the reference directly without touching the bound flag.
     */
    public void setService(MhtService service) {
        this.service = service;
    }

    private Intent createIntent() {
        return new Intent(context, MhtService_.class);
    }
}
