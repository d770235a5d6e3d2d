/*
 * Variant of the base service whose startConnection only fills the queue from the command catalog,
 * adds one MockCommand job and marks the service running; its empty processQueue takes nothing.
 */
package my.evvoria.obd.io;

import java.util.List;

import app.core.PidCatalog;

import mock.MockCommand;

import my.evvoria.app.MyApplication;

import sensor.TextReading;

/**
 * Mock service that only fills the job queue; it opens no connection
 * and does not process the queued jobs.
 */
public class MockObdGatewayService extends AbstractObdService {

    /**
     * Holds the MockCommand job queued last by enqueueMockCommands.
     */
    protected ObdCommandJob mockJob; // Имитация
    private int counter = 0;

    @Override
    protected void processQueue() {
    }

    @Override
    public void startConnection() {
        try {
            enqueueMockCommands();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void shutdownExecutor() {
        try {
            // Отменить любые уведомления.
            notificationManager.cancel(1);
            taskQueue.clear();
            taskQueue.put(new ObdCommandJob(null));
            running = false;
            stopSelf();
        } catch (Exception e) {

            MyApplication.getErrorReporter().reportException(context, "mock stop serv", true, e);
        }
    }

    /**
     * Перекладываем команды OBD в очереди.
     */
    public void enqueueMockCommands() {
        // Catalog commands are queued in order, up to and including the first with code "1003" or
        // "1A971". The mock job always goes last, and sequence is then reset to 0, so the next
        // enqueue numbers from 1. This class keeps the base enqueue, so no command mode is applied
        // to these jobs.
        List<TextReading> commands = new PidCatalog(false).loadCommands(context);
        for (TextReading command : commands) {
            enqueue(new ObdCommandJob(command));
            if ("1003".equals(command.getCode()) || "1A971".equals(command.getCode())) {
                break;
            }
        }
        enqueue(mockJob = new ObdCommandJob(new MockCommand()));

        sequence = 0L;

        running = true;
    }
}
