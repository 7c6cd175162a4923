/*
 * Empty marker interface that the other interfaces shown extend, giving them one shared type.
 */
package com.raltatro.max.free.interfaces;

public interface BaseInterface {
}
