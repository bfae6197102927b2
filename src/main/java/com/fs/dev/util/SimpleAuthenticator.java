package com.fs.dev.util;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers every authentication request with one user and password.
 */
public class SimpleAuthenticator extends Authenticator {
	private String user;
	private String password;

	public SimpleAuthenticator(String user,String password){
		this.user=user;
		this.password=password;
	}
	protected PasswordAuthentication getPasswordAuthentication(){
		// A null password is answered as an empty one.
		return new PasswordAuthentication(user,password==null?new char[0]:password.toCharArray());
	}
}
