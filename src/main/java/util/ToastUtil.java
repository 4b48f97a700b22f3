package util;

import toast.ResourceToast;

/**
 * ResourceToast under the name the Setting page imports it by.
 */
public class ToastUtil extends ResourceToast {
}
