/*
 * Base class for the account's server calls, run as a Task. Each subclass implements execute to
 * make one PipApiClient call using the shared OkHttpClient and the AccountSession's device
 * credentials. run wraps execute and maps its outcome onto the session's enabled flag, the
 * ConnectivityWatcher counts and the CommandQueue.
 */
package com.alberia.coms.request2;

import com.alberia.coms.CommandQueue;
import com.alberia.coms.ConnectivityWatcher;
import com.alberia.coms.account.MessageDispatcher;
import com.alberia.coms.callbacks.PageListener;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.request.AuthenticationException;
import com.alberia.coms.request.ComsException;
import com.alberia.coms.request.ConnectionException;
import com.alberia.coms.request.Credentials;
import com.alberia.coms.request.Session;
import com.alberia.util.tasks.Task;

import okhttp3.OkHttpClient;

import org.apache.log4j.Logger;

public abstract class Request implements Task {

    private static final Logger log = Logger.getLogger(Request.class);

    private final AccountSession service;
    private final OkHttpClient session;

    public Request(AccountSession details, OkHttpClient session) {
        this.service = details;
        this.session = session;
    }

    public OkHttpClient getSession() {
        return session;
    }

    /**
     * Success reports to ConnectivityWatcher and re-enables the session. The two specific
     * exceptions are handled before the general ComsException, which is only logged.
     */
    @Override
    public void run() {
        try {
            execute();

            ConnectivityWatcher.reportSuccess();
            Session.getOrCreate(service).setEnabled(true);
        } catch (ConnectionException ex) {
            log.warn("Network failure, retrying");
            Session.getOrCreate(service).setEnabled(false);
            // The same instance is queued again, so its fields (page, pageRequest, account and so
            // on) are reused as they are on the next attempt.
            CommandQueue.getInstance().scheduleCommand(this);
            ConnectivityWatcher.reportFailure();
        } catch (AuthenticationException ex) {
            log.error(ex.getMessage());
            // After disabling the session, the dispatcher's handler is told through
            // onSessionReady.
            Session.getOrCreate(service).setEnabled(false);
            ((PageListener) MessageDispatcher.getInstance().getHandler()).onSessionReady(service);
        } catch (ComsException ex) {
            log.error(ex.getMessage());
            log.warn("HTTP failure");
        }
    }

    public AccountSession getService() {
        return service;
    }

    /**
     * The credentials come from the AccountSession's device and are passed as the second argument
     * of every PipApiClient call here.
     */
    protected Credentials getDatabase() {
        return service.getDevice();
    }

    protected abstract void execute() throws ComsException;

}
