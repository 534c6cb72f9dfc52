/*
 * Passes values from a server instance to a client instance through a 4096-byte memory-mapped
 * file. The server writes each Share's text at its character offset, then a timestamp at offset 0,
 * and waits until the client, which copies every Share back out of the buffer, clears offset 0.
 * getServer and getClient each create and start one instance on first call, and its run maps the
 * file before entering the matching loop. Callers read and set values only through the Share
 * objects, such as the action time.
 */
package Backup.Activity;

import java.io.File;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;

public class DataShare extends Thread
{
	static String FILE_NAME = File.separator + "web" + File.separator + "frontoffice" + File.separator + "fodatashare.dat";
	static DataShare dataShareServer = null;
	static DataShare dataShareClient = null;
	
	ArrayList<Share> list = new ArrayList<Share>();
	
	/**
	 * The action time occupies chars 100 to 119; the timestamp at offset 0 is 13 digits plus its
	 * terminator, 14 chars, so it stays below 100.
	 */
	Share shareActionTime = new Share(100,20,"");
	
	boolean isServer = true;
	
	private DataShare(boolean isServer)
	{
		this.isServer = isServer;
	}
	
	static public DataShare getServer()
	{
		if (dataShareServer == null)
		{
			dataShareServer = new DataShare(true);
			dataShareServer.start();
		}
		return dataShareServer;
	}

	static public DataShare getClient()
	{
		if (dataShareClient == null)
		{
			dataShareClient = new DataShare(false);
			dataShareClient.start();
		}
		return dataShareClient;
	}
	
	public void setActionTime(long time)
	{
		shareActionTime.setValue(time+"\0");
	}
	
	public long getActionTime()
	{
		return shareActionTime.getLong();
	}
	
	CharBuffer charBuf = null;
	public void run()
	{
		try
		{
			list.add(shareActionTime);
			File f = new File(FILE_NAME);
			
            FileChannel channel = FileChannel.open(f.toPath(), StandardOpenOption.READ, StandardOpenOption.WRITE, StandardOpenOption.CREATE);
            MappedByteBuffer b = channel.map(FileChannel.MapMode.READ_WRITE, 0, 4096);
            // As chars the 4096 mapped bytes give 2048 positions, so every Share's pos plus max
            // must stay within 2048.
            charBuf = b.asCharBuffer();
			if (isServer) initServer(); else initClient();
		}
		catch (Exception ex) {ex.printStackTrace();}
	}
	
	public void initServer()
	{
		try
		{
			while(true)
			{			
				for (Share s:list)
				{
					charBuf.put(s.getPos(), s.getValue().toCharArray());
				}
				// The timestamp is written after the values, so a nonzero char at 0 tells the
				// client that a complete set is in place.
				charBuf.put(0,(System.currentTimeMillis()+"\0").toCharArray());
				//wait until client has got the message
				while (charBuf.get(0) != 0) sleep(100);
			}
		}
		catch (Exception ex) {ex.printStackTrace();}	
	}
	
	public void initClient()
	{
		try
		{
			while(true)
			{				
				char[] data = null;
				for (Share s:list)
				{
					data = new char[s.getMax()];
					charBuf.get(s.getPos(), data);
					// trim drops the \0 terminator and any padding, since it strips characters up
					// to U+0020.
					s.setValue(new String(data).trim());
				}				
				// A zero at offset 0 releases the server's wait loop.
				charBuf.put(0, (char)0);
				sleep(1000);
			}
		}	
		catch (Exception ex) {ex.printStackTrace();}	
	}
	
	
	public static void main(String[] args)
	{
		try
		{
			CPUWatch.getDefault(6000);
			getServer();
			for(int i = 0; i < 20; i++)
			{
				Thread.sleep(1000);
			}
			
			Thread.sleep(100000);
		}
		catch (Exception ex)
		{
			System.exit(1);
		}
	}
}
