/*
 * Callback interface with one method, onChooseActivity, which returns a boolean.
 */
package com.mivorio.dev532887.app539953;

interface OnChooseActivityListener {
    boolean onChooseActivity();
}
