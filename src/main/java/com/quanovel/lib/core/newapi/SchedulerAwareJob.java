/*
 * Job that keeps the scheduler it was given; setScheduler only stores it, and subclasses decide
 * whether to queue.
 */
package com.quanovel.lib.core.newapi;

public abstract class SchedulerAwareJob extends Job
{
    private IJobScheduler mScheduler;
    
    SchedulerAwareJob(String name)
    {
        super(name);
    }
    
    IJobScheduler getScheduler()
    {
        return mScheduler;
    }
    
    void setScheduler(IJobScheduler scheduler)
    {
        mScheduler = scheduler;
    }
}
