/*
 * Callback interface whose only method takes no arguments, so the listener learns only that the
 * dialog closed and receives no result.
 */
package com.valdario.preferences;

/**
 * Told when the sound dialog closes.
 */
public interface ISoundDialogListener {
    void close();
}
