package zenrilia.edu.pharmacology;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.cordova.CordovaActivity;

public class CordovaApp extends CordovaActivity 
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.init();
        
        /*
         * This is only necessary when the database exists in the assets folder....
         */
        try{
        	
        	Log.d("Database Copy" , "Looking for database pharmacology.db");
        	File f = getDatabasePath("pharmacology.db");
        	
        	String pName = this.getClass().getPackage().getName();
        	Log.d("Database Copy package name" , pName);
        	
            // Copy only when no database file exists yet, so an existing database, possibly
            // holding changes, is never overwritten.
            if(!f.exists()) 
            {
            	Log.d("Database Copy" , "Database is not exists");
            	Log.d("intial File",f.getAbsolutePath());
            	Log.d("Database Copy" , "Database is not exists");
            	if(!copyDatabaseFromAssets(this, "pharmacology.db",false))
            		Log.e("Database Copy" , "Could not copy database pharmacology.db");
            }
            else
            {
            	Log.d("Database Copy" , "database exists so this function is not working");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        
        // Runs after the copy so the page starts with the database in place.
        loadUrl(launchUrl);
    }
    
    /**
     * Copies the named asset into the app's database directory under the same name. Returns false
     * on an IOException, after deleting any leftover temporary file.
     */
    private boolean copyDatabaseFromAssets(Context context , String dbSrc, boolean replaceExisting)
	{
		InputStream is = null;
		OutputStream os = null;
		try
		{
			File destination = context.getDatabasePath(dbSrc);
			
			//does the target database already exists?
			if(!destination.exists() || replaceExisting)	{
				// Copy to a temporary file first so a partially copied file never takes the target's name
				destination = context.getDatabasePath(dbSrc + ".temp");
				// make sure parent directories exists
				destination.getParentFile().mkdirs();
				
				is = context.getAssets().open(dbSrc);
				
				os = new FileOutputStream(destination);

			    byte[] buffer = new byte[1024];
			    int length;
			    // read returns -1 at end of stream. Only the bytes actually read are written.
			    while ((length = is.read(buffer)) > 0) {
			        os.write(buffer, 0, length);
			    }

			    os.flush();
			    os.close();
			    is.close();
			    
			    
			    // rename to target database
			    destination.renameTo(context.getDatabasePath(dbSrc));
			}	
		}
		catch(IOException ex)
		{
			// close the streams, then if temporary file exists, delete it
			try { if (os != null) os.close(); } catch (IOException e) { }
			try { if (is != null) is.close(); } catch (IOException e) { }
			File destination = context.getDatabasePath(dbSrc + ".temp");
			if (destination.exists())
				destination.delete(); // so if unpacking should fail, we don't leave half-baked temporary files scattered around
			
			return false;
		}
		
		return true;
		
	}
}
