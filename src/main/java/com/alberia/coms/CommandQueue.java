/*
 * Extends TaskQueue so that Request commands are tracked while pending and running, and Keyed
 * commands are not queued twice for one key. addCommand checks the pending list and the running
 * command, records the command and hands it to the superclass with a timeout from its service's
 * item id. execute moves a command from pending to current for the length of the run. Wherever
 * both monitors are held, lock is taken before pendingCommands.
 */
package com.alberia.coms;

import com.alberia.coms.items.AccountSession;
import com.alberia.coms.request2.Request;
import com.alberia.coms.request2.Keyed;
import com.alberia.util.tasks.Task;
import com.alberia.util.tasks.TaskQueue;

import org.apache.log4j.Logger;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

public class CommandQueue extends TaskQueue {

    private static final Logger LOG = Logger.getLogger(CommandQueue.class);

    private static volatile CommandQueue INSTANCE = null;

    private final List<Request> pendingCommands;

    /**
     * Used only as a monitor guarding currentCommand; always taken before pendingCommands.
     */
    private final Object[] lock;

    /**
     * The command being run by execute, or null between runs; addCommand compares new keys against
     * it.
     */
    private Request currentCommand;

    private Timer timer;

    public static synchronized CommandQueue getInstance() {
        if (CommandQueue.INSTANCE == null) {
            CommandQueue.INSTANCE = new CommandQueue();
        }
        return CommandQueue.INSTANCE;
    }

    public CommandQueue() {
        super();
        this.pendingCommands = new LinkedList<>();
        this.lock = new Object[0];
        this.currentCommand = null;
        this.timer = new Timer();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    public void scheduleCommand(Request command) {
        DelayedCommandTask task = new DelayedCommandTask(this, command);
        // The delay is 30000 ms. When it elapses the command goes through addCommand at the back,
        // so the key checks happen at that time, not now.
        this.timer.schedule(task, 30000);
    }

    /**
     * Tasks that are not Request are neither run nor passed to super. An Exception from the run is
     * logged and swallowed, so currentCommand is reset to null even when the command throws.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void execute(Task task) {
        if (task instanceof Request) {
            Request command = (Request) task;
            synchronized (this.lock) {
                this.currentCommand = command;
                synchronized (this.pendingCommands) {
                    this.pendingCommands.remove(task);
                }
            }
            try {
                super.execute(command);
            } catch (Exception e) {
                LOG.error("Unable to execute command", e);
            }
            synchronized (this.lock) {
                this.currentCommand = null;
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void addCommand(Request command, boolean front) {
        synchronized (this.lock) {

            synchronized (this.pendingCommands) {

                boolean canQueue = true;

                // Keyed commands are not queued twice for the same key
                if (command instanceof Keyed) {

                    for (Request cmd : this.pendingCommands) {
                        if (cmd instanceof Keyed) {
                            if (((Keyed) command).key().compareTo(((Keyed) cmd).key()) == 0) {
                                canQueue = false;
                                break;
                            }
                        }
                    }

                    if (canQueue) {

                        // A command with the same key as the one currently executing is also
                        // rejected; a non-Keyed running command never blocks.
                        if (this.currentCommand instanceof Keyed) {
                            canQueue = ((Keyed) command).key().compareTo(((Keyed) this.currentCommand).key()) != 0;
                        }

                    }

                }

                // Non-Keyed commands always reach here with canQueue true, so they may be queued
                // any number of times.
                if (canQueue) {
                    if (front) {
                        this.pendingCommands.add(0, command);
                    } else {
                        this.pendingCommands.add(command);
                    }
                    // The account's item id becomes the timeout. intValue keeps only the
                    // low 32 bits, so 3000000000 becomes -1294967296.
                    long timeout = command.getService().getItemId();
                    super.enqueue(command, front, Long.valueOf(timeout).intValue());
                }
            }

        }
    }

    /**
     * Same int conversion as in addCommand: the account's item id is cut to its low 32 bits before
     * becoming the queue timeout.
     */
    public void applyTimeout(AccountSession account) {
        long min = account.getItemId();
        this.setTimeout(Long.valueOf(min).intValue());
    }

    @Override
    public void stop() throws InterruptedException {

        // The pending list is emptied before super.stop, so commands added before the stop are not
        // re-enqueued by a later resume.
        synchronized (this.pendingCommands) {
            this.pendingCommands.clear();
        }

        super.stop();
    }

    @Override
    public void resume() throws InterruptedException {

        super.resume();

        // Only the first pending command is enqueued again, at the back; with three pending
        // commands, the second and third stay in the list but are not handed to the superclass by
        // this call.
        synchronized (this.pendingCommands) {
            if (this.pendingCommands.size() > 0) {
                Request command = this.pendingCommands.get(0);
                long timeout = command.getService().getItemId();
                super.enqueue(command, false, Long.valueOf(timeout).intValue());
            }
        }

    }

}
