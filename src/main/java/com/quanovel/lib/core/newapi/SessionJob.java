/*
 * Collects session events in a SQLite-backed store and uploads them in batches of at most
 * MAX_EVENTS_FOR_SEND, once MIN_EVENTS_FOR_SEND are stored or a flush is requested. addEvent and
 * onConnected queue the job through its scheduler. Each run sends one batch and removes it from
 * the store only on success. On failure it keeps the events and sets a WAIT_TIME_ON_FAILURE
 * interval so the dispatcher retries. If the store cannot be opened, every method does nothing and
 * counts stay 0.
 */
package com.quanovel.lib.core.newapi;

import android.content.Context;
import android.util.Log;

import com.quanovel.lib.core.Logger;
import com.quanovel.lib.core.SqliteObjectPersistor;
import com.quanovel.lib.core.networking.IEndpoint;
import com.quanovel.lib.endpoints.SessionsEndpoint;
import com.quanovel.lib.events.SessionEvent;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;

public class SessionJob extends SchedulerAwareJob implements ConnectionStateWatcher.IConnectivityListener
{
    public static interface INetworkJobListener
    {
        public void onSessionsRequestFinished(SessionJob job, SessionEvent[] events, Map<String, Object> response);
    }
    
    static final int MIN_EVENTS_FOR_SEND = 10;
    private static final int MAX_EVENTS_FOR_SEND = 50;
    
    private static final int HTTP_TIMEOUT_MS = 10000;
    private static final int WAIT_TIME_ON_FAILURE = 10000;
    private static final String TAG = SessionJob.class.getSimpleName();
    
    private boolean mStoreSessionEvents;
    private SqliteObjectPersistor<SessionEvent> mEvents;
    private IEndpoint mSessionsEndpoint;
    private INetworkJobListener mListener;
    
    /**
     * Volatile so that a value set by flushEvents on any thread is seen by the dispatcher thread,
     * which clears it once the store is empty.
     */
    private volatile boolean mFlush;
    
    public SessionJob(Context context, INetworkJobListener listener, String appToken)
    {
        super("Session Job");
        mListener = listener;
        
        mSessionsEndpoint = new SessionsEndpoint(appToken);
        
        try
        {
            mEvents = new SqliteObjectPersistor<SessionEvent>(context, "session_events");
            mStoreSessionEvents = true;
        }
        catch(IOException e)
        {
            Logger.e("Unable to open SessionEvent DB", e);
        }
    }
    
    public boolean addEvent(SessionEvent event)
    {
        boolean result = false;
        
        if(mStoreSessionEvents)
        {
            result = mEvents.writeObject(event) == 1;
            IJobScheduler scheduler = getScheduler();
            
            if(scheduler != null && shouldSendEvents())
            {
                scheduler.addJob(this);
            }
            
            Log.d(TAG, "Total events collected - " + getEventCount());
        }
        
        return result;
    }
    
    public void clearAllEvents()
    {
        if(mStoreSessionEvents)
        {
            mEvents.clear();
        }
    }
    
    public void flushEvents()
    {
        // Only sets the flag and does not queue a run, so the flush takes effect on the next run,
        // however that run gets queued.
        mFlush = true;
    }
    
    public int getEventCount()
    {
        return mStoreSessionEvents ? mEvents.getObjectCount() : 0;
    }
    
    @Override
    protected int getJobId()
    {
        return 1;
    }
    
    public boolean isFlushing()
    {
        return mFlush;
    }
    
    @Override
    public void onConnected()
    {
        IJobScheduler scheduler = getScheduler();
        
        if(scheduler != null)
        {
            scheduler.addJob(this);
        }
    }

    @Override
    public void onDisconnected()
    {
        IJobScheduler scheduler = getScheduler();
        
        if(scheduler != null)
        {
            scheduler.removeJob(this);
        }
    }

    @Override
    protected void runJob()
    {
        Logger.d("Executing Network job");
        processSessionData();
    }
    
