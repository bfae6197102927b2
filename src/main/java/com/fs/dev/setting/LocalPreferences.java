package com.fs.dev.setting;

/**
 * The user's local settings; SettingManager loads and saves them.
 */
public class LocalPreferences {
	/**
	 * SettingManager reads these getter and setter pairs as bean properties, and their names are
	 * the keys of preferences.properties, so renaming a pair loses the saved value. Only String
	 * and boolean properties are read back. Null strings are not written, so they load as null
	 * again.
	 */
	private String signInUrl=null;
	private String signOutUrl=null;
	private boolean debuggerEnabled=false;
	private String scanProgram=null;
	private boolean showProgramListing=true;
	private String maskMessage=null;
	/**
	 * Watermarking is on by default for screen and print alike. A file without the key keeps it
	 * on.
	 */
	private boolean waterMask=true;
	private String maskImageFile=null;
	private String locale=null;
	private String maskMessagePrinting=null;
	private boolean waterMaskPrinting=true;
	private String maskImageFilePrinting=null;
	private boolean fitImagePrinting=false;

	public String getSignInUrl(){
		return signInUrl;
	}
	public void setSignInUrl(String signInUrl){
		this.signInUrl=signInUrl;
	}
	public String getSignOutUrl(){
		return signOutUrl;
	}
	public void setSignOutUrl(String signOutUrl){
		this.signOutUrl=signOutUrl;
	}
	public boolean isDebuggerEnabled(){
		return debuggerEnabled;
	}
	public void setDebuggerEnabled(boolean debuggerEnabled){
		this.debuggerEnabled=debuggerEnabled;
	}
	public String getScanProgram(){
		return scanProgram;
	}
	public void setScanProgram(String scanProgram){
		this.scanProgram=scanProgram;
	}
	public boolean isShowProgramListing(){
		return showProgramListing;
	}
	public void setShowProgramListing(boolean showProgramListing){
		this.showProgramListing=showProgramListing;
	}
	public String getMaskMessage(){
		return maskMessage;
	}
	public void setMaskMessage(String maskMessage){
		this.maskMessage=maskMessage;
	}
	public boolean isWaterMask(){
		return waterMask;
	}
	public void setWaterMask(boolean waterMask){
		this.waterMask=waterMask;
	}
	public String getMaskImageFile(){
		return maskImageFile;
	}
	public void setMaskImageFile(String maskImageFile){
		this.maskImageFile=maskImageFile;
	}
	/**
	 * An ISO country code, e.g. "TH".
	 */
	public String getLocale(){
		return locale;
	}
	public void setLocale(String locale){
		this.locale=locale;
	}
	public String getMaskMessagePrinting(){
		return maskMessagePrinting;
	}
	public void setMaskMessagePrinting(String maskMessagePrinting){
		this.maskMessagePrinting=maskMessagePrinting;
	}
	public boolean isWaterMaskPrinting(){
		return waterMaskPrinting;
	}
	public void setWaterMaskPrinting(boolean waterMaskPrinting){
		this.waterMaskPrinting=waterMaskPrinting;
	}
	public String getMaskImageFilePrinting(){
		return maskImageFilePrinting;
	}
	public void setMaskImageFilePrinting(String maskImageFilePrinting){
		this.maskImageFilePrinting=maskImageFilePrinting;
	}
	public boolean isFitImagePrinting(){
		return fitImagePrinting;
	}
	public void setFitImagePrinting(boolean fitImagePrinting){
		this.fitImagePrinting=fitImagePrinting;
	}
}
