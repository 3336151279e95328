/*
 * Maps Android key codes to Windows virtual-key codes and maps those codes to short on-screen
 * labels. translate returns the code with bit 15 set, or 0 when no mapping exists. getVkeyName
 * takes a plain virtual-key code and returns null when it has no label. The public VK constants
 * are shared by both methods; digits, letters, numpad digits and F1–F12 are handled as contiguous
 * ranges, and everything else is matched case by case.
 */
package com.limelight.binding.input;

import android.view.KeyEvent;

public class KeyboardTranslator {
    private static final short KEY_PREFIX = (short)0x80;

    /**
     * Digits, letters, numpad digits and F1–F12 are treated as contiguous blocks bounded by these
     * pairs, so both methods use offset arithmetic.
     */
    public static final int VK_0 = 48;
    public static final int VK_9 = 57;

    public static final int VK_A = 65;
    public static final int VK_Z = 90;

    public static final int VK_NUMPAD0 = 96;
    public static final int VK_NUMPAD9 = 105;

    public static final int VK_SPACE = 32;
    public static final int VK_EQUALS = 61;
    /**
     * Has the same value, 44, as VK_PRINTSCREEN; translate sends 188 for the comma key and uses 44
     * only for SysRq.
     */
    public static final int VK_COMMA = 44;
    public static final int VK_SLASH = 47;
    public static final int VK_QUOTE = 222;
    public static final int VK_SEMICOLON = 59;
    public static final int VK_BACK_SLASH = 92;
    public static final int VK_CLOSE_BRACKET = 93;
    public static final int VK_BACK_QUOTE = 192;
    public static final int VK_PLUS = 521;

    public static final int VK_TAB = 9;
    public static final int VK_CLEAR = 12;
    public static final int VK_ESCAPE = 27;
    public static final int VK_BACK_SPACE = 8;
    public static final int VK_SCROLL_LOCK = 145;
    public static final int VK_PAUSE = 19;
    public static final int VK_CAPS_LOCK = 20;
    public static final int VK_NUM_LOCK = 144;

    public static final int VK_HOME = 36;
    public static final int VK_END = 35;
    public static final int VK_PAGE_UP = 33;
    public static final int VK_PAGE_DOWN = 34;
    public static final int VK_UP = 38;
    public static final int VK_LEFT = 37;
    public static final int VK_RIGHT = 39;
    public static final int VK_DOWN = 40;

    public static final int VK_F1 = 112;
    public static final int VK_F12 = 123;

    public static final int VK_PRINTSCREEN = 44;

    // Fill in the corresponding key name only; vk is a Windows virtual-key code
    public static final String getVkeyName(int vk) {
        // Range cases use offset arithmetic: 53 gives "5", 72 gives "H", 100 gives "Num4" and 116
        // gives "F5".
        if (vk >= VK_0 && vk <= VK_9)
            return "" + (vk - VK_0);
        else if (vk >= VK_A && vk <= VK_Z)
            return "" + Character.toString((char)('A' + (vk - VK_A)));
        else if (vk >= VK_NUMPAD0 && vk <= VK_NUMPAD9)
            return "Num" + (vk - VK_NUMPAD0);
        else if (vk >= VK_F1 && vk <= VK_F12)
            return "F" + (vk - VK_F1 + 1);
        else if (vk == 160)
            return "Shift";
        else if (vk == 161)
            return "RShift";
        else if (vk == 162)
            return "Ctrl";
        else if (vk == 163)
            return "RCtrl";
        else if (vk == 164)
            return "Alt";
        else if (vk == 165)
            return "RAlt";
        else
            switch (vk) {
                // Main-keyboard punctuation labels show the unshifted and shifted characters
                // together.
                case VK_BACK_QUOTE:
                    return "`";
                case 188:
                    return ",<";
                case 190:
                    return ".>";
                case 191:
                    return "/?";
                case 186:
                    return ";:";
                case VK_QUOTE:
                    return "'\"";
                case 189:
                    return "-_";
                case 187:
                    return "=+";
                case 219:
                    return "[{";
                case 221:
                    return "]}";
                case 220:
                    return "\\|";
                case VK_SPACE:
                    return "Space";
                case VK_BACK_SPACE:
                    return "BS";
                case VK_TAB:
                    return "Tab";
                case 13:
                    return "Enter";
                case VK_PAUSE:
                    return "Pause";
                // The four arrow keys are labelled with Unicode arrow characters, not words.
                case VK_UP:
                    return "\u2191";
                case VK_DOWN:
                    return "\u2193";
                case VK_LEFT:
                    return "\u2190";
                case VK_RIGHT:
                    return "\u2192";
                case VK_ESCAPE:
                    return "Esc";
                case VK_CAPS_LOCK:
                    return "Caps";
                case VK_HOME:
                    return "Home";
                case VK_END:
                    return "End";
                case 45:
                    return "Ins";
                case 46:
                    return "Del";
                case VK_PAGE_UP:
                    return "PgUp";
                case VK_PAGE_DOWN:
                    return "PgDn";
                // Numpad operators carry only their symbol, so 110 gives "." while 190 gives ".>".
                case 111:
                    return "/";
                case 106:
                    return "*";
                case 109:
                    return "-";
                case 107:
                    return "+";
                case 110:
                    return ".";
            }
    // Codes without a label return null. This includes several that translate produces: 91, 92,
    // 12, 144, 145 and 44.
    return null;
    }

