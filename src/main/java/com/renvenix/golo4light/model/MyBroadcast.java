package com.renvenix.golo4light.model;

/**
 * A push the socket service hands to WebServiceListener.onAccept(MyBroadcast). No member is read yet.
 */
public class MyBroadcast {
}
