/*
 * Wraps a Context without overriding anything, so every call reaches the base.
 */
package sqlitefile;

import android.content.Context;
import android.content.ContextWrapper;

public class DatabaseContext extends ContextWrapper {  
	
	public DatabaseContext(Context base) {
		super(base);
	}
}
