/*
 * Lets jobs be queued normally, queued at the front, or cancelled.
 */
package com.quanovel.lib.core.newapi;

public interface IJobScheduler
{
    public void addJob(Job job);
    
    public void addUrgentJob(Job job);
    
    public void removeJob(Job item);
}
