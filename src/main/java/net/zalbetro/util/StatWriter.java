/*
 * Appends queued text messages to plugins/<plugin name>/stats/stats.yml while the DebugMode
 * setting is on and the file opened. Callers queue text with addMessage. update, called with a
 * delta of 1 on each run, writes out the queue once it holds more than 10 messages or the timer
 * passes 60. disable drains the queue and closes the writer.
 */
package net.zalbetro.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.zalbetro.citycraft.CityCraft;
import net.zalbetro.citycraft.Settings;

public class StatWriter implements Runnable {
    private Queue<String> m_messages = new ConcurrentLinkedQueue<String>();
    private static final int BUFFER_SIZE = 10;
    private int m_flushTimer;
    /**
     * With run adding 1 per active call, the 61st call after a flush writes out the queue even if
     * it is short.
     */
    private static final int MAX_FLUSH_DELAY = 60;

    private BufferedWriter m_out;

    
    public StatWriter()
    {
    	try {
    		final File f = new File("plugins/"+CityCraft.plugin.getName()+"/stats/stats.yml");
    		 
    	    if (!f.exists()) {
    	    	// mkdir creates only the stats folder itself, not any missing parent folders.
    	    	f.getParentFile().mkdir();
    	    	f.createNewFile();
    	    }
    	    // Opened in append mode, so each start adds to the earlier content.
    	    final FileWriter fout = new FileWriter(f, true);
            m_out = new BufferedWriter(fout);
        } catch (final IOException e) {
            Messaging.log(e.getMessage());
        }
    	// This marker is queued only if debug mode is already on when the writer is built.
    	addMessage("**************************************************************\n");
    }
    
    
    public boolean active()
    {
    	if (Settings.getBoolean("DebugMode") && (m_out != null))
    		return true;
    	return false;
    }
    
    
    public void update(final int delta) {
    	
    	if(!active())
    		return;
    	
    	m_flushTimer += delta;
    	
    	// The counter only advances while active, so time spent with debug mode off does not count
    	// toward the delay.
    	if (m_messages.size() > BUFFER_SIZE || m_flushTimer > MAX_FLUSH_DELAY) {
    		m_flushTimer = 0;
	    	try {
		    	while (!m_messages.isEmpty())
		    	{
		    		final String p = m_messages.poll();
		    		if (p != null)
		    			m_out.write(p);
		    	}
		    	m_out.flush();
	    	} catch (final IOException e) {
	    	}	
    	}
    }
    
    public void run() 
    {
    	update(1);
	}
    
  
    
    
    public void addMessage(final String message)
    {
    	if(!active())
    		return;
    	
    	if (m_messages != null)
    		m_messages.add(message);
    }

    /**
     * Writes what is queued and closes the file, even if DebugMode was turned off meanwhile.
     */
    public void disable()
    {    	
    	 if (m_out == null) return;
         try {
             while (!m_messages.isEmpty())
             {
         	m_out.write(m_messages.poll());
             }
             m_out.flush();
             m_out.close();
         } catch (final IOException e) {
         }
    }

}
