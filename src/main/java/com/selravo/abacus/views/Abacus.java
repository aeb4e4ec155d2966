/*
 * Contract for an abacus view: number() reports its value as text, raz() resets it.
 */
package com.selravo.abacus.views;

public interface Abacus {

	String number();
	void raz();
	
}
