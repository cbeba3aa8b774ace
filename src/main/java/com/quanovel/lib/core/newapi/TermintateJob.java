/*
 * One-shot job that, when run, stops the given JobScheduler; messages queued ahead of the quit
 * still run before the looper exits.
 */
package com.quanovel.lib.core.newapi;

import com.quanovel.lib.core.Logger;

public class TermintateJob extends Job
{
    private final JobScheduler mJobDispatcher;
    
    public TermintateJob(JobScheduler jobDispatcher)
    {
        super("Terminate job");
        mJobDispatcher = jobDispatcher;
    }
    
    @Override
    protected int getJobId()
    {
        return 3;
    }

    @Override
    protected void runJob()
    {
        Logger.d("Terminating worker thread");
        mJobDispatcher.stop();
    }
}
