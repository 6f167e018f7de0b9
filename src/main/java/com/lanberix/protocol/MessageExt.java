/*
 * Adds nothing to Message and only inherits its static request and response helpers.
 */
package com.lanberix.protocol;

public class MessageExt extends Message {
}
