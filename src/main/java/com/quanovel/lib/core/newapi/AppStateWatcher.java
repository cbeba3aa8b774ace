/*
 * Polls the process list to tell whether this app's own process is in the background, and reports
 * each change to one listener. It runs as a recurring job. After each check, runJob sets its own
 * interval, and JobHandler reads that interval once the run ends. So polling happens every
 * sForegroundInterval ms in the foreground and every sBackgroundInterval ms in the background.
 */
package com.quanovel.lib.core.newapi;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Watches whether the app goes to/from background
 */
public class AppStateWatcher extends Job
{
    /**
     * Interface to listen for app state changed events
     */
    public static interface IStateChangeListener
    {
        /**
         * Called whenever app goes to/from background
         */
        public void appStateChanged(boolean inBackground);
    }
    
    /**
     * Both values are shared by every watcher, and setCheckIntervals changes them for the next
     * reschedule. The first interval is read only once, in the constructor. A value of 0 equals
     * Job.ONE_TIME_SHOT and ends polling.
     */
    private static int sBackgroundInterval = 2000;
    private static int sForegroundInterval = 1000;
    
    private final Context mContext;
    private final IStateChangeListener mListener;
    private boolean mIsInBackground = false;
    
    public AppStateWatcher(Context context, IStateChangeListener listener)
    {
        super("Application Background Watcher", sForegroundInterval);
        
        mContext = context;
        mListener = listener;
    }
    
    public static boolean isAppInBackground(Context context)
    {
        // Stays true when no entry matches both this pid and this uid.
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        
        List<RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        
        for(RunningAppProcessInfo proc : procInfos)
        {
            if(proc.pid == Process.myPid() && proc.uid == Process.myUid())
            {
                isInBackground = proc.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
                
                break;
            }
        }
        
        return isInBackground;
    }
    
    public static void setCheckIntervals(int backgroundInterval, int foregroundInterval)
    {
        sBackgroundInterval = backgroundInterval;
        sForegroundInterval = foregroundInterval;
    }
    
    @Override
    protected int getJobId()
    {
        return 0;
    }

    @Override
    protected void runJob()
    {
        boolean appInBackground = isAppInBackground(mContext);
        
        // mIsInBackground starts false, so a first check that finds the app in the foreground
        // reports nothing.
        if(appInBackground != mIsInBackground && mListener != null)
        {
            mListener.appStateChanged(appInBackground);
        }
        
        mIsInBackground = appInBackground;
        setRecurrentInterval(appInBackground ? sBackgroundInterval : sForegroundInterval);
    }
}
