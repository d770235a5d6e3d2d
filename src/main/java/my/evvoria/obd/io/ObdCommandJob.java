/*
 * Pairs one OBD command with the number enqueue gives it and a state set by the service workers. A
 * job with a null command carries no work; the services use it as a stop marker for the worker
 * loop.
 */
package my.evvoria.obd.io;

import obd.ObdCommand;

/**
 * Задание на выполнение команды OBD и его состояние.
 */
public class ObdCommandJob {

    private ObdCommand command;
    private JobState state;

    private Long sequence;

    /**
     * Constructs a new command job.
     */
    public ObdCommandJob(ObdCommand command) {
        this.command = command;
        this.state = JobState.NEW;
    }

    public ObdCommand getCommand() {
        return command;
    }


    public JobState getState() {
        return state;
    }


    public void setSequence(Long sequence) {
        this.sequence = sequence;
    }

    public void setState(JobState state) {
        this.state = state;
    }

    /**
     * QUEUE_ERROR is set when enqueue is interrupted, and EXECUTION_ERROR when there is no
     * connected socket or the command throws. NOT_SUPPORTED is set when the command raises
     * UnsupportedCommandException. The workers run only NEW jobs.
     */
    public static enum JobState {
        NEW,
        RUNNING,
        FINISHED,
        EXECUTION_ERROR,
        QUEUE_ERROR,
        NOT_SUPPORTED
    }

}
