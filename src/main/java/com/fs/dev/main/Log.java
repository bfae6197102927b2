package com.fs.dev.main;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Program log: once opened, standard output and error also go to a log file of the day in
 * WillSoft.getLogDirectory().
 */
public final class Log {
	private static PrintStream _log=null;

	private Log(){
	}

	public static synchronized void open(){
		File dir=WillSoft.getLogDirectory();
		// Opens once; without a log directory nothing is written to a file.
		if ((_log!=null)||(dir==null)){
			return;
		}
		try{
			// Named by the date of opening and appended to, so a run past midnight keeps writing
			// the same file.
			File file=new File(dir,"willsoft-"+new SimpleDateFormat("yyyyMMdd").format(new Date())+".log");
			_log=new PrintStream(new FileOutputStream(file,true),true);
			// The tees wrap the previous streams, so the console still gets all output.
			System.setOut(new PrintStream(new Tee(System.out,_log),true));
			System.setErr(new PrintStream(new Tee(System.err,_log),true));
			System.out.println("log file = "+file);
		}
		catch(IOException ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Writes everything to the console stream and to the log.
	 */
	private static class Tee extends OutputStream {
		private OutputStream first;
		private OutputStream second;

		Tee(OutputStream first,OutputStream second){
			this.first=first;
			this.second=second;
		}
		public void write(int b) throws IOException {
			// The console goes first; if it throws, the log does not get these bytes.
			first.write(b);
			second.write(b);
		}
		public void write(byte[] b,int off,int len) throws IOException {
			first.write(b,off,len);
			second.write(b,off,len);
		}
		public void flush() throws IOException {
			first.flush();
			second.flush();
		}
	}
}
