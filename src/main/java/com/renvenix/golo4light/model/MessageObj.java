package com.renvenix.golo4light.model;

/**
 * A row of the records list. It carries no data yet.
 */
public class MessageObj {
}
