/*
 * Base for work run by the scheduler. run wraps runJob so that an exception is logged instead of
 * thrown. The recurrent interval, which runJob may change, tells the dispatcher whether and when
 * to run the job again; ONE_TIME_SHOT (0) means no repeat.
 */
package com.quanovel.lib.core.newapi;

import com.quanovel.lib.core.Logger;

public abstract class Job implements Runnable
{
    public static final int ONE_TIME_SHOT = 0;
    
    private final String mJobName;
    private long mRecurrentInterval;
    
    Job(String jobName)
    {
        this(jobName, ONE_TIME_SHOT);
    }
    
    public Job(String jobName, int interval)
    {
        mJobName = jobName;
        mRecurrentInterval = interval;
    }
    
    protected abstract int getJobId();
    
    String getJobName()
    {
        return mJobName;
    }
    
    
    long getRecurrentInterval()
    {
        return mRecurrentInterval;
    }
    
    protected abstract void runJob();

    @Override
    public final void run()
    {
        try
        {
            runJob();
        }
        catch(Exception e)
        {
            Logger.e("Error occured while executing a job", e);
        }
    }
    
    void setRecurrentInterval(long interval)
    {
        mRecurrentInterval = interval;
    }
}
