/*
 * Declares no methods; implementing classes share only this type.
 */
package com.mivenex.Formatter;

public interface IFormatter {
}
