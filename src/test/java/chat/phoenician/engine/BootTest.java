package chat.phoenician.engine;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BootTest extends AppHarness {
    @Test
    public void pinScreenShowsTheCreateFormOnceTheEngineAnswers() throws Exception {
        pin = start(PinActivity.class, null);
        assertTrue(screen(pin), screen(pin).contains("Create your PIN"));
    }
}
