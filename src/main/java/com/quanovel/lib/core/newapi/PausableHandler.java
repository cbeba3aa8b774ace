/*
 * Handler whose looper thread can be held between messages. pause only sets a flag, so the current
 * message still finishes. dispatchMessage then blocks the looper thread until resume clears the
 * flag and signals, so no later message is handled while paused. Pausing from inside a handled
 * message holds the thread right after that message.
 */
package com.quanovel.lib.core.newapi;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class PausableHandler extends Handler
{
    private volatile boolean mPaused;
    private final Lock mLock = new ReentrantLock();
    private final Condition mPauseCondition = mLock.newCondition();
    
    @Override
    public void dispatchMessage(Message msg)
    {
        super.dispatchMessage(msg);
        
        if(mPaused)
        {
            mLock.lock();
            try
            {
                while(mPaused)
                {
                    mPauseCondition.awaitUninterruptibly();
                }
            }
            finally
            {
                mLock.unlock();
            }
        }
    }
    
    void pause()
    {
        mPaused = true;
    }
    
    void resume()
    {
        if(mPaused)
        {
            mPaused = false;
            mLock.lock();
            
            try
            {
                mPauseCondition.signalAll();
            }
            finally
            {
                mLock.unlock();
            }
        }
    }
}
