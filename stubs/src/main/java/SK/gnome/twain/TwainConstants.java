/*
 * Stand-in for the TWAIN library's SK.gnome.twain.TwainConstants, which no registry serves.
 * Written from its caller com.fs.dev.scan.Scanner, with the values of the public TWAIN standard.
 * The TWSS_ names are read by reflection, so each is declared here itself.
 */
package SK.gnome.twain;

public interface TwainConstants {
	/** Pixel types (ICAP_PIXELTYPE). */
	int TWPT_BW = 0;
	int TWPT_GRAY = 1;
	int TWPT_RGB = 2;
	int TWPT_CMYK = 5;

	/** Paper sizes (ICAP_SUPPORTEDSIZES). */
	int TWSS_A4 = 1;
	int TWSS_USLETTER = 3;
	int TWSS_USLEGAL = 4;
	int TWSS_A5 = 5;
	int TWSS_B4 = 6;
	int TWSS_A3 = 11;
	int TWSS_B3 = 12;
	int TWSS_A6 = 13;
	int TWSS_A1 = 20;
	int TWSS_A2 = 21;
	int TWSS_A7 = 22;
	int TWSS_A8 = 23;
	int TWSS_A9 = 24;
}
