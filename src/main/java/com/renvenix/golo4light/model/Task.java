/*
 * Empty model class with only a public no-argument constructor.
 */
package com.renvenix.golo4light.model;

public class Task {

	public Task() {

	}
}
