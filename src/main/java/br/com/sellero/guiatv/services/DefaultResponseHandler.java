/*
 * Base response handler adding two flags: a cancel flag that subclasses check before touching
 * their listener, and a finished flag they set at the end of onFinish.
 */
package br.com.sellero.guiatv.services;

import org.com.loopj.android.http.AsyncHttpResponseHandler;

public abstract class DefaultResponseHandler extends AsyncHttpResponseHandler {

    protected boolean cancel = false;
    protected boolean finished;

    protected DefaultResponseHandler() {}

    public boolean isCancel() {
        return cancel;
    }

    public void cancel() {
        this.cancel = true;
    }

    public boolean isFinished() {
        return finished;
    }

    public void finished() {
        this.finished = true;
    }
}
