// Stand-in for the Adobe AIR runtime's class of this name, which no registry serves.
package com.adobe.fre;

public class FREWrongThreadException extends Exception {
	public FREWrongThreadException(String message) {
		super(message);
	}
}
