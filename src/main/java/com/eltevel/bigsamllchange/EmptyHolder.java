/*
 * Declares an empty final class with no members of its own.
 */
package com.eltevel.bigsamllchange;

public final class EmptyHolder {

}
