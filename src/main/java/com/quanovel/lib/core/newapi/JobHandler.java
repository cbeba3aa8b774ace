package com.quanovel.lib.core.newapi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.locks.Lock;

class JobHandler extends PausableHandler implements Runnable
{
    private final Lock mJobDispatcherLock;
    
    JobHandler(Lock jobLock)
    {
        mJobDispatcherLock = jobLock;
    }
    
    static Message getMessage(Handler handler, Job job)
    {
        // The job id becomes the message what, so removeMessages(id) cancels every queued run of
        // that job.
        return Message.obtain(handler, job.getJobId(), job);
    }

    @Override
    public void handleMessage(Message msg)
    {
        if(msg.obj instanceof Job)
        {
            Job job = (Job) msg.obj;
            // While the job runs, a placeholder that never comes due holds its id. removeJob, or
            // addJob through it, takes the placeholder away from another thread, and then this
            // run does not queue the job again.
            mJobDispatcherLock.lock();
            try
            {
                sendMessageAtTime(Message.obtain(this, job.getJobId(), this), Long.MAX_VALUE);
            }
            finally
            {
                mJobDispatcherLock.unlock();
            }
            job.run();
            // Read after run so a job can change its own schedule during the run.
            long interval = job.getRecurrentInterval();
            
            // Taken under the scheduler lock so it cannot interleave with addJob's
            // remove-then-send.
            mJobDispatcherLock.lock();
            try
            {
                if(hasMessages(job.getJobId(), this))
                {
                    removeMessages(job.getJobId(), this);
                    
                    if(interval != Job.ONE_TIME_SHOT)
                    {
                        sendMessageDelayed(getMessage(this, job), interval);
                    }
                }
            }
            finally
            {
                mJobDispatcherLock.unlock();
            }
        }
    }

    @Override
    public void run()
    {
        // Posted by stop(). Quits the looper of the thread that handles it.
        Looper.myLooper().quit();
    }
}
