// Small replacement for the Toaster library (com.hjq.toast.style).
package com.hjq.toast.style;

/**
 * Stand-in for the Toaster library's white toast style. It only marks the style choice; toasts are
 * shown as plain system toasts.
 */
public class WhiteToastStyle implements IToastStyle {
}
