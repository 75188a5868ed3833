// Stand-in for the Adobe AIR runtime's interface of this name, which no registry serves.
package com.adobe.fre;

public interface FREExtension {
	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
