/*
 * Stand-in for the TWAIN library's licence, SK.gnome.twain.TwainLicense, which no registry serves.
 * Written from its caller com.fs.dev.scan.Scanner. The stand-in makes no key and accepts none: the
 * class it is made for stays unlicensed.
 */
package SK.gnome.twain;

public class TwainLicense {
	private final Class<?> owner;
	private final boolean licensed = false;

	public TwainLicense(Class<?> owner) {
		this.owner = owner;
	}
}