    // Returns a short with the MSB set to 1 (ensuring that
    // it's non-zero) and the remaining bits set to the
    // Windows VK_ keycode corresponding to the Android keyCode
    public static short translate(int androidKeyCode) {
        // Placeholder only: every branch below either assigns a real code or returns 0, so it is
        // never sent.
        int keyCode = 0xFFFF;

        // Relies on the Android digit key codes being consecutive: KEYCODE_7 gives 48 + 7 = 55.
        if (androidKeyCode >= KeyEvent.KEYCODE_0 &&
                androidKeyCode <= KeyEvent.KEYCODE_9) {
            keyCode = VK_0 + (androidKeyCode - KeyEvent.KEYCODE_0);
        }
        else if (androidKeyCode >= KeyEvent.KEYCODE_A &&
                androidKeyCode <= KeyEvent.KEYCODE_Z) {
            // KEYCODE_C gives 65 + 2 = 67.
            keyCode = VK_A + (androidKeyCode - KeyEvent.KEYCODE_A);
        }
        else if (androidKeyCode >= KeyEvent.KEYCODE_NUMPAD_0 &&
                androidKeyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            keyCode = VK_NUMPAD0 +
                    (androidKeyCode - KeyEvent.KEYCODE_NUMPAD_0);
        }
        else if (androidKeyCode >= KeyEvent.KEYCODE_F1 &&
                androidKeyCode <= KeyEvent.KEYCODE_F12) {
            // KEYCODE_F12 gives 112 + 11 = 123, the upper bound getVkeyName accepts for F keys.
            keyCode = VK_F1 + (androidKeyCode - KeyEvent.KEYCODE_F1);
        } else
            switch (androidKeyCode) {
                // Left and right modifiers get distinct codes (160–165), and getVkeyName labels
                // each one.
                case KeyEvent.KEYCODE_ALT_LEFT:
                    keyCode = 164;
                    break;
                case KeyEvent.KEYCODE_ALT_RIGHT:
                    keyCode = 165;
                    break;
                case KeyEvent.KEYCODE_SHIFT_LEFT:
                    keyCode = 160;
                    break;
                case KeyEvent.KEYCODE_SHIFT_RIGHT:
                    keyCode = 161;
                    break;
                case KeyEvent.KEYCODE_CTRL_LEFT:
                    keyCode = 162;
                    break;
                case KeyEvent.KEYCODE_CTRL_RIGHT:
                    keyCode = 163;
                    break;
                // The meta keys map to 91 and 92, which getVkeyName has no label for.
                case KeyEvent.KEYCODE_META_LEFT:
                    keyCode = 91;
                    break;
                case KeyEvent.KEYCODE_META_RIGHT:
                    keyCode = 92;
                    break;
                case KeyEvent.KEYCODE_TAB:
                    keyCode = VK_TAB;
                    break;
                case KeyEvent.KEYCODE_SPACE:
                    keyCode = VK_SPACE;
                    break;
                // Android DEL is backspace (8); FORWARD_DEL below becomes 46, labelled "Del".
                case KeyEvent.KEYCODE_DEL:
                    keyCode = VK_BACK_SPACE;
                    break;
                case KeyEvent.KEYCODE_FORWARD_DEL:
                    keyCode = 46;
                    break;
                case KeyEvent.KEYCODE_CLEAR:
                    keyCode = VK_CLEAR;
                    break;
                case KeyEvent.KEYCODE_NUM_LOCK:
                    keyCode = VK_NUM_LOCK;
                    break;
                case KeyEvent.KEYCODE_CAPS_LOCK:
                    keyCode = VK_CAPS_LOCK;
                    break;
                case KeyEvent.KEYCODE_SCROLL_LOCK:
                    keyCode = VK_SCROLL_LOCK;
                    break;
                case KeyEvent.KEYCODE_PAGE_UP:
                    keyCode = VK_PAGE_UP;
                    break;
                case KeyEvent.KEYCODE_PAGE_DOWN:
                    keyCode = VK_PAGE_DOWN;
                    break;
                case KeyEvent.KEYCODE_MOVE_HOME:
                    keyCode = VK_HOME;
                    break;
                case KeyEvent.KEYCODE_MOVE_END:
                    keyCode = VK_END;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    keyCode = VK_DOWN;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    keyCode = VK_UP;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    keyCode = VK_LEFT;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    keyCode = VK_RIGHT;
                    break;
                // Further key codes that map onto the arrow keys
                case 379:
                    keyCode = VK_RIGHT;
                    break;
                case 380:
                    keyCode = VK_LEFT;
                    break;
                case 381:
                    keyCode = VK_DOWN;
                    break;
                case 382:
                    keyCode = VK_UP;
                    break;
                case KeyEvent.KEYCODE_INSERT:
                    keyCode = 45;
                    break;
                case KeyEvent.KEYCODE_COMMA:
                    keyCode = 188;
                    break;
                case KeyEvent.KEYCODE_PERIOD:
                    keyCode = 190;
                    break;
                case KeyEvent.KEYCODE_NUMPAD_DOT:
                    keyCode = 110;
                    break;
                // Uses VK_PRINTSCREEN (44), which getVkeyName leaves unlabelled.
                case KeyEvent.KEYCODE_SYSRQ:
                    keyCode = VK_PRINTSCREEN;
                    break;
                case KeyEvent.KEYCODE_BREAK:
                    keyCode = VK_PAUSE;
                    break;
                case KeyEvent.KEYCODE_SEMICOLON:
                    keyCode = 186;
                    break;
                case KeyEvent.KEYCODE_EQUALS:
                    keyCode = 187;
                    break;
                case KeyEvent.KEYCODE_MINUS:
                    keyCode = 189;
                    break;
                case KeyEvent.KEYCODE_NUMPAD_SUBTRACT:
                    keyCode = 109;
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    keyCode = 13;
                    break;
                case KeyEvent.KEYCODE_ESCAPE:
                    keyCode = VK_ESCAPE;
                    break;
                case KeyEvent.KEYCODE_NUMPAD_ADD:
                    keyCode = 107;
                    break;
                case KeyEvent.KEYCODE_NUMPAD_DIVIDE:
                    keyCode = 111;
                    break;
                case KeyEvent.KEYCODE_APOSTROPHE:
                    keyCode = VK_QUOTE;
                    break;
                case KeyEvent.KEYCODE_GRAVE:
                    keyCode = VK_BACK_QUOTE;
                    break;
                case KeyEvent.KEYCODE_SLASH:
                    keyCode = 191;
                    break;
                case KeyEvent.KEYCODE_BACKSLASH:
                    keyCode = 220;
                    break;
                case KeyEvent.KEYCODE_LEFT_BRACKET:
                    keyCode = 219;
                    break;
                case KeyEvent.KEYCODE_RIGHT_BRACKET:
                    keyCode = 221;
                    break;
                case KeyEvent.KEYCODE_NUMPAD_MULTIPLY:
                    keyCode = 106;
                    break;
                // Unmapped keys are logged to standard output and return 0. A mapped result always
                // has bit 15 set and so is never 0, which lets callers test for "no key".
                default:
                    System.out.println("No key for " + androidKeyCode);
                    return 0;
            }

        // Example: KEYCODE_A gives 65, and 0x8000 | 65 = 0x8041, which as a short is -32703; the
        // low bits still hold 65.
        return (short) (0x8000 | keyCode);
    }
}
