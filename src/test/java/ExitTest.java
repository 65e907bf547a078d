/*
 * Checks that the exit screen keeps the MIDlet alive through ten painted frames and that the
 * eleventh frame ends it.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public final class ExitTest {

    @Test
    public void exitShowsTheMessageThenEndsTheMidlet() {
        Emulator.start();
        CardGameCanvas.setState(CardGameCanvas.STATE_EXIT);
        Emulator.frames(10);
        assertNotNull(GameMIDlet.instance);
        Emulator.frames(1);
        assertNull(GameMIDlet.instance);
    }
}
