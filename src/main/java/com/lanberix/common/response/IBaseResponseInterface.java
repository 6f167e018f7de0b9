/*
 * An empty marker interface; it declares no methods for implementers.
 */
package com.lanberix.common.response;

public interface IBaseResponseInterface {

}
