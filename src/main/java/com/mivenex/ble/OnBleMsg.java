/*
 * Declares no methods; initFrimUpdate takes it as its callback type.
 */
package com.mivenex.ble;

public interface OnBleMsg {
}
