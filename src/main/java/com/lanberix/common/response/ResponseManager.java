/*
 * An empty class; it declares no fields, constructors or methods.
 */
package com.lanberix.common.response;


public class ResponseManager {
}
