package protocol;

/**
 * Frames of the legacy Modbus simulated-current register (786, 3 registers): the payload (hex text,
 * "01" and the float) followed by its one code byte.
 */
public class FrameBuilder {

    /**
     * The code is appended as given; neither part is checked, padded or converted.
     */
    public static String build(String payload, String code) {
        return payload + code;
    }
}
