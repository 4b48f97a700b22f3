package toast;

/**
 * ResourceToast under the name the Setting page imports it by.
 */
public class ResToast extends ResourceToast {
}
