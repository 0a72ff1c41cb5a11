// Small replacement for the Toaster library (com.hjq.toast.style).
package com.hjq.toast.style;

/**
 * Stand-in for the Toaster library's toast style type: the style handed to Toaster.init. The
 * stand-in shows plain system toasts, so a style carries no settings.
 */
public interface IToastStyle {
}
