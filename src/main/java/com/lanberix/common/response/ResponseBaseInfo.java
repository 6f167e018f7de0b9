/*
 * An empty Serializable class with no fields or methods of its own.
 */
package com.lanberix.common.response;

import java.io.Serializable;

public class ResponseBaseInfo implements Serializable {
}
