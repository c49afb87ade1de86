/*
 * Declares four integer constants, 2130903040 through 2130903043, consecutive and ordered
 * alphabetically by name like the other constant classes.
 */
package app.main;

public final class ResLayout {
    public static final int cast_expanded_controller_default_control_buttons = 2130903040;
    public static final int cast_mini_controller_default_control_buttons = 2130903041;
    public static final int custom_cast_expanded_controller_default_control_buttons = 2130903042;

    public static final int legal_text = 2130903043;
}
