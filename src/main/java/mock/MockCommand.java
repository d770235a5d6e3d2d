/*
 * A RawCommand whose text is fixed to "AT I", built with no arguments.
 */
package mock;

import raw.RawCommand;

/**
 * The job MockObdGatewayService queues after the init batch: the adapter's identification.
 */
public class MockCommand extends RawCommand {

    public MockCommand() {
        super("AT I");
    }
}
