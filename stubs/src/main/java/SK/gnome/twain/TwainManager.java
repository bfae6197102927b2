/*
 * Stand-in for the TWAIN library's SK.gnome.twain.TwainManager, which no registry serves.
 * Written from its caller com.fs.dev.scan.Scanner. The device is replaced by the image files of the
 * folder named by the system property twain.pages; with no such folder or no pages in it, opening
 * the default source fails as on a machine without a scanner.
 */
package SK.gnome.twain;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

public class TwainManager {
	/** The system property naming the folder of page images. */
	public static final String PAGES_PROPERTY = "twain.pages";

	private static TwainSource current;

	public TwainManager() {
	}

	/** Opens the default source: the pages of the twain.pages folder, in name order. */
	public static synchronized TwainSource getDefaultSource() throws Exception {
		String folder = System.getProperty(PAGES_PROPERTY);
		File dir = folder == null || folder.trim().length() == 0 ? null : new File(folder.trim());
		if (dir == null || !dir.isDirectory()) {
			throw new Exception("No TWAIN data source found");
		}
		List<String> suffixes = Arrays.asList(ImageIO.getReaderFileSuffixes());
		List<File> pages = new ArrayList<File>();
		File[] files = dir.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File f : files) {
				String name = f.getName();
				String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
				if (f.isFile() && suffixes.contains(ext)) {
					pages.add(f);
				}
			}
		}
		if (pages.isEmpty()) {
			throw new Exception("TWAIN data source has no paper: " + dir);
		}
		current = new TwainSource(pages);
		return current;
	}

	/** Ends the session; the next scan opens the default source again. */
	public static synchronized void close() {
		current = null;
	}
}
