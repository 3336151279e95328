/*
 * Checks that KeyboardTranslator.translate turns Android key codes into host key codes, and that
 * getVkeyName labels those codes. Translated codes carry the short's top bit, so each lookup masks
 * with 0x7fff first.
 */
package com.limelight.binding.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;

import org.junit.Test;

public class KeyboardTranslatorTest {
    @Test
    public void translatedKeysCarryTheirLabel() {
        short c = KeyboardTranslator.translate(KeyEvent.KEYCODE_C);
        assertEquals((short) 0x8043, c);
        // Masking 0x8043 with 0x7fff leaves 0x43, the code whose label must be C.
        assertEquals("C", KeyboardTranslator.getVkeyName(c & 0x7fff));
        assertEquals("F6", KeyboardTranslator.getVkeyName(KeyboardTranslator.translate(KeyEvent.KEYCODE_F6) & 0x7fff));
        assertEquals("Num4", KeyboardTranslator.getVkeyName(KeyboardTranslator.translate(KeyEvent.KEYCODE_NUMPAD_4) & 0x7fff));
        assertEquals("RShift", KeyboardTranslator.getVkeyName(KeyboardTranslator.translate(KeyEvent.KEYCODE_SHIFT_RIGHT) & 0x7fff));
        assertEquals("\u2191", KeyboardTranslator.getVkeyName(KeyboardTranslator.translate(382) & 0x7fff));
    }

    @Test
    public void unmappedKeysGiveZeroAndUnlabelledCodesNull() {
        // A key with no host code gives plain zero, without the top bit.
        assertEquals(0, KeyboardTranslator.translate(KeyEvent.KEYCODE_VOLUME_UP));
        // Print Screen is the host's VK_SNAPSHOT (44), which has no label.
        assertEquals((short) 0x802c, KeyboardTranslator.translate(KeyEvent.KEYCODE_SYSRQ));
        assertNull(KeyboardTranslator.getVkeyName(KeyboardTranslator.translate(KeyEvent.KEYCODE_SYSRQ) & 0x7fff));
        // A key can translate and still have no label, in which case getVkeyName returns null.
        assertNull(KeyboardTranslator.getVkeyName(KeyboardTranslator.translate(KeyEvent.KEYCODE_META_LEFT) & 0x7fff));
    }
}
