/*
 * Declares a class with no fields or methods, usable as a plain marker object.
 */
package com.torsavio.module.rpc.event;

public class EmptyEvent {

}
