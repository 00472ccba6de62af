/*
 * Timer task that, when it fires, adds its command to the back of the queue through addCommand, so
 * the usual key checks apply at that moment.
 */
package com.alberia.coms;

import com.alberia.coms.request2.Request;

import java.util.TimerTask;

class DelayedCommandTask extends TimerTask {

    final CommandQueue queue;

    final Request command;

    DelayedCommandTask(CommandQueue queue, Request command) {
        super();
        this.queue = queue;
        this.command = command;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        this.queue.addCommand(this.command, false);
    }

}
