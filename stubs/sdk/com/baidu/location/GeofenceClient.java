/*
 * Stand-in for the Baidu location SDK GeofenceClient: the app only declares a field of this type.
 */
package com.baidu.location;

public class GeofenceClient {
}
