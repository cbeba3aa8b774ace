package com.quanovel.lib.core.newapi;

import android.os.Looper;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs jobs one at a time on one dedicated Looper thread. Calls made before start() or after
 * stop() are dropped because mHandler is null.
 */
public class JobScheduler implements IJobScheduler
{
    private Thread mDispatchThread;
    final Lock mLock = new ReentrantLock();
    volatile JobHandler mHandler;
    // Starts stopped: before start() there is no handler to post the quit to.
    private boolean mStopped = true;
    
    public JobScheduler()
    {
    }
    
    @Override
    public void addJob(Job item)
    {
        JobHandler handler = mHandler;
        
        if(handler != null)
        {
            mLock.lock();
            
            try
            {
                // Removing first keeps at most one queued run per job id, and restarts the job at
                // once.
                removeJob(item);
                handler.sendMessage(JobHandler.getMessage(handler, item));
            }
            finally
            {
                mLock.unlock();
            }
        }
    }
    
    /**
     * Only attaches the scheduler; queueing is left to the job. Overloads resolve by static type,
     * so a SchedulerAwareJob typed as Job takes the other addJob.
     */
    public void addJob(SchedulerAwareJob job)
    {
        job.setScheduler(this);
    }
    
    @Override
    public void addUrgentJob(Job job)
    {
        JobHandler handler = mHandler;
        
        if(handler != null)
        {
            mLock.lock();
            
            try
            {
                removeJob(job);
                // Goes ahead of everything already queued.
                handler.sendMessageAtFrontOfQueue(JobHandler.getMessage(handler, job));
            }
            finally
            {
                mLock.unlock();
            }
        }
    }
    
    @Override
    public void removeJob(Job item)
    {
        JobHandler handler = mHandler;
        
        if(handler != null)
        {
            mLock.lock();
            try
            {
                handler.removeMessages(item.getJobId());
            }
            finally
            {
                mLock.unlock();
            }
        }
    }
    
    public void start()
    {
        // Created before the thread starts so both sides wait and signal on the same condition.
        final Condition condition = mLock.newCondition();
        
        mLock.lock();
        try
        {
            // A stopped scheduler gets a new thread; the old one only finishes its queued jobs.
            if(mDispatchThread == null || mStopped)
            {
                mDispatchThread = new Thread("Job dispatcher thread")
                {
                    @Override
                    public void run()
                    {
                        Looper.prepare();
                        // Must come after Looper.prepare so the handler binds to this thread's
                        // looper.
                        mHandler = new JobHandler(mLock);
                        mLock.lock();
                        
                        try
                        {
                            // Wakes start(), which waits under the same lock until mHandler is
                            // set.
                            condition.signalAll();
                        }
                        finally
                        {
                            mLock.unlock();
                            // Blocks until the looper quits. It is entered after unlocking so
                            // mLock is not held for the thread's lifetime.
                            Looper.loop();
                        }
                    }
                };
                
                mDispatchThread.start();
                
                // The loop covers spurious wakeups. awaitUninterruptibly releases mLock so the new
                // thread can signal.
                while(mHandler == null)
                {
                    condition.awaitUninterruptibly();
                }
            }
        }
        finally
        {
            // A second start() while running reuses the existing thread.
            mStopped = false;
            mLock.unlock();
        }
    }
    
    public void stop()
    {
        mLock.lock();
        
        try
        {
            if(!mStopped)
            {
                // quits the dispatcher looper once queued messages ahead of it are handled
                mHandler.post(mHandler);
            }
        }
        finally
        {
            // mHandler is cleared at once, so calls after stop() are ignored while the old looper
            // finishes the messages queued before the quit. The thread is kept for waitForExit.
            mStopped = true;
            mHandler = null;
            mLock.unlock();
        }
    }
    
    public void waitForExit()
    {
        // After stop() this is the stopping thread, so the call returns once the jobs queued
        // before the quit have run.
        Thread dispatchThread = mDispatchThread;
        
        if(dispatchThread != null)
        {
            try
            {
                dispatchThread.join();
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }
}
