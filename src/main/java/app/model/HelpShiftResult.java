package app.model;

/**
 * The device information HelpShiftDeviceInfo gathers for a support report.
 */
public class HelpShiftResult {
}
