/*
 * The shared completed marker refuses resumeWith and getContext with IllegalStateException, and
 * toString gives the same message as the refused resume.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class CompletedContinuationTest {

    @Test
    public void theCompletedMarkerRefusesToResumeOrGiveAContext() {
        CompletedContinuation done = CompletedContinuation.INSTANCE;
        assertEquals("This continuation is already complete",
                assertThrows(IllegalStateException.class, () -> done.resumeWith("value")).getMessage());
        assertThrows(IllegalStateException.class, done::getContext);
        assertEquals("This continuation is already complete", done.toString());
    }
}
