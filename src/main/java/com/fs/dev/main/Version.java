/*
 * Reports the program's build identity. fetchVersion returns one line made of the class name and a
 * revision tag. fetchDefinition returns a multi-line change log that starts with the class name.
 * main prints the version first, then the log.
 */
package com.fs.dev.main;

import com.fs.interfaces.VersionDefinitionInterface;

public class Version implements VersionDefinitionInterface
{

	/**
	 * Command-line check of the build; arguments are ignored.
	 */
	public static void main(String[] args)
	{
		Version version = new Version();
		System.out.println(version.fetchVersion());
		System.out.println(version.fetchDefinition());
	}

	@Override
	public String fetchDefinition()
	{
		StringBuilder buffer = new StringBuilder();
		// Concatenating a Class uses Class.toString, so the first line reads "class
		// com.fs.dev.main.Version".
		buffer.append(Version.class + "\n");
		
		// Each top-level entry is a revision tag, " : " and a summary; following lines that start
		// with a tab and "- " add items to that entry. Entries are appended in order, newest last.
		buffer.append("FS-20160802-181000 : Start version definition.\n");
		
		buffer.append("FS-20160803-171000 : Display version and program information.\n");
		buffer.append("\t- disable clip image on preview scan image.\n");
		buffer.append("\t- validate acquire image stream fail.\n");
		buffer.append("\t- default visible twain.\n");
		
		buffer.append("FS-20160804-163000 : Fixed size image viewer screen as minimum at 1000x800.\n");
		buffer.append("\t- image preview can zoom in/out by crop image (mouse drag).\n");
		buffer.append("\t- display user info as command bar.\n");
		buffer.append("\t- welcome page provided.\n");
		buffer.append("\t- support localization (locale setting) by preference setting.\n");
		
		buffer.append("FS-20160805-155000 : Display localization with display name in english locale.\n");
		buffer.append("\t- custom welcome title and message by default.properties.\n");
		buffer.append("\t- Do not default water mask image from resource.\n");
		buffer.append("\t- Change preview image control button as tool bar.\n");
		buffer.append("\t- Check warning message when login.\n");
		buffer.append("\t- Refactor on manipulate WillProg from WillBase to WillApps.\n");
		
		buffer.append("FS-20160809-111000 : Can setting and print image.\n");
		
		buffer.append("FS-20160816-170000 : Can drag and drop.\n");
		
		buffer.append("FS-20160819-145000 : Image preview with SWT manipulate.\n");
		
		buffer.append("FS-20160901-153500 : Scanner try catch when setting twain source properties in order to ignore some features that device does not supported.\n");
		
		buffer.append("FS-20160902-115000 : Using layout on filter input in SCCE005UI.\n");
		
		buffer.append("FS-20161209-172200 : Can launch web application into default browser.\n");
		
		buffer.append("FS-20170117-142000 : WillDockableFrame can ignore program listing.\n");
		buffer.append("\t- display version on welcome screen.\n");
		
		buffer.append("FS-20170118-171819 : Refresh WillBrowser when browse url.\n");
		buffer.append("\t- can customize showProgramListing.\n");
		
		buffer.append("FS-20170124-110500 : SCCE005 can split images.\n");
		buffer.append("\t- can toggle visible/invisible document image panel.\n");
		
		buffer.append("FS-20170125-174500 : Scanner ignore setTransferCount(1) in order to fixed auto feed.\n");
		buffer.append("\t- can multiple split images processing.\n");
		
		buffer.append("FS-20170802-145000 : Refactor com.fs.dev.grm to com.fs.dev.grp in order to prevent conflict class ImageTransform and can use jrr.jar .\n");
		buffer.append("\t- Login dialog ignore auto login.\n");
		buffer.append("\t- Preference can set fit image printing.\n");
		// Every appended line carries its own newline, so the result always ends with one.
		return buffer.toString();
	}

	@Override
	public String fetchVersion()
	{
		// The tag in the revision marker matches the last top-level entry of fetchDefinition, so
		// adding an entry there needs the same tag here.
		return Version.class + "=$Revision: FS-20170802-145000 $";
	}

}
