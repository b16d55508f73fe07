/*
 * Declares an empty class with no fields or methods.
 */
package com.renvenix.golo4light.business.http;

public class HttpBusiness {
}
