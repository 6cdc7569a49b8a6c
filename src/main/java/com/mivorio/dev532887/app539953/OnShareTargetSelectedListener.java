/*
 * Empty interface that declares no methods for implementers to provide.
 */
package com.mivorio.dev532887.app539953;

interface OnShareTargetSelectedListener {
}
