/*
 * Tracks network connectivity for the whole process through static state. initRquestManager caches
 * the ConnectivityManager and registers a receiver for connectivity broadcasts. The receiver moves
 * to the main thread and reads isConnected. Only when the result differs from the last one it saw
 * does it call onConnected or onDisconnected on every registered listener. Listeners are held
 * through weak references: one that nothing else keeps reachable stops being called and is pruned
 * on the next notification.
 */
package com.quanovel.lib.core.newapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.quanovel.lib.core.Logger;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ConnectionStateWatcher
{
    public static interface IConnectivityListener
    {
        public void onConnected();
        
        public void onDisconnected();
    }
    
    static final String TAG = ConnectionStateWatcher.class.getSimpleName();
    
    /**
     * Entries are not deduplicated, so adding the same listener twice gives two entries and two
     * callbacks; removeConnectionListener drops all of them.
     */
    static final List<Reference<IConnectivityListener>> LISTENERS = new ArrayList<Reference<IConnectivityListener>>();
    
    private static ConnectivityManager sConnectivityManager;
    private static ConnectivityBroadcastReceiver sNetworkStateReceiver;
    
    /**
     * Hidden constructor, class is final and has only static methods
     */
    private ConnectionStateWatcher(){}
    
    public static void addConnectionListener(IConnectivityListener listener)
    {
        if(listener != null)
        {
            LISTENERS.add(new WeakReference<ConnectionStateWatcher.IConnectivityListener>(listener));
        }
    }
    
    public static void initRquestManager(Context context)
    {
        // The application context keeps the receiver registration from being bound to a
        // shorter-lived context such as an Activity.
        context = context.getApplicationContext();
        
        // Both checks make repeated calls no-ops, so the context from the first call is the one
        // used.
        if(sConnectivityManager == null)
        {
            sConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        
        if(sNetworkStateReceiver == null)
        {
            sNetworkStateReceiver = new ConnectivityBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(sNetworkStateReceiver , intentFilter);
        }
    }
    
    /**
     * Returns false until initRquestManager has run, and also when there is no active network.
     */
    public static boolean isAvailable()
    {
        boolean available = false;
        
        if(sConnectivityManager != null)
        {
            NetworkInfo info = sConnectivityManager.getActiveNetworkInfo();
        
            if(info == null)
            {
                return false;
            }
            
            available = info.isAvailable();
        }
        
        return available;
    }
    
    public static boolean isConnected()
    {
        boolean connected = false;
        
        if(sConnectivityManager != null)
        {
            NetworkInfo info = sConnectivityManager.getActiveNetworkInfo();
        
            if(info == null)
            {
                return false;
            }
            
            connected = info.isConnected();
        }
        
        return connected;
    }
    
    /**
     * Called on the main thread through the receiver's post. Cleared references are pruned while
     * iterating. A copy is walked, so a listener may add or remove listeners in its callback.
     */
    static void notifyConnectioChanged(boolean connected)
    {
        Iterator<Reference<IConnectivityListener>> it = new ArrayList<Reference<IConnectivityListener>>(LISTENERS).iterator();
        
        while(it.hasNext())
        {
            Reference<IConnectivityListener> reference = it.next();
            IConnectivityListener listener = reference.get();
            
            if(listener != null)
            {
                if(connected)
                {
                    listener.onConnected();
                }
                else
                {
                    listener.onDisconnected();
                }
            }
            else
            {
                // Reference does not override equals, so this removes that exact entry from the
                // live list, not from the copy being walked.
                LISTENERS.remove(reference);
            }
        }
    }
    
    public static void removeConnectionListener(IConnectivityListener listener)
    {
        if(listener != null)
        {
            Iterator<Reference<IConnectivityListener>> it = LISTENERS.iterator();
            
            while(it.hasNext())
            {
                // Compares identity after dereferencing; cleared references read as null and are
                // left in place.
                if(listener == it.next().get())
                {
                    it.remove();
                }
            }
        }
    }
    
    private static class ConnectivityBroadcastReceiver extends BroadcastReceiver implements Runnable
    {
        /**
         * Starts false, so the first broadcast received while connected is reported as
         * onConnected.
         */
        private boolean mConnectedState;
        private final Handler mUiHandler = new Handler(Looper.getMainLooper());
        
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Every broadcast posts the same Runnable; extra runs find no state change and notify
            // nothing.
            mUiHandler.post(this);
        }

        @Override
        public void run()
        {
            // The state is read when the post runs, not taken from the intent, so a burst of
            // broadcasts collapses to the latest state.
            boolean connected = ConnectionStateWatcher.isConnected();
            
            if(mConnectedState != connected)
            {
                ConnectionStateWatcher.notifyConnectioChanged(connected);
                mConnectedState = connected;
                
                Logger.d(TAG, connected ? "Network connected. Resuming TF tasks..." : "Network disconnected.");
            }
        }
    }
}
