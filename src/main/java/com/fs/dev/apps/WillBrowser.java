package com.fs.dev.apps;

import com.fs.dev.base.WillConcrete;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JPanel;

public class WillBrowser extends WillConcrete {
	private String url = null;
	
	WillBrowserCanvas browserCanvas = null;
	
	/**
	 * With no arguments, the browser is given a default start URL and the product "Start".
	 */
	public WillBrowser() {
		this("http://www.google.co.th");
	}

	public WillBrowser(String url) {
		this(url, "Start");
	}

	public WillBrowser(String url, String product) {
		super("Browse", "Browse", "", product);
		
		this.url = url;
	}
	
	public static void main(String[] args) {
		startApplication(args, new WillBrowser());
	}
	
	WillBrowserCanvas getBrowserCanvas() {
		if (browserCanvas==null)
			browserCanvas = new WillBrowserCanvas();
		return this.browserCanvas;
	}
	
	@Override
	public boolean disabledLaunchValidate() {
		return true;
	}
	
	@Override
	public void dispose() {
		super.dispose();
		
		if (browserCanvas!=null)
			browserCanvas.disconnect();
		
		// The canvas is nulled after disconnect, so a later getBrowserCanvas call builds a fresh,
		// unconnected one.
		this.browserCanvas = null;
	}

	@Override
	public Container getApplicationPanel() {
		
		System.out.println(this + " init... ");
		
		getBrowserCanvas().setPreferredSize(new Dimension(800, 600));
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.setPreferredSize(new Dimension(800, 600));
		panel.add(getBrowserCanvas(), BorderLayout.CENTER);
		
		return panel;
	}
	
	public String getLocator() {
		return url;
	}
	
	@Override
	public void init() {
		System.out.println(this + " connected ...");
		
		getBrowserCanvas().connect();
		// Navigation is posted asynchronously on the browser display's thread after connect;
		// calling setUrl directly here would run on the wrong thread.
		getBrowserCanvas().getBrowser().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				System.out.println(this + " browse : " + getLocator());
				show(getLocator());
			}
		});
	}
	
	public void setLocator(String url) {
		this.url = url;
	}
	
	public void show(String url) {
		// A null or blank URL is ignored; otherwise a "refresh" notice is sent, which WillApps
		// handles by nudging the frame size so the embedded browser repaints.
		if (url!=null && url.trim().length() > 0) {
			getBrowserCanvas().getBrowser().setUrl(url);
			
			notifyAction("refresh");
		}
	}
}
