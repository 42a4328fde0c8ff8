/*
 * Checked exception with no state of its own, carrying only what Exception provides.
 */
package vpn.core.ipc.service.error;

public class VpnException extends Exception {
}