    private void processSessionData()
    {
        if(mStoreSessionEvents)
        {
            int count = mEvents.getObjectCount();
                
            if(shouldSendEvents())
            {
                // For example, 57 stored events send 50 now; the other 7 go on a later run.
                if(count > MAX_EVENTS_FOR_SEND)
                {
                    count = MAX_EVENTS_FOR_SEND;
                }
                    
                SessionEvent[] eventBundle = new SessionEvent[count];
                
                for(int i = 0; i < count; i++)
                {
                    eventBundle[i] = mEvents.getObject(i);
                }
                    
                Log.d(TAG, "Sending " + count + " events...");
                    
                if(sendEvents(eventBundle))
                {
                    Log.d(TAG, "Successfully sent " + count + " events.");
                        
                    // On failure nothing is removed, so the same events are sent again on the
                    // retry.
                    mEvents.removeObjects(eventBundle);
                }
            }
            
            // A flush ends only once the store is empty, so it keeps sending batches below
            // MIN_EVENTS_FOR_SEND until all events are gone.
            if(mEvents.getObjectCount() == 0)
            {
                mFlush = false;
            }
            
            IJobScheduler scheduler = getScheduler();
            
            // The job reruns at once only when the interval is ONE_TIME_SHOT, as after a
            // successful send; after a failed send, the WAIT_TIME_ON_FAILURE interval handles the
            // retry. With JobScheduler, this addJob also removes the placeholder JobHandler holds
            // for the current run, so no interval repeat follows. In the example, a flush sends
            // the other 7 on this rerun; without a flush, 7 is below 10 and they wait.
            if(scheduler != null && getRecurrentInterval() == ONE_TIME_SHOT
                    && shouldSendEvents())
            {
                Logger.d(TAG, "There are cached events to send, rescheduling sending events...");
                scheduler.addJob(this);
            }
        }
    }
    
    private boolean sendEvents(SessionEvent[] events)
    {
        Logger.d(TAG, "Sending events: " + Arrays.toString(events));
        
        try
        {
            Map<String, Object> parameters = new HashMap<String, Object>();
            
            SessionEvent.packEvents(events, parameters);
            
            HttpResponse response = mSessionsEndpoint.generateRequest(parameters).executeRequest(HTTP_TIMEOUT_MS);
            
            if(response.getStatusLine().getStatusCode() == 200)
            {
                Map<String, Object> data = mSessionsEndpoint.parseResponse(response.getEntity());
                // Success needs status 200 and an "ok" entry equal to "yup", ignoring case;
                // anything else, including an exception, falls through to the retry interval.
                if("yup".equalsIgnoreCase((String) data.get("ok")))
                {
                    mListener.onSessionsRequestFinished(this, events, null);
                    setRecurrentInterval(ONE_TIME_SHOT);
                    return true;
                }
            }
        }
        catch(Exception e)
        {
            Logger.e(TAG, "Error sending events. Attempt rescheduled in " + WAIT_TIME_ON_FAILURE + " ms");
        }
        
        setRecurrentInterval(WAIT_TIME_ON_FAILURE);
        return false;
    }
    
    private boolean shouldSendEvents()
    {
        if(mStoreSessionEvents)
        {
            int eventsNum = mEvents.getObjectCount();
            
            // For example, with 3 events stored this is true only while flushing; with 10 or more
            // it is true either way.
            return (mFlush && eventsNum > 0) || eventsNum >= MIN_EVENTS_FOR_SEND;
        }
        
        return false;
    }

    /**
     * With JobScheduler, passing this job to addJob picks the SchedulerAwareJob overload, which
     * only calls this method. The call below then queues the job through the addJob(Job) overload,
     * which the IJobScheduler type selects.
     */
    @Override
    void setScheduler(IJobScheduler scheduler)
    {
        super.setScheduler(scheduler);
        scheduler.addJob(this);
    }
}
