/*
 * Requests tokens for the app token once and hands the result to a listener, retrying every
 * WAIT_TIME_ON_FAILURE ms while the request throws. It also follows connectivity: on connect it
 * queues itself again, and on disconnect it cancels its queued runs. Both happen only once a
 * scheduler has been set.
 */
package com.quanovel.lib.core.newapi;

import com.quanovel.lib.core.Logger;
import com.quanovel.lib.core.networking.IEndpoint;
import com.quanovel.lib.endpoints.TokensEndpoint;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;

public class RegisterApplicationJob extends SchedulerAwareJob implements ConnectionStateWatcher.IConnectivityListener
{
    private static final int HTTP_TIMEOUT_MS = 10000;
    private static final int WAIT_TIME_ON_FAILURE = 10000;
    
    private static final String TAG = RegisterApplicationJob.class.getSimpleName();
    
    private final IEndpoint mTokensEndpoint;
    private final IRegisterAppJobListener mListener;
    
    public interface IRegisterAppJobListener
    {
        public void onTokensRequestFinished(Job job, Map<String, Object> response);
    }
    
    public RegisterApplicationJob(IRegisterAppJobListener listener, String appToken)
    {
        super("Register application Job");
        mListener = listener;
        
        mTokensEndpoint = new TokensEndpoint(appToken);
    }
    
    @Override
    protected int getJobId()
    {
        return 2;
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
        tokensRequest();
    }
    
    private void tokensRequest()
    {
        try
        {
            HttpResponse response = mTokensEndpoint.generateRequest(null).executeRequest(HTTP_TIMEOUT_MS);
            
            // Any status other than 200 is reported to the listener as a map holding only "valid"
            // = false, and then counts as finished, not retried.
            if(response.getStatusLine().getStatusCode() == 200)
            {
                Map<String, Object> data = mTokensEndpoint.parseResponse(response.getEntity());
                mListener.onTokensRequestFinished(this, data);
            }
            else
            {
                tokensRequestFailed();
            }
            
            // Reached only when the request and the listener call both returned, so the run is not
            // repeated. An exception from the listener itself lands in the catch and schedules a
            // retry.
            setRecurrentInterval(Job.ONE_TIME_SHOT);
        }
        catch(Exception e)
        {
            Logger.e(TAG, "Error registering application. Attempt rescheduled in " + WAIT_TIME_ON_FAILURE + " ms");
            // For example, a timeout after HTTP_TIMEOUT_MS (10000) sets 10000 here, and the
            // dispatcher runs the job again 10000 ms after this run ends.
            setRecurrentInterval(WAIT_TIME_ON_FAILURE);
        }
    }
    
    private void tokensRequestFailed()
    {
        Map<String, Object> data = new HashMap<String, Object>(1);
        data.put("valid", false);
        
        mListener.onTokensRequestFinished(this, data);
    }
}
