/*
 * Empty abstract base class for listener types; it has no members.
 */
package com.raltatro.max.free.listeners;

public abstract class DefaultListener {
}
